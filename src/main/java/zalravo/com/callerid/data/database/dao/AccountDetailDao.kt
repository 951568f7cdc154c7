/*
 * Room access to the accounts table: bulk upsert, lookup by id or of all rows, and the per-account
 * sync date.
 */
package zalravo.com.callerid.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Observable
import io.reactivex.Single
import zalravo.com.callerid.data.models.account.AccountEntity

@Dao
interface AccountDetailDao {

    /**
     * REPLACE overwrites the row with the same accountId key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAllAccountsInfo(accounts: List<AccountEntity>)

    /**
     * An unknown id yields an empty list, not an error.
     */
    @Query("SELECT * FROM accounts WHERE accountId = :accountId")
    fun getCurrentAccountInfo(accountId: String): Single<List<AccountEntity>>

    @Query("SELECT * FROM accounts")
    fun getAllAccountsAsync(): Observable<List<AccountEntity>>

    /**
     * Blocking variant of the observable query above.
     */
    @Query("SELECT * FROM accounts")
    fun getAllAccounts(): List<AccountEntity>

    @Query("UPDATE accounts SET lastSyncDate = :syncDate WHERE accountId = :accountId")
    fun updateAccountInfoSyncDate(syncDate: Long, accountId: String)
}
