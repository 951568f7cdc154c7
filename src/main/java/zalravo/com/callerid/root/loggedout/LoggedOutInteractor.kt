/*
 * Drives the logged-out screen. It listens to the presenter's login and account-pick subjects,
 * runs the sign-in on the background scheduler through the OAuth repository, and reports the
 * outcome back through the presenter. A successful sign-in stores tokens per zone and the login
 * name, then hands the fetched accounts to the presenter's dialog. An account pick only tells the
 * listener. Subscriptions exist from didBecomeActive until willResignActive clears them.
 */
package zalravo.com.callerid.root.loggedout

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.account.Tokens
import zalravo.com.callerid.data.models.auth.AuthAccountPojo
import zalravo.com.callerid.data.network.repository.OAuthRestRepository
import zalravo.com.callerid.utils.LoginUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.printThrowable

import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.UUID

import javax.inject.Inject

/**
 * Built with its listener and repositories; the presenter arrives afterwards by member injection.
 */
class LoggedOutInteractor(
    private val listener: Listener,
    private val oAuthRepository: OAuthRestRepository,
    private val accountRepository: AccountRepository
) : Interactor<LoggedOutInteractor.LoggedOutPresenter, LoggedOutRouter>() {

    /**
     * This field is a lateinit that member injection sets after construction, so reading it before
     * injection throws.
     */
    @Inject
    lateinit var presenter: LoggedOutPresenter

    /**
     * Holds the subject subscriptions and any login chain in flight. clear() disposes them but
     * keeps the container usable, so the next activation can add new ones.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Both subjects are BehaviorSubjects, so subscribing replays their latest value: a login or
     * pick emitted before activation is handled at once.
     */
    override fun didBecomeActive(savedInstanceState: Bundle?) {
        super.didBecomeActive(savedInstanceState)
        // The view stores the picked account before it emits, so only the switch is left here.
        compositeDisposable.addAll(
            presenter.loginSubject.subscribe({ login(it.first, it.second) }, { it.printThrowable() }),
            presenter.accountPickSubject.subscribe({ listener.login() }, { it.printThrowable() })
        )
    }

    /**
     * Code, then tokens, in each zone the account list is fetched from; the tokens of every zone
     * that accepts the login are kept. Fails only when no zone accepts it.
     */
    private fun login(login: String, password: String) {
        // Old errors are cleared and progress is shown before the chain starts; both end branches
        // hide the progress again.
        presenter.showInputErrors(false)
        presenter.showProgress()
        // The same client id and secret go to the authorize call and the token call in every zone.
        val id = LoginUtils.getClientId()
        val secret = LoginUtils.getSecret()
        // concatMapMaybe tries the zones one after another, so "ru" starts only after "com" ends.
        // A failing zone is logged and turned into an empty result. lastOrError then passes on the
        // last zone that produced tokens, or errors when none did. For example, if "com" fails and
        // "ru" succeeds, the "ru" tokens go on. Tokens are saved as "<type> <access>", with an
        // empty refresh token when none came back.
        compositeDisposable.add(
            Observable.just("com", "ru")
                .concatMapMaybe { zone ->
                    oAuthRepository.mobileAuthorize(zone, login, password, UUID.randomUUID(), id, secret)
                        .flatMap { oAuthRepository.oauth(zone, login, it.code, id, secret) }
                        .doOnSuccess { tokens ->
                            accountRepository.updateTokens(login, zone,
                                Tokens("${tokens.tokenType} ${tokens.accessToken}", tokens.refreshToken ?: ""))
                        }
                        .toMaybe()
                        .doOnError { it.printThrowable() }
                        .onErrorComplete()
                }
                .lastOrError()
                .flatMap {
                    // Reached only once some zone succeeded, so a rejected login never overwrites
                    // the saved login name.
                    PreferenceHelper.savePreference("login", login)
                    oAuthRepository.getAccounts()
                }
                .subscribeOn(background())
                .observeOn(foreground())
                .subscribe({
                    presenter.hideProgress()
                    presenter.showDialog(it)
                }, {
                    // Reached when no zone accepted the credentials, and also when the account
                    // fetch fails; either way the inputs are flagged.
                    presenter.hideProgress()
                    presenter.showInputErrors(true)
                })
        )
    }

    override fun willResignActive() {
        super.willResignActive()
        // Clearing here also disposes a login still in flight, so its result never reaches a
        // presenter that is going away.
        compositeDisposable.clear()
    }

    /**
     * Called each time accountPickSubject emits; no account value is passed along.
     */
    interface Listener {
        fun login()
    }

    /**
     * What the interactor needs from its view: the two subjects it subscribes to and the feedback
     * calls made around login.
     */
    interface LoggedOutPresenter {
        /**
         * Pairs arrive as (login, password) and are read that way in didBecomeActive.
         */
        var loginSubject: BehaviorSubject<Pair<String, String>>
        var accountPickSubject: BehaviorSubject<String>
        fun makeToast(message: String)
        fun showInputErrors(isError: Boolean)
        fun showDialog(entities: List<AuthAccountPojo>)
        fun loginName()
        fun showPlaceholders()
        fun showProgress()
        fun hideProgress()
    }
}
