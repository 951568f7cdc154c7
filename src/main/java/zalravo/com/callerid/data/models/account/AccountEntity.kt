/*
 * A Room row of the accounts table, keyed by accountId; lastSyncDate defaults to 0 when it is not
 * given.
 */
package zalravo.com.callerid.data.models.account

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "accounts")
data class AccountEntity(
    @PrimaryKey val accountId: String,
    val name: String?,
    val subdomain: String?,
    val domain: String?,
    val domainZone: String,
    var lastSyncDate: Long? = 0
)
