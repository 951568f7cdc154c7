/*
 * Room access to call notes kept per account: insert, read all of an account's notes, delete all
 * of an account's notes.
 */
package zalravo.com.callerid.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Single
import zalravo.com.callerid.data.models.notes.CallNoteModel

@Dao
interface CallNotesDao {

    /**
     * No conflict strategy is set, so Room aborts the insert on a key conflict.
     */
    @Insert
    fun insertNotesList(notes: List<CallNoteModel>)

    @Query("SELECT * FROM call_notes WHERE accountId = :accountId")
    fun getAllPendingNotesForAccount(accountId: String): Single<List<CallNoteModel>>

    @Query("DELETE FROM call_notes WHERE accountId = :accountId")
    fun deleteAllPendingNotesForAccount(accountId: String)
}
