/*
 * Checks that contacts.db files from older app versions open through ContactRoomDatabase with
 * their rows intact. oldFile writes such a file with the plain SQLite helper: the version 1
 * schema, the shared migrations up to the given version, then the test rows. Room then opens the
 * file and must bring it to version 10. Reads go through ContactDbRepository on an IO thread.
 * After each test the instance is closed and destroyInstance is called.
 */
package zalravo.com.callerid.data.database

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalravo.com.callerid.data.database.migrations.*
import zalravo.com.callerid.data.models.account.AccountEntity
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.data.models.notes.CallNoteModel
import zalravo.com.callerid.io

@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One phone link used by both tests: contact 7, number 79161234567 and account acc, in the
     * contactId, phoneNumberId, accountId column order of the version 1 table.
     */
    private val phone = "INSERT INTO contact_phone_join VALUES (?, ?, ?)" to arrayOf<Any>("7", "79161234567", "acc")

    @After
    fun closeDatabase() {
        ContactRoomDatabase.getInstance(context)!!.close()
        ContactRoomDatabase.destroyInstance()
    }

    /** contacts.db as the app at [version] left it: version 1's SQL (Migrations.kt), the steps up to [version], then [rows]. */
    private fun oldFile(version: Int, vararg rows: Pair<String, Array<Any>>) {
        // Callback(version) stamps the file with that version, so Room treats it as written by
        // that release.
        val callback = object : SupportSQLiteOpenHelper.Callback(version) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE contacts (id TEXT NOT NULL PRIMARY KEY, name TEXT, accountId TEXT)")
                db.execSQL("CREATE TABLE contact_phone_join (contactId TEXT NOT NULL, phoneNumberId TEXT NOT NULL, " +
                        "accountId TEXT NOT NULL, PRIMARY KEY(contactId, phoneNumberId, accountId), " +
                        "FOREIGN KEY(contactId) REFERENCES contacts(id) ON DELETE CASCADE)")
                // take(version - 1) runs the steps from 1 up to version. Version 7 runs
                // MIGRATION_1_2 through MIGRATION_6_7, and version 1 runs none, leaving later
                // steps to Room.
                listOf(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7,
                        MIGRATION_7_8, MIGRATION_8_9).take(version - 1).forEach { it.migrate(db) }
                // Rows go in after the migrations so they can use that version's columns, as the
                // eight-column contacts insert for version 7 does.
                rows.forEach { db.execSQL(it.first, it.second) }
            }

            // Left empty because this helper only creates the old file; upgrading is Room's job.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // Opening the writable database runs onCreate; closing it at once leaves the file for
        // Room.
        FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name("contacts.db").callback(callback).build()).writableDatabase.close()
    }

    private fun repository() = ContactDbRepository(ContactRoomDatabase.getInstance(context)!!)

    /**
     * Runs the lookup through io() because Room refuses the main thread; the account defaults to
     * acc.
     */
    private fun ContactDbRepository.contactsFor(number: String, account: String = "acc") =
        io { getContactsForPhone(number, "", account).blockingGet() }

    @Test
    fun version1FileOpensAsVersion10WithItsContacts() {
        // Version 1 contacts have only id, name and accountId. The test expects a lookup by
        // 9161234567 to match the stored 79161234567, and the same number under another account to
        // find nothing.
        oldFile(1, "INSERT INTO contacts VALUES (?, ?, ?)" to arrayOf("7", "Ivan Sidorov", "acc"), phone)
        val repo = repository()
        assertEquals(listOf("Ivan Sidorov"), repo.contactsFor("9161234567").map { it.name })
        assertEquals(emptyList<ContactModel>(), repo.contactsFor("9161234567", "other"))
        // A version of 10 after Room's open shows that every remaining migration ran.
        assertEquals(10, io { repo.roomDatabase.openHelper.readableDatabase.version })
        // Inserting and reading back a pending note shows that the notes table the migrations
        // built accepts and returns rows.
        val note = CallNoteModel(1, "79161234567", 2000.0, 4, 3, "acc", 1, "7", 2, 501)
        assertEquals(listOf(note), io { repo.insertNotesList(listOf(note)); repo.getAllPendingNotesForAccount("acc").blockingGet() })
    }

    @Test
    fun version7FileKeepsItsContactAndAccountColumns() {
        // A version 7 file already has the richer contact columns and an accounts table; both must
        // pass the remaining steps unchanged.
        oldFile(7, "INSERT INTO contacts (id, name, firstName, lastName, companyName, accountId, type, responsibleUserId) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?)" to arrayOf("7", "Ivan Sidorov", "Ivan", "Sidorov", "Romashka", "acc", "contact", 501),
            phone, "INSERT INTO accounts VALUES (?, ?, ?, ?, ?)" to arrayOf("acc", "Romashka", "romashka", "zalravo.ru", "ru"))
        val repo = repository()
        assertEquals(listOf(ContactModel("7", "Ivan Sidorov", "Ivan", "Sidorov", "Romashka", "acc", "contact", 501)),
            repo.contactsFor("9161234567"))
        // The sixth account field, absent at version 7, reads back as null.
        assertEquals(listOf(AccountEntity("acc", "Romashka", "romashka", "zalravo.ru", "ru", null)),
            io { repo.getCurrentAccountInfo("acc").blockingGet() })
    }
}
