package zalravo.com.callerid.data.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private fun migration(from: Int, sql: String): Migration = object : Migration(from, from + 1) {
    override fun migrate(db: SupportSQLiteDatabase) = db.execSQL(sql)
}

/**
 * Version 1 held contacts and their phones only:
 * ```
 * CREATE TABLE contacts (id TEXT NOT NULL PRIMARY KEY, name TEXT, accountId TEXT)
 * CREATE TABLE contact_phone_join (contactId TEXT NOT NULL, phoneNumberId TEXT NOT NULL,
 *     accountId TEXT NOT NULL, PRIMARY KEY(contactId, phoneNumberId, accountId),
 *     FOREIGN KEY(contactId) REFERENCES contacts(id) ON DELETE CASCADE)
 * ```
 * Each later version adds one column or table.
 */
val MIGRATION_1_2 = migration(1, "ALTER TABLE contacts ADD COLUMN firstName TEXT")
val MIGRATION_2_3 = migration(2, "ALTER TABLE contacts ADD COLUMN lastName TEXT")
val MIGRATION_3_4 = migration(3, "ALTER TABLE contacts ADD COLUMN companyName TEXT")
val MIGRATION_4_5 = migration(4, "ALTER TABLE contacts ADD COLUMN type TEXT")
val MIGRATION_5_6 = migration(5, "ALTER TABLE contacts ADD COLUMN responsibleUserId INTEGER NOT NULL DEFAULT 0")
val MIGRATION_6_7 = migration(6, "CREATE TABLE accounts (accountId TEXT NOT NULL PRIMARY KEY, name TEXT, " +
        "subdomain TEXT, domain TEXT, domainZone TEXT NOT NULL)")
val MIGRATION_7_8 = migration(7, "ALTER TABLE accounts ADD COLUMN lastSyncDate INTEGER")
val MIGRATION_8_9 = migration(8, "CREATE TABLE call_notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
        "phone TEXT NOT NULL, duration REAL NOT NULL, callStatus INTEGER NOT NULL, dateCreate INTEGER NOT NULL, " +
        "accountId TEXT NOT NULL, entityType INTEGER NOT NULL, entityId TEXT NOT NULL, callType INTEGER NOT NULL)")
val MIGRATION_9_10 = migration(9, "ALTER TABLE call_notes ADD COLUMN assignTo INTEGER NOT NULL DEFAULT 0")
