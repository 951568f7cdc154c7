/*
 * Declares the Room database with four entity tables at schema version 10 and hands out one shared
 * instance. getInstance builds it lazily on the application context, with a migration for each
 * step from 1 to 10. It uses double-checked locking on a volatile field, so concurrent first calls
 * build only one database. destroyInstance drops the reference, and the next getInstance call
 * builds a fresh one.
 */
package zalravo.com.callerid.data.database

import zalravo.com.callerid.data.database.dao.AccountDetailDao
import zalravo.com.callerid.data.database.dao.CallNotesDao
import zalravo.com.callerid.data.database.dao.ContactDao
import zalravo.com.callerid.data.database.dao.ContactPhoneJoinDao
import zalravo.com.callerid.data.database.migrations.MIGRATION_1_2
import zalravo.com.callerid.data.database.migrations.MIGRATION_2_3
import zalravo.com.callerid.data.database.migrations.MIGRATION_3_4
import zalravo.com.callerid.data.database.migrations.MIGRATION_4_5
import zalravo.com.callerid.data.database.migrations.MIGRATION_5_6
import zalravo.com.callerid.data.database.migrations.MIGRATION_6_7
import zalravo.com.callerid.data.database.migrations.MIGRATION_7_8
import zalravo.com.callerid.data.database.migrations.MIGRATION_8_9
import zalravo.com.callerid.data.database.migrations.MIGRATION_9_10
import zalravo.com.callerid.data.models.account.AccountEntity
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.data.models.contact.ContactPhoneJoin
import zalravo.com.callerid.data.models.notes.CallNoteModel
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Raising the version needs a matching migration added in getInstance, since no destructive
 * fallback is set and Room refuses to open an older file it has no path for.
 */
@Database(entities = [ContactModel::class, ContactPhoneJoin::class, AccountEntity::class,
    CallNoteModel::class], version = 10)
abstract class ContactRoomDatabase : RoomDatabase(){

    abstract fun contactDao(): ContactDao
    abstract fun contactPhoneJoinDao() : ContactPhoneJoinDao
    abstract fun accountDetailDao(): AccountDetailDao
    abstract fun notesDao(): CallNotesDao
    companion object {
        /**
         * Volatile makes a write from one thread visible to others, and the unsynchronized null
         * check in getInstance depends on that.
         */
        @Volatile
        private var INSTANCE: ContactRoomDatabase? = null

        fun getInstance(context: Context): ContactRoomDatabase? {
            if (INSTANCE == null) {
                synchronized(ContactRoomDatabase::class) {
                    // The second null check inside the lock stops a thread that waited from
                    // building another database after a different thread already set INSTANCE.
                    // Using applicationContext keeps the database from holding a shorter-lived
                    // context.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(context.applicationContext,
                            ContactRoomDatabase::class.java, "contacts.db")
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .addMigrations(MIGRATION_3_4)
                            .addMigrations(MIGRATION_4_5)
                            .addMigrations(MIGRATION_5_6)
                            .addMigrations(MIGRATION_6_7)
                            .addMigrations(MIGRATION_7_8)
                            .addMigrations(MIGRATION_8_9)
                            .addMigrations(MIGRATION_9_10)
                            .build()
                }
            }
            return INSTANCE
        }

        fun destroyInstance() {
            // Only clears the reference; the old database object is not closed here.
            INSTANCE = null
        }
    }

}
