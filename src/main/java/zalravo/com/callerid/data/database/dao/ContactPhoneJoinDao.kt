/*
 * Room access to contact-phone links: bulk insert, contact lookup by number in three matching
 * modes, and one link per contact.
 */
package zalravo.com.callerid.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.data.models.contact.ContactPhoneJoin

// The account's contacts by number; the empty number of a contact without phones never matches.
private const val CONTACTS = "SELECT DISTINCT contacts.* FROM contacts INNER JOIN contact_phone_join ON contacts.id = contactId " +
        "WHERE contact_phone_join.accountId = :accountId AND phoneNumberId != '' AND "

@Dao
interface ContactPhoneJoinDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(joins: List<ContactPhoneJoin>)

    /**
     * Suffix match or exact national match; the parentheses keep the OR inside the trailing AND of
     * CONTACTS. Example: phone 5551234 matches a stored +15551234.
     */
    @Query(CONTACTS + "(phoneNumberId LIKE '%' || :phone OR phoneNumberId = :nationalNumber)")
    fun getContactsForPhoneWithNational(phone: String, nationalNumber: String, accountId: String): Single<List<ContactModel>>

    /**
     * Exact equality only, so a stored +15551234 does not match 5551234.
     */
    @Query(CONTACTS + "phoneNumberId = :phone")
    fun getContactsForPhoneExactly(phone: String, accountId: String): Single<List<ContactModel>>

    @Query(CONTACTS + "phoneNumberId LIKE '%' || :phone")
    fun getContactsForPhone(phone: String, accountId: String): Single<List<ContactModel>>

    /**
     * A contact with several numbers returns just one of its links.
     */
    @Query("SELECT * FROM contact_phone_join WHERE contactId = :contactId AND accountId = :accountId LIMIT 1")
    fun getPhoneNumberForContact(contactId: String, accountId: String): ContactPhoneJoin
}
