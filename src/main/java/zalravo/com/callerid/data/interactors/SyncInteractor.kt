/*
 * Pulls the current account's contacts from a REST service into the local database one page at a
 * time and reports each step through a shared state listener. initSync asks the account repository
 * for a refresh, turns the account's stored sync date and the chosen sync period into the
 * lastSyncDate field, and then sync formats that date and starts the paging chain in accumulate.
 * Each page is filtered and stored, the offset moves on by 250, and accumulate calls itself again.
 * The chain ends only with a pause, a rights error or an error that onErrorReturn turns into a
 * final state. Offsets, counters and the pause flag are kept in preferences, so a paused sync
 * resumes at the stored offset.
 */
package zalravo.com.callerid.data.interactors

import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.data.models.contact.ContactPhoneJoin
import zalravo.com.callerid.data.models.contact.ContactPojo
import zalravo.com.callerid.data.network.repository.AccountRestRepository
import zalravo.com.callerid.data.network.repository.ContactsRestRepository
import zalravo.com.callerid.utils.PermissionUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.RxTransformers
import zalravo.com.callerid.utils.SERVER_TIME
import zalravo.com.callerid.utils.StringHelper
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.debugLog
import zalravo.com.callerid.utils.printDebugThrowable
import zalravo.com.callerid.utils.printThrowable
import zalravo.com.callerid.utils.exceptions.NoContentException
import zalravo.com.callerid.utils.exceptions.NoMoreContentException

import android.preference.PreferenceManager

import com.zalravo.callerid.R

import io.reactivex.Observable
import io.reactivex.Single

import java.net.UnknownHostException
import java.util.Locale
import java.util.NoSuchElementException

import javax.inject.Inject
import javax.inject.Singleton

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@Singleton
class SyncInteractor @Inject constructor(
        private val contactDbRepository: ContactDbRepository,
        private val contactsRestRepository: ContactsRestRepository,
        private val loginInteractor: LoginInteractor,
        private val accountRestRepository: AccountRestRepository,
        private val syncStateListener: SyncStateListener
) {

    /**
     * Epoch milliseconds shared between steps: saveLastSyncDate writes it before sync reads it,
     * and a finished sync replaces it with the server time.
     */
    private var lastSyncDate: Long = 0L

    fun initSync(): Observable<SyncState> {
        // This only signals the account subject and does not wait for it; the sync chain starts at
        // once.
        requestCurrentAccount()
        return contactDbRepository.getCurrentAccountInfo(PreferenceHelper.getStringPreference("current_account_id"))
                .subscribeOn(background())
                .observeOn(background())
                .flatMap { list ->
                    if (list.isEmpty()) {
                        // With no stored account row the start date is 0, the epoch, unless a sync
                        // period overrides it below.
                        saveLastSyncDate(0)
                    } else {
                        // A null stored date also falls back to 0.
                        saveLastSyncDate(list[0].lastSyncDate ?: 0)
                    }
                }
                .flatMapObservable {
                    // sync reads the lastSyncDate field, so it must run after saveLastSyncDate's
                    // callable has set it, which this flatMap order ensures.
                    sync()
                }
    }

    private fun saveLastSyncDate(syncDate: Long): Single<Long> {
        return Single.fromCallable {
            var date = syncDate
            // Only the past-year, past-month and past-week strings replace the date. For example,
            // past-week gives now minus seven days whatever was stored, and any other value keeps
            // syncDate.
            val syncPeriod = PreferenceHelper.getStringPreference("sync_period")
            when (syncPeriod) {
                StringHelper.getStringById(R.string.past_year) -> {
                    date = DateTime.now().minusYears(1).millis
                }
                StringHelper.getStringById(R.string.past_month) -> {
                    date = DateTime.now().minusMonths(1).millis
                }
                StringHelper.getStringById(R.string.past_week) -> {
                    date = DateTime.now().minusWeeks(1).millis
                }

            }
            lastSyncDate = date
            return@fromCallable date
        }

    }

    private fun sync(): Observable<SyncState> {
        return Single.fromCallable {
            // The English locale keeps day and month names the same on every device. With the
            // device zone at UTC, 0 prints "Thu, 01 Jan 1970 00:00:00 +0000".
            val dtfOut = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss Z").withLocale(Locale.ENGLISH)
            return@fromCallable dtfOut.print(lastSyncDate)

        }.flatMapObservable { getContactsInChunks(it) }
                .onErrorReturn {
                    // Paging ends by throwing, so the error is turned here into one final state
                    // instead of failing the stream.
                    val state = when (it) {
                        // No more contacts to load: the sync is complete
                        is NoContentException, is NoMoreContentException, is NoSuchElementException -> {
                            // Resetting the offset makes the next sync start from the first page.
                            PreferenceHelper.savePreference("current_offset", 0)
                            // SERVER_TIME is stored in milliseconds by getContactsByOffset. A
                            // server time of 1700000000 s becomes 1700000000000 ms and then
                            // 1699999999995.
                            lastSyncDate = PreferenceHelper.getLongPreference(SERVER_TIME) - 5
                            PreferenceHelper.savePreference("last_sync_date", lastSyncDate)
                            val accountId = PreferenceHelper.getStringPreference("current_account_id")
                            val totalContactsCount = contactDbRepository.getAllContactsCount(accountId)
                            PreferenceHelper.savePreference("total_contacts", totalContactsCount)
                            // Setting the synced count equal to the database total makes the
                            // counters agree once the sync is done.
                            PreferenceHelper.savePreference("contact_sync_count", totalContactsCount)
                            // initSync reads this account row on the next run, so the next sync
                            // asks only for changes after this date.
                            contactDbRepository.updateAccountSyncDate(lastSyncDate, accountId)

                            SyncState.SUCCESS
                        }
                        is UnknownHostException -> {
                            printDebugThrowable(it)
                            // While this flag stays true, accumulate returns PAUSED at its next
                            // call without fetching.
                            PreferenceHelper.savePreference("sync_paused", true)
                            SyncState.NETWORK_ERROR
                        }
                        else -> {
                            printThrowable(it)
                            PreferenceHelper.savePreference("sync_paused", true)
                            SyncState.ERROR
                        }
                    }
                    return@onErrorReturn state

                }.doOnNext { newState ->
                    debugLog(this, "doOnSuccess called and newState is: $newState")
                    // Final states also reach the listener, and emitState replaces any state with
                    // PERMISSION_ERROR when permissions are missing.
                    emitState(newState)
                }
    }

    /**
     * States pushed to the listener and emitted by the sync stream.
     */
    enum class SyncState {
        DEFAULT, SUCCESS, ERROR, NETWORK_ERROR, PROGRESS, PAUSED, LOGIN_ERROR, PERMISSION_ERROR, RIGHTS_ERROR
    }

    private fun getContactsInChunks(date: String?): Observable<SyncState> {
        val exportContactType = getSyncType()
        // Without either export right, no request is made and the stream emits RIGHTS_ERROR once.
        return if (exportContactType == "no_rights") {
            Observable.just(SyncState.RIGHTS_ERROR)
        } else {
            val onlyMy = PreferenceHelper.getBooleanPreference("only_my_contacts")
            // A paused or interrupted sync continues from the saved offset instead of zero.
            accumulate(PreferenceHelper.getIntPreference("current_offset"), date, onlyMy, exportContactType)
        }
    }

    // Loads contacts page by page (250 per request), recursing until an error ends the chain
    private fun accumulate(offset: Int, date: String?, onlyMy: Boolean, type: String): Observable<SyncState> {
        // The pause flag is checked before each page, so a pause takes effect between requests.
        return if (!PreferenceHelper.getBooleanPreference("sync_paused")) {
            emitState(SyncState.PROGRESS)
            // When permissions are missing, the filter drops the value and the stream completes
            // with no state.
            Observable.just(!PermissionUtils.arePermissionsMissing()).filter { it }
                    .switchMap { _ ->
                        getContactsByOffset(offset, date, type).subscribeOn(background())
                    }
                    .compose(RxTransformers.reAuthO<List<ContactPojo>>(loginInteractor))
                    .subscribeOn(background())
                    .observeOn(background())
                    .map { receivedList ->
                        val userId = PreferenceHelper.getStringPreference("current_user_id")
                        // The filter compares each contact's responsible user with the stored user
                        // id read as an integer.
                        if (onlyMy) {
                            return@map receivedList.filter {
                                it.responsibleUserId == userId.toInt()
                            }
                        }
                        return@map receivedList
                    }
                    .map { receivedList ->
                        val accountId: String = getCurrentAccountId()
                        val contactList = mutableListOf<ContactModel>()
                        val joinList = mutableListOf<ContactPhoneJoin>()
                        // The count grows by the number of contacts left after the only-my filter,
                        // not by the raw page size.
                        val totalSync = PreferenceHelper.getIntPreference("contact_sync_count") + receivedList.size
                        PreferenceHelper.savePreference("contact_sync_count", totalSync)

                        for (pojo in receivedList) {
                            // A phone number that trims to an empty string is skipped.
                            if (pojo.phones.isNotEmpty()) {
                                for (number in pojo.phones) {
                                    val trimmedNumber: String = StringHelper.trimNumber(number)
                                    if (trimmedNumber.isNotEmpty()) {

                                        joinList.add(ContactPhoneJoin(pojo.id.toString(), trimmedNumber, getCurrentAccountId()))
                                    }
                                }
                            } else {
                                // A contact with no phones still gets one join with an empty
                                // number.
                                joinList.add(ContactPhoneJoin(pojo.id.toString(), "", getCurrentAccountId()))
                            }

                            // A missing responsible user is stored as 0.
                            contactList.add(ContactModel(pojo.id.toString(), pojo.name,
                                    pojo.firstName, pojo.lastName, pojo.companyName, accountId, pojo.type, pojo.responsibleUserId
                                    ?: 0))
                        }

                        debugLog(this, "joinList is : " + joinList.size + " and contactList is : " + contactList.size)

                        contactDbRepository.insertContactsAndJoins(contactList, joinList)
                    }
                    .switchMap {
                        // The offset always grows by 250, even for a shorter page; the server's
                        // no-content error is what stops the loop. For example, 500 becomes 750.
                        val savedOffset = offset + 250
                        PreferenceHelper.savePreference("current_offset", savedOffset)
                        emitState(SyncState.PROGRESS)
                        // defer builds the next page's chain only when it is subscribed, so the
                        // recursion does not run ahead.
                        Observable.defer {
                            accumulate(savedOffset, date, onlyMy, type)
                        }
                    }
        } else {
            // On pause the offset is also stored as the synced count, so progress and resume point
            // both reflect pages already requested.
            PreferenceHelper.savePreference("contact_sync_count", offset)
            PreferenceHelper.savePreference("current_offset", offset)
            Observable.just(SyncState.PAUSED)
        }
    }


    private fun getContactsByOffset(offset: Int, date: String?, type: String): Observable<List<ContactPojo>> {
        return contactsRestRepository
                .getContactListByOffSet("application/json", date,
                        "https://${PreferenceHelper.getStringPreference("account_domain")}", offset.toString(), type)
                .map {
                    // The server sends seconds; multiplying by 1000 stores milliseconds for the
                    // success branch in sync.
                    PreferenceHelper.savePreference(SERVER_TIME, it.serverTime * 1000)
                    it.contacts
                }.toObservable()
    }

    private fun getCurrentAccountId(): String {
        // This reads the default shared preferences directly and maps a null result to an empty
        // string.
        val accountId = PreferenceManager.getDefaultSharedPreferences(App.applicationContext()).getString("current_account_id", "")
        return accountId ?: ""
    }

    private fun emitState(syncState: SyncState) {
        // A missing permission hides the requested state and reports PERMISSION_ERROR instead.
        if (!PermissionUtils.arePermissionsMissing()) {
            syncStateListener.onNext(syncState)
        } else {
            syncStateListener.onNext(SyncState.PERMISSION_ERROR)
        }
    }

    private fun getSyncType(): String {
        val contactsRights = PreferenceHelper.getBooleanPreference("export_contacts_rights")
        val companyRights = PreferenceHelper.getBooleanPreference("export_companies_rights")
        // Both rights give "all", and a single right gives "company" or "contact". Neither gives
        // "no_rights", which getContactsInChunks checks for.
        return if (contactsRights && companyRights) {
            "all"
        } else {
            if (companyRights) {
                "company"
            } else {
                if (contactsRights) {
                    "contact"
                } else {
                    "no_rights"
                }
            }
        }
    }

    private fun requestCurrentAccount() {
        // Pushes true into the account subject.
        accountRestRepository.accountCurrentSubject.onNext(true)
    }
}
