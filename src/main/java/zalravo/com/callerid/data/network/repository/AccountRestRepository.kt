/*
 * Turns each request on accountCurrentSubject into a fetch of the current user. It stores that
 * user's id and export rights in preferences, passes the name and picture to
 * ChangeUserInfoListener, and reports success as true on the view-ready stream.
 * reInitSubscription() must run before initAccountCurrentDetails() can have any effect, because
 * accountCurrentSubject is a PublishSubject and drops values sent while nothing subscribes.
 */
package zalravo.com.callerid.data.network.repository

import zalravo.com.callerid.data.ChangeUserInfoListener
import zalravo.com.callerid.data.interactors.LoginInteractor
import zalravo.com.callerid.data.network.rest.AccountApi
import zalravo.com.callerid.data.network.rest.CurrentAccountPojo
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.RxTransformers
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.printThrowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads the current user of the account in the account_domain preference whenever
 * accountCurrentSubject gets true. getViewReadySubject() replays false while a new account is
 * being loaded or after dispose, then the result of the load.
 */
@Singleton
class AccountRestRepository @Inject constructor(private val api: AccountApi,
                                                private val loginInteractor: LoginInteractor,
                                                private val changeUserInfoListener: ChangeUserInfoListener) {

    val accountCurrentSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * A BehaviorSubject, so a late subscriber gets the latest readiness value at once.
     */
    private val viewReadySubject = BehaviorSubject.create<Boolean>()

    private var disposable: Disposable? = null

    fun getViewReadySubject(): Observable<Boolean> = viewReadySubject

    fun initAccountCurrentDetails() {
        viewReadySubject.onNext(false)
        accountCurrentSubject.onNext(true)
    }

    fun reInitSubscription() {
        dispose()
        // switchMap drops any load still running when a new request arrives, so only the latest
        // account's result reaches viewReadySubject.
        disposable = accountCurrentSubject
            .observeOn(background())
            .switchMap { loadCurrentAccount() }
            .subscribe({ viewReadySubject.onNext(it) }, { it.printThrowable() })
        // Fires after subscribing, so this first request is not lost.
        initAccountCurrentDetails()
    }

    fun dispose() {
        disposable?.dispose()
        viewReadySubject.onNext(false)
    }

    private fun loadCurrentAccount(): Observable<Boolean> {
        // The host is read from the account_domain preference at each load, so switching accounts
        // needs no new subscription.
        val url = "https://${PreferenceHelper.getStringPreference("account_domain")}/api/v2/account"
        return api.getCurrentAccount(url).toObservable()
            .compose(RxTransformers.reAuthO<CurrentAccountPojo>(loginInteractor))
            .map {
                val user = it.currentUser
                PreferenceHelper.savePreference("current_user_id", user.id)
                PreferenceHelper.savePreference("export_contacts_rights", user.exportContacts)
                PreferenceHelper.savePreference("export_companies_rights", user.exportCompanies)
                changeUserInfoListener.updateUserInfo(user.name, user.picture)
                true
            }
            .onErrorReturn {
                it.printThrowable()
                false
            }
    }
}
