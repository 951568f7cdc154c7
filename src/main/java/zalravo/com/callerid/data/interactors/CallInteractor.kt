/*
 * Records finished phone calls as pending call notes in the local database and later turns those
 * notes into NoteModel objects for the notes repository. saveCalls and saveAllCalls write notes,
 * matching each number to a stored contact. getAllPendingNotesForAccount reads notes back and
 * converts milliseconds to seconds. sendAllNotesForAccount and deletePendingNotes are separate
 * steps, and none of these methods calls another. The current account and user ids come from
 * PreferenceHelper each time a method runs.
 */
package zalravo.com.callerid.data.interactors

import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.data.models.notes.CallNoteModel
import zalravo.com.callerid.data.models.notes.NoteModel
import zalravo.com.callerid.data.models.notes.NotesResponse
import zalravo.com.callerid.data.network.repository.NotesRepository
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.RxTransformers
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.debugLog
import zalravo.com.callerid.utils.getNationalNumber
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CallInteractor @Inject constructor(private val dbRepository: ContactDbRepository,
                                         private val notesRepository: NotesRepository,
                                         private val loginInteractor: LoginInteractor,
                                         private val phoneUtil: PhoneNumberUtil) {

    /**
     * Emits true whenever the database work succeeds, even if no contact matched and nothing was
     * stored.
     */
    fun saveCalls(phoneNumber: String,
                  callDuration: Double,
                  callType: Int,
                  callAnswered: Boolean)
            : Single<Boolean> {

        val accountId = PreferenceHelper.getStringPreference("current_account_id")
        val phoneLength = phoneNumber.length
        // Keeps the last ten characters only when there are more than nine, so "+15551234567"
        // (length 12) becomes substring(2, 12) = "5551234567", while a ten-character number is
        // kept whole.
        val last10DigitsPhone = if (phoneLength > 9) {
            phoneNumber.substring(phoneLength - 10, phoneLength)
        } else phoneNumber
        val nationalNumber = getNationalNumber(phoneUtil, phoneNumber)

        return dbRepository
                .getContactsForPhone(last10DigitsPhone, nationalNumber, accountId)
                .subscribeOn(background())
                .observeOn(background())
                .map { list ->
                    debugLog(this, "phoneNumber is: $phoneNumber and list is: ${list.size}")
                    val notes = mutableListOf<CallNoteModel>()
                    // With no matching contact the list stays empty, so the insert below stores
                    // nothing for this call.
                    if (list.isNotEmpty()) {

                        // Only the first matching contact gets a note, even if several contacts
                        // share the number.
                        val contactModel = list[0]

                        val accId = contactModel.accountId
                        val contactPhoneJoin =
                                if (accId == null) null else
                                    dbRepository.getPhoneNumberForContact(contactModel.id, accId)
                        // Falls back to the raw dialled number when the contact has no accountId
                        // or no phone join row is found.
                        val phoneNumberId = contactPhoneJoin?.phoneNumberId ?: phoneNumber
                        val contactId = contactModel.id
                        val entityType = getEntityType(contactModel)

                        notes.add(CallNoteModel(
                                phone = phoneNumberId,
                                duration = callDuration,
                                callStatus = getCallStatus(callAnswered),
                                dateCreate = System.currentTimeMillis(),
                                accountId = accountId,
                                entityType = entityType,
                                entityId = contactId,
                                callType = callType,
                                assignTo = contactModel.responsibleUserId
                        ))
                    }
                    // Runs inside map on the background scheduler, so the insert is blocking work
                    // off the caller's thread.
                    dbRepository.insertNotesList(notes)
                    true
                }
    }

    /**
     * Each triple is (phone number, duration, call type); a call counts as answered only when its
     * duration is above zero.
     */
    fun saveAllCalls(phones: List<Triple<String, Long, Int>>): Single<Boolean> {
        return Observable
                .fromIterable(phones)
                .flatMapSingle { saveCalls(it.first, it.second.toDouble(), it.third, it.second > 0) }
                .toList()
                .map { true }
    }

    fun getAllPendingNotesForAccount(accountId: String): Single<List<NoteModel>> {
        val responsibleUserId = PreferenceHelper.getStringPreference("current_user_id")
        return dbRepository.getAllPendingNotesForAccount(accountId)
                .subscribeOn(background())
                .observeOn(background())
                .map { notes ->
                    notes.map {
                        // Both times are truncated from milliseconds to seconds, e.g. a duration
                        // of 1999.0 becomes 1 and dateCreate 1700000000500 becomes 1700000000.
                        NoteModel(null, it.phone, null, updatedAt = TimeUnit.MILLISECONDS.toSeconds(it.dateCreate),
                                responsibleUserId = responsibleUserId,
                                duration = TimeUnit.MILLISECONDS.toSeconds(it.duration.toLong()).toInt(),
                                callStatus = it.callStatus,
                                accountId = accountId,
                                direction = getDirection(it.callType))
                    }
                }
    }

    fun deletePendingNotes(accountId: String): Single<Unit> {
        return Single
                .fromCallable {
                    dbRepository.deleteAllPendingNotesForAccount(accountId)
                }
                .subscribeOn(background())
                .observeOn(background())
    }

    /**
     * The send is wrapped by RxTransformers.reAuthO with the login interactor; sending does not
     * clear the pending notes.
     */
    fun sendAllNotesForAccount(notes: List<NoteModel>): Observable<NotesResponse> = sendAllPendingNotesForAccount(notes)
            .compose(RxTransformers.reAuthO(loginInteractor))

    private fun sendAllPendingNotesForAccount(notes: List<NoteModel>): Observable<NotesResponse> {
        return notesRepository.createNotes(notes)
    }

    // 3 = company, 1 = contact
    private fun getEntityType(contactModel: ContactModel): Int {
        // equals with ignoreCase false is case-sensitive, so "Company" maps to 1, not 3.
        return if (contactModel.type.equals("company", false)) {
            3
        } else {
            1
        }
    }

    // 4 = answered, 6 = not answered
    private fun getCallStatus(callAnswered: Boolean): Int {
        return if (callAnswered) {
            4
        } else {
            6
        }
    }

    private fun getDirection(callType: Int): String {
        // Only call type 1 is treated as outbound; every other value, including unknown ones,
        // becomes "inbound".
        return if (callType == 1) {
            "outbound"
        } else {
            "inbound"
        }
    }
}
