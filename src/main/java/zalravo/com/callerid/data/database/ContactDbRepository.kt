/*
 * Puts the Room database's DAOs behind one injectable singleton for contacts, phone joins,
 * accounts and call notes. Most methods pass a single call through to a DAO.
 * insertContactsAndJoins groups two inserts in one transaction, and deleteAllContactsForAccount
 * pairs the delete with resetting the account's sync date.
 */
package zalravo.com.callerid.data.database

import zalravo.com.callerid.data.models.account.AccountEntity
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.data.models.contact.ContactPhoneJoin
import zalravo.com.callerid.data.models.notes.CallNoteModel
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactDbRepository @Inject constructor(val roomDatabase: ContactRoomDatabase) {


    /**
     * Returns the row id Room assigns to the inserted contact.
     */
    fun insert(contact: ContactModel): Long {
        return roomDatabase.contactDao().insert(contact)
    }

    fun insertContactsAndJoins(contactModels: List<ContactModel>, contactPhoneJoin: List<ContactPhoneJoin>){

        // Room commits only if the block finishes without throwing, so a failure in either insert
        // rolls back both and contacts are not left without their phone joins.
        roomDatabase.runInTransaction {
            roomDatabase.contactDao().insertAll(contactModels)
            roomDatabase.contactPhoneJoinDao().insertAll(contactPhoneJoin)
        }
    }

    /**
     * Empties every entity table, including accounts and notes, not only contacts; Room rejects
     * this call on the main thread.
     */
    fun clearAllTables() {
        roomDatabase.clearAllTables()
    }


    fun getContactsForPhone(phoneNumber: String,nationalNumber: String,
                            accountId: String) : Single<List<ContactModel>> {
        // A non-blank national number always picks the national query; otherwise length decides.
        // For example, "12345" (5 characters) goes to getContactsForPhoneExactly, while
        // "0123456789" (10 characters) goes to getContactsForPhone.
        return if (nationalNumber.isNotBlank()) {
            roomDatabase.contactPhoneJoinDao().getContactsForPhoneWithNational(
                phoneNumber, nationalNumber, accountId)
        } else if (phoneNumber.length < 9){
            roomDatabase.contactPhoneJoinDao().getContactsForPhoneExactly(phoneNumber, accountId)
        } else {
            roomDatabase.contactPhoneJoinDao().getContactsForPhone(phoneNumber, accountId)
        }
    }

    fun addAllAccountsInfo(accountEntities: List<AccountEntity>) {
        roomDatabase.accountDetailDao().addAllAccountsInfo(accountEntities)
    }

    fun getCurrentAccountInfo(accountId: String) : Single<List<AccountEntity>>{
        return roomDatabase.accountDetailDao().getCurrentAccountInfo(accountId)
    }
    fun getAllAccounts() : Observable<List<AccountEntity>>{
        return roomDatabase.accountDetailDao().getAllAccountsAsync()
    }
    fun getAllAccountsList() : List<AccountEntity>{
        return roomDatabase.accountDetailDao().getAllAccounts()
    }

    fun updateAccountSyncDate(syncDate: Long, accountId: String) {
        roomDatabase.accountDetailDao().updateAccountInfoSyncDate(syncDate, accountId)
    }

    fun deleteAllContactsForAccount(accountId: String) {
        roomDatabase.contactDao().deleteAllContactsForAccount(accountId)
        // Writing 0L as the sync date after removing the contacts keeps the stored date from
        // describing data that is gone.
        roomDatabase.accountDetailDao().updateAccountInfoSyncDate(0L, accountId)
    }

    fun insertNotesList(notes: List<CallNoteModel>) = roomDatabase.notesDao().insertNotesList(notes)

    fun getAllPendingNotesForAccount(accountId: String): Single<List<CallNoteModel>> {
        return roomDatabase.notesDao().getAllPendingNotesForAccount(accountId)
    }

    fun deleteAllPendingNotesForAccount(accountId: String) {
        roomDatabase.notesDao().deleteAllPendingNotesForAccount(accountId)
    }

    fun getAllContactsCount(accountId: String): Int {
        return roomDatabase.contactDao().getAllContactsCount(accountId)
    }

    fun getPhoneNumberForContact(contactId: String, accountId: String) : ContactPhoneJoin{
        return roomDatabase.contactPhoneJoinDao().getPhoneNumberForContact(contactId, accountId)
    }


}
