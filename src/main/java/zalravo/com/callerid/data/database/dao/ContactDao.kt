/*
 * Room writes and counts for the contacts table, filtered by accountId where a query takes one.
 */
package zalravo.com.callerid.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import zalravo.com.callerid.data.models.contact.ContactModel

@Dao
interface ContactDao {

    /**
     * REPLACE swaps out the row with the same key; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contact: ContactModel): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contacts: List<ContactModel>)

    @Query("DELETE FROM contacts WHERE accountId = :accountId")
    fun deleteAllContactsForAccount(accountId: String)

    /**
     * Zero when the account has no contacts.
     */
    @Query("SELECT COUNT(*) FROM contacts WHERE accountId = :accountId")
    fun getAllContactsCount(accountId: String): Int
}
