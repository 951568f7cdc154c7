package zalravo.com.callerid.data.models.contact

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * One row per phone of a contact; a contact without phones has one row with an empty number.
 * Deleting or replacing a contact deletes its rows.
 */
@Entity(tableName = "contact_phone_join",
    primaryKeys = ["contactId", "phoneNumberId", "accountId"],
    foreignKeys = [ForeignKey(entity = ContactModel::class, parentColumns = ["id"],
        childColumns = ["contactId"], onDelete = ForeignKey.CASCADE)])
data class ContactPhoneJoin(
    val contactId: String,
    val phoneNumberId: String,
    val accountId: String
)
