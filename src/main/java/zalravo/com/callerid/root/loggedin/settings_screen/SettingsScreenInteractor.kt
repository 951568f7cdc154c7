/*
 * Handles the settings screen's user actions: deleting the current account's stored contacts,
 * going back, and scheduling periodic sync. Each action arrives as a presenter stream. The three
 * subscriptions open when the interactor becomes active and are cleared when it resigns, so the
 * presenter must be injected before activation.
 */
package zalravo.com.callerid.root.loggedin.settings_screen

import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.interactors.SyncInteractor
import zalravo.com.callerid.data.worker.WorkersManager
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.printThrowable
import zalravo.com.callerid.utils.PreferenceHelper

import android.content.Intent

import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import javax.inject.Inject

class SettingsScreenInteractor(
        val contactDbRepository: ContactDbRepository,
        val listener: Listener,
        val syncStateListener: SyncStateListener,
        val workersManager: WorkersManager
) : Interactor<SettingsScreenInteractor.ContactDetailPresenter, SettingsScreenRouter>() {

    @Inject
    lateinit var presenter: ContactDetailPresenter

    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        super.didBecomeActive(savedInstanceState)
        // clear in willResignActive disposes these but leaves the composite reusable, so a later
        // reactivation subscribes afresh.
        compositeDisposable.addAll(
                getDeleteContactsSubscription(),
                goBackSubscription(),
                enqueuePeriodicSyncSubscription())
    }

    override fun willResignActive() {
        super.willResignActive()
        compositeDisposable.clear()
    }

    private fun getDeleteContactsSubscription(): Disposable {
        // The emitted value is ignored; any emission triggers the wipe.
        return presenter.getDeleteSubject()
                .subscribeOn(background())
                .observeOn(background())
                .map {
                    // Stops the sync service, deletes the contacts of the account named in the
                    // current_account_id preference, zeroes the sync count, offset and last sync
                    // date, then reports the DEFAULT sync state. All of this runs on the
                    // background scheduler before the toast is shown on the foreground one.
                    App.applicationContext().stopService(Intent(App.applicationContext(), SyncService::class.java))
                    contactDbRepository.deleteAllContactsForAccount(PreferenceHelper.getStringPreference("current_account_id"))
                    PreferenceHelper.savePreference("contact_sync_count", 0)
                    PreferenceHelper.savePreference("current_offset", 0)
                    PreferenceHelper.savePreference("last_sync_date", 0L)
                    syncStateListener.onNext(SyncInteractor.SyncState.DEFAULT)
                }
                .observeOn(foreground())
                .subscribe({
                    presenter.showDeletedToast()
                }, {
                    // An error is only logged and ends this subscription, so later delete requests
                    // go unhandled until the interactor is reactivated.
                    it.printThrowable()
                })
    }

    private fun goBackSubscription(): Disposable {
        return presenter.getGoBackSubject()
                .subscribe({
                    // Delegates to the parent's listener on whatever thread the presenter emits;
                    // the parent decides how settings closes.
                    listener.goBack()
                }, {
                    it.printThrowable()
                })
    }

    private fun enqueuePeriodicSyncSubscription(): Disposable {
        return presenter.getEnqueuePeriodicSyncSubject()
                .subscribeOn(background())
                .observeOn(background())
                .subscribe({
                    // The emitted Boolean is passed straight to enqueuePeriodicSyncWork on the
                    // background scheduler.
                    workersManager.enqueuePeriodicSyncWork(it)
                }, {
                    it.printThrowable()
                })
    }

    override fun handleBackPress(): Boolean {
        // Reports every back press as handled by this interactor.
        return true
    }

    interface Listener {
        fun goBack()
    }

    interface ContactDetailPresenter {
        fun getDeleteSubject(): Observable<Boolean>
        fun getGoBackSubject(): Observable<Boolean>
        fun getEnqueuePeriodicSyncSubject(): Observable<Boolean>
        fun showDeletedToast()
    }
}
