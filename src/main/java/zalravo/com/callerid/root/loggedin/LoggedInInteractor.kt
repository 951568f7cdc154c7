/*
 * Runs the logged-in session. At construction it subscribes to OAuth reauth results and enqueues
 * periodic sync work. On activation it attaches the sync screen, and if the user is logged in it
 * starts domain, account-list and view-ready subscriptions; otherwise it logs out. Child screens
 * call back through two inner listener classes. One CompositeDisposable holds the subscriptions,
 * and clearing it in willResignActive or logoutDispose ends all of them, including the one made in
 * init.
 */
package zalravo.com.callerid.root.loggedin

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.interactors.LoginInteractor
import zalravo.com.callerid.data.interactors.SyncInteractor
import zalravo.com.callerid.data.models.account.AccountEntity
import zalravo.com.callerid.data.models.auth.AuthAccountPojo
import zalravo.com.callerid.data.models.auth.RefreshResult
import zalravo.com.callerid.data.network.repository.AccountRestRepository
import zalravo.com.callerid.data.network.repository.OAuthRestRepository
import zalravo.com.callerid.data.worker.WorkersManager
import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenInteractor
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenInteractor
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.DomainUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.RxTransformers
import zalravo.com.callerid.utils.ServiceUtils
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.debugLog
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.printThrowable

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.Interactor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LoggedInInteractor(var listener: Listener, var accountRestRepository: AccountRestRepository, var contactDbRepository: ContactDbRepository, var oAuthRestRepository: OAuthRestRepository, var loginInteractor: LoginInteractor, var syncStateListener: SyncStateListener, private val accountRepository: AccountRepository,var workersManager:WorkersManager) : Interactor<EmptyPresenter, LoggedInRouter>() {
    /**
     * Returning true marks every back press as handled, so none reaches the parent.
     */
    override fun handleBackPress(): Boolean {
        return true
    }

    inner class ContactClickedListener : SyncScreenInteractor.Listener {
        override fun moveToPref() {
            router.attachSettingsScreen()
        }

        override fun logout() {
            logoutDispose()
        }

        override fun switchAccount() {
            // The three sync-progress counters are reset to 0 so the next sync starts from the
            // beginning. account_domain is then recomputed from the stored subdomain and zone
            // before the account details are re-initialised.
            PreferenceHelper.savePreference("current_offset", 0)
            PreferenceHelper.savePreference("total_contacts", 0)
            PreferenceHelper.savePreference("contact_sync_count", 0)
            val subDomain = PreferenceHelper.getStringPreference("subdomain")
            val domainZone = PreferenceHelper.getStringPreference("account_domain_zone")
            val subBaseDomain = DomainUtils.subBaseDomain(subDomain, domainZone)
            PreferenceHelper.savePreference("account_domain", subBaseDomain)

            accountRestRepository.initAccountCurrentDetails()
            // Adds a fresh view-ready subscription, which re-attaches the sync screen once the
            // repository reports ready again.
            switchAccounts()
        }
    }

    inner class ContactPrefListener : SettingsScreenInteractor.Listener {
        override fun goBack() {
            router.detachSettingsScreen()
        }
    }

    /**
     * Shared by init, didBecomeActive and switchAccounts.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * This subscribes during construction, before activation. logoutDispose and willResignActive
     * clear compositeDisposable, so this listener is dropped after a logout or deactivation.
     */
    init {
        compositeDisposable.addAll(oAuthRestRepository.reauthCompleteListener
                .subscribeOn(background())
                .observeOn(foreground())
                .subscribe({
                    // Only a failed refresh acts; other results are ignored.
                    if (it is RefreshResult.Failure) {
                        // logoutDispose stops all services first, so the sync service is started
                        // afresh afterwards with the logout_flag extra.
                        logoutDispose()
                        val restartTrigger = Bundle()
                        restartTrigger.putString("logout_flag","logout_flag")

                        // Restart the sync service so it handles the logout
                        val intent = Intent(App.applicationContext(), SyncService::class.java)
                        intent.putExtras(restartTrigger)
                        // From API 26, a service started this way must be started with
                        // startForegroundService, and it must then call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            App.applicationContext().startForegroundService(intent)
                        } else {
                            App.applicationContext().startService(intent)
                        }

                    }
                }, {
                    it.printThrowable()
                }))
        // Runs once per instance; logoutDispose cancels this work through cancelAllWork.
        workersManager.enqueuePeriodicSyncWork()
    }

    private var clearAllTablesDisposable: Disposable? = null
    private fun clearAllTables() {
        // Any earlier clear still pending is disposed so that two clears do not overlap.
        // Observable.just(true) only serves to move the database clear onto a background thread.
        clearAllTablesDisposable?.dispose()
        clearAllTablesDisposable = Observable.just(true)
                .observeOn(background()).subscribe({
                    contactDbRepository.clearAllTables()
                }, {
                    it.printThrowable()
                })
    }

    private fun logoutDispose() {
        Log.d("LoggedInInter", "logoutDispose")
        ServiceUtils.stopAllServices()
        clearAllTables()
        // Observers are reset to the DEFAULT sync state.
        syncStateListener.onNext(SyncInteractor.SyncState.DEFAULT)
        accountRestRepository.dispose()
        // clear() rather than dispose() keeps the container usable, so a later didBecomeActive can
        // add new subscriptions. It also drops the reauth subscription from init.
        compositeDisposable.clear()
        PreferenceHelper.emptyPreferences()
        accountRepository.logout()
        // The sync screen is detached before the parent is told, so the child is gone when the
        // parent reacts.
        router.detachSyncScreen()
        listener.logout()
        workersManager.cancelAllWork()
    }

    override fun didBecomeActive(savedInstanceState: com.uber.rib.core.Bundle?) {
        super.didBecomeActive(savedInstanceState)
        // Set true on every activation, whether or not the user turns out to be logged in.
        PreferenceHelper.savePreference("caller_id_enabled", true)
        // The sync screen is attached at once with false and replaced with a true version once the
        // view-ready signal arrives (see getCurrentAccountDetails).
        router.attachSyncScreen(false)
        val isLoggedIn = PreferenceHelper.getBooleanPreference("is_logged_in")
        if (isLoggedIn) {
            compositeDisposable.addAll(getCheckDomainSubscription(), getCurrentAccountListSubscription(), getCurrentAccountDetails())
            accountRestRepository.reInitSubscription()
        } else {
            // For example, after preferences were emptied, is_logged_in reads false and the
            // session is torn down.
            logoutDispose()
        }
    }

    override fun willResignActive() {
        super.willResignActive()
        compositeDisposable.clear()
    }


    private fun getCurrentAccountDetails(): Disposable {
        // filter and take(1) wait for the first true emission, ignoring any false ones, then
        // complete. An error re-attaches the screen too, so the screen is refreshed either way.
        return accountRestRepository.getViewReadySubject()
                .filter { it }
                .take(1)
                .subscribeOn(background())
                .observeOn(foreground())
                .subscribe({
                    debugLog(this, "getViewReady, onSubscribe called")
                    router.detachSyncScreen()
                    router.attachSyncScreen(true)
                }, {
                    debugLog(this, "getViewReady, onError called")
                    it.printThrowable()
                    router.detachSyncScreen()
                    router.attachSyncScreen(true)
                })
    }


    private fun getCheckDomainSubscription(): Disposable {
        // The three preference reads happen right away on the calling thread, because checkDomain
        // runs and Observable.just holds an already computed value. subscribeOn therefore does not
        // move this work, and the subscriber ignores the value.
        return checkDomain(PreferenceHelper.getStringPreference("base_url"),
                PreferenceHelper.getStringPreference("subdomain"),
                PreferenceHelper.getStringPreference("account_domain_zone"))
                .subscribeOn(background())
                .observeOn(foreground())
                .subscribe({
                }, {
                    it.printThrowable()
                })
    }


    private fun checkDomain(baseUrl: String, subDomain: String, domainZone: String): Observable<String> {
        val domain = DomainUtils.subBaseDomain(subDomain, domainZone)
        // account_domain is rewritten from subdomain and zone on each activation, in the same way
        // as switchAccount does.
        PreferenceHelper.savePreference("account_domain", domain)
        return Observable.just(domain)
    }

    private fun getCurrentAccountList(): Observable<List<AuthAccountPojo>> {
        // The account Single becomes an Observable so that RxTransformers.reAuthO can be composed
        // with loginInteractor before the result is copied into a List.
        return oAuthRestRepository.getAccounts()
                .toObservable()
                .compose(RxTransformers.reAuthO(loginInteractor))
                .map { it.toList() }
    }


    private fun getCurrentAccountListSubscription(): Disposable {
        // Both subscribing and observing stay on background(), so the database reads and writes in
        // the handler run off the main thread.
        return getCurrentAccountList()
                .subscribeOn(background())
                .observeOn(background())
                .subscribe({ authAccountPojoList: List<AuthAccountPojo> ->


                    val listOfAccounts = authAccountPojoList.map {
                        // A missing id becomes an empty string, and subdomain fills two
                        // constructor parameters.
                        AccountEntity(it.id
                                ?: "", it.name, it.subdomain, it.subdomain, domainZone = it.domainZone)
                    }
                    val allAccountsListInfo = contactDbRepository.getAllAccountsList()
                    // Each server account takes lastSyncDate from any stored account with the same
                    // accountId, and the last match wins. Example: the server returns A and B, and
                    // the database holds A with date D; A gets D and B keeps its default. The loop
                    // is O(n·m).
                    for (i in 0 until listOfAccounts.size) {
                        for (j in 0 until allAccountsListInfo.size) {
                            if (listOfAccounts[i].accountId == allAccountsListInfo[j].accountId) {
                                listOfAccounts[i].lastSyncDate = allAccountsListInfo[j].lastSyncDate
                            }
                        }
                    }
                    contactDbRepository.addAllAccountsInfo(listOfAccounts)
                }, {
                    it.printThrowable()
                })
    }

    private fun switchAccounts() {
        compositeDisposable.add(getCurrentAccountDetails())
    }


    /**
     * Implemented by the parent and called last-but-one in logoutDispose, just before the work is
     * cancelled.
     */
    interface Listener {
        fun logout()
    }

}
