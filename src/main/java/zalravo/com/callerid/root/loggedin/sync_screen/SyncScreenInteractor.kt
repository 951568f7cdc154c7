/*
 * Drives the sync screen while it is active. On activation it sets the account header from
 * isReady, then subscribes to user-name, sync-state and account-list streams and to the view's
 * button actions. Subscriptions are collected in one container and cleared on resign. Actions
 * either start the sync service or go up to the parent listener for settings, account switch or
 * logout.
 */
package zalravo.com.callerid.root.loggedin.sync_screen

import zalravo.com.callerid.data.ChangeUserInfoListener
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.interactors.SyncInteractor
import zalravo.com.callerid.data.models.account.AccountEntity
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.ServiceUtils
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.printThrowable

import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class SyncScreenInteractor(
        private val listener: Listener,
        private val changeUserInfoListener: ChangeUserInfoListener,
        private val syncStateListener: SyncStateListener,
        private val contactDbRepository: ContactDbRepository,
        private val isReady: Boolean
) : Interactor<SyncScreenInteractor.ContactListPresenter, SyncScreenRouter>() {

    @Inject
    lateinit var presenter: ContactListPresenter

    /**
     * Holds every subscription made in didBecomeActive. clear() disposes them but keeps the
     * container usable, so a later activation can add new ones.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        super.didBecomeActive(savedInstanceState)
        // Runs before any subscription, so the spinner and start button reflect isReady before
        // stream data arrives.
        presenter.showAccount(isReady)
        compositeDisposable.addAll(
                changeUserInfoListener.observeUserInfoListener().observeOn(foreground())
                        .subscribe({ presenter.showUserName(it.first) }, { it.printThrowable() }),
                syncStateListener.observeSyncState().observeOn(foreground())
                        .subscribe({ presenter.showSyncState(it) }, { it.printThrowable() }),
                contactDbRepository.getAllAccounts().observeOn(foreground())
                        .subscribe({ presenter.showAccounts(it) }, { it.printThrowable() }),
                presenter.actions().subscribe({
                    // The when covers all four Action values, so adding a value requires a branch
                    // here.
                    when (it) {
                        Action.SYNC -> {
                            // A user start lifts any pause, as a reconnect does in NetworkReceiver.
                            PreferenceHelper.savePreference("sync_paused", false)
                            // The pause flag is saved before the service starts.
                            ServiceUtils.startService<SyncService>()
                        }
                        Action.SETTINGS -> listener.moveToPref()
                        Action.SWITCH -> listener.switchAccount()
                        Action.LOGOUT -> listener.logout()
                    }
                }, { it.printThrowable() })
        )
    }

    override fun willResignActive() {
        super.willResignActive()
        // Disposes all four subscriptions, so no view updates or actions are handled while
        // inactive.
        compositeDisposable.clear()
    }

    enum class Action { SYNC, SETTINGS, SWITCH, LOGOUT }

    interface Listener {
        fun moveToPref()
        fun logout()
        fun switchAccount()
    }

    interface ContactListPresenter {
        fun showAccount(isReady: Boolean)
        fun showUserName(name: String)
        fun showSyncState(state: SyncInteractor.SyncState)
        fun showAccounts(accounts: List<AccountEntity>)

        /**
         * SWITCH comes after the picked account has been stored as the current one.
         */
        fun actions(): Observable<Action>
    }
}
