/*
 * A Room row of the contacts table, keyed by the contact id; every text column defaults to empty
 * and responsibleUserId defaults to 0.
 */
package zalravo.com.callerid.data.models.contact

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "contacts")
data class ContactModel(
    @PrimaryKey val id: String = "",
    val name: String? = "",
    val firstName: String? = "",
    val lastName: String? = "",
    val companyName: String? = "",
    val accountId: String? = "",
    val type: String? = "",
    val responsibleUserId: Int = 0
)
