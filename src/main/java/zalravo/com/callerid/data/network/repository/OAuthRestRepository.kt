/*
 * Wraps the OAuth REST endpoints for sign-in, account listing and token refresh, building each
 * request URL from the domain zone. Refreshes are serialized through two subjects: refresh()
 * pushes a request into reauthListener, a pipeline built at construction debounces those requests
 * and runs innerRefresh, and the outcome is published on reauthCompleteListener, which refresh()
 * then listens to. innerRefresh reads the current account and saved preferences, calls the refresh
 * endpoint and stores the new tokens through AccountRepository.
 */
package zalravo.com.callerid.data.network.repository

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.account.Tokens
import zalravo.com.callerid.data.models.auth.AuthAccountPojo
import zalravo.com.callerid.data.models.auth.EmbeddedItems
import zalravo.com.callerid.data.models.auth.OAuthCodeResponse
import zalravo.com.callerid.data.models.auth.OAuthRequestBody
import zalravo.com.callerid.data.models.auth.OAuthTokens
import zalravo.com.callerid.data.models.auth.RefreshResult
import zalravo.com.callerid.data.network.rest.OAuthRestApi
import zalravo.com.callerid.utils.Crashlytics
import zalravo.com.callerid.utils.DomainUtils
import zalravo.com.callerid.utils.LoginUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.background
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OAuthRestRepository @Inject constructor(var api: OAuthRestApi,
                                              private val accountRepository: AccountRepository) {


    /**
     * Refresh requests. Requests arriving less than 3 seconds apart collapse into one refresh,
     * because debounce waits for 3 seconds of quiet before passing the last one on.
     */
    private val reauthListener = PublishSubject.create<Boolean>()
    val reauthCompleteListener = PublishSubject.create<RefreshResult>()

    /**
     * Subscribed once, when this singleton is created. Refresh errors become RefreshResult.Failure
     * inside switchMap, so a failed refresh does not end this chain. A new request that passes the
     * debounce cancels any refresh still in flight.
     */
    private var reauthDisposable: Disposable? = reauthListener
        .subscribeOn(background())
        .observeOn(background())
        .debounce(3, TimeUnit.SECONDS)
        .switchMap {
            // The cast widens the type to RefreshResult, so that onErrorReturn can return a
            // Failure in the same stream.
            return@switchMap innerRefresh().map{ RefreshResult.Success() as RefreshResult }
                .onErrorReturn { e -> RefreshResult.Failure(e) }
        }
        .subscribe({
            reauthCompleteListener.onNext(it)
        }) {
            reauthCompleteListener.onNext(RefreshResult.Failure(throwable = it))
        }

    fun oauth(domainZone: String, login: String, code: String, id: String, secret: String):
            Single<OAuthTokens> {
        // grant_type "authorization_code" trades the code from mobileAuthorize for access and
        // refresh tokens.
        val oAuthRequestBody = OAuthRequestBody(
            grant_type = "authorization_code", email = login, code = code, identifier = id, secret = secret)
        val url = DomainUtils.baseUrl("www", domainZone) + "/oauth2/access_token"
        return api.getAccessToken(url, oAuthRequestBody)

    }

    fun mobileAuthorize(
        domainZone: String,
        login: String,
        password: String,
        uuid: UUID,
        id: String,
        secret: String
    ): Single<OAuthCodeResponse> {
        val requestBody =
            OAuthRequestBody(
                identifier = id,
                secret = secret,
                email = login,
                password = password,
                client_request_id = uuid.toString(),
                response_type = "code"
            )
        val url = DomainUtils.baseUrl("www", domainZone) + "/oauth2/m/authorize"
        return api.mobileAuth(url, requestBody)

    }

    private fun getAccountsRU(): Single<EmbeddedItems<AuthAccountPojo>> {
        val domain = DomainUtils.baseUrl("www", "ru")
        return api.getAccountsSubDomains(
            urlToSubDomain = "$domain/v3/accounts/?only_platform=1"
        )
    }

    private fun getAccountsCOM():Single<EmbeddedItems<AuthAccountPojo>>{
        val domain = DomainUtils.baseUrl("www", "com")
        return api.getAccountsSubDomains(
            urlToSubDomain = "$domain/v3/accounts/?only_platform=2"
        )
    }

    fun getAccounts(): Single<List<AuthAccountPojo>> {
        // Each zone's error becomes an empty EmbeddedItems, so one failing zone still gives the
        // other zone's accounts. If both fail, the result is an empty list rather than an error.
        return Single.zip(
            getAccountsCOM().onErrorResumeNext { Single.just(EmbeddedItems()) },
            getAccountsRU().onErrorResumeNext { Single.just(EmbeddedItems()) },
            BiFunction{comAccounts, ruAccounts ->
                mutableListOf<AuthAccountPojo>().apply {
                    addAll(comAccounts.items)
                    addAll(ruAccounts.items)
                    // The merged list is sorted by name in descending order, so accounts named "b"
                    // come before "a" whatever their zone.
                    sortWith(compareByDescending { it.name })
                }
            })

    }

    private fun innerRefresh(): Observable<Boolean> {
        // withLatestFrom only passes the true on if the account observable has already produced a
        // value. If it has not, this completes with no value, and no RefreshResult is published.
        return Observable.just(true).withLatestFrom(accountRepository.getAccountObservable(), BiFunction{
            _, account -> return@BiFunction account
        }).switchMap {
            val domainZone = PreferenceHelper.getStringPreference("account_domain_zone")
            val refresh = it.tokensByDomainZone[domainZone]?.refreshToken
            // An empty refresh token is only reported to Crashlytics. The request below is still
            // sent, carrying that missing or empty token.
            if (refresh.isNullOrEmpty()){
                val throwable = Throwable("OAuthRestRepository refresh: Refresh token is empty for this=$domainZone domainZone")
                with(FirebaseCrashlytics.getInstance()) {
                    throwable.message?.let {
                        setCustomKey("reauth_error", it)
                    }
                    recordException(throwable)
                }
            }
            val id = LoginUtils.getClientId()
            val secret = LoginUtils.getSecret()

            val oAuthRequestBody = OAuthRequestBody(
                grant_type = "refresh_token", identifier = id, secret = secret, refresh_token = refresh)
            val url = DomainUtils.baseUrl("www", domainZone) + "/oauth2/access_token"

            // The stored access token joins type and token with a space, for example "Bearer abc".
            // A missing refresh token is stored as an empty string.
            api.getRefreshToken(url, oAuthRequestBody).flatMapObservable { tokens ->
                accountRepository.updateTokens(
                    PreferenceHelper.getStringPreference("login"),
                    domainZone,
                    Tokens(
                        "${tokens.tokenType} ${tokens.accessToken}",
                        refreshToken = tokens.refreshToken ?: ""
                    )
                )
                Crashlytics.log("Refresh success")
                Crashlytics.setBool("REFRESH SUCCESS", true)
                Observable.just(true)
            }
        }
    }
    /**
     * Emits true after a successful refresh and fails with the refresh's error otherwise. The
     * [RefreshResult] itself is published on [reauthCompleteListener].
     * */
    fun refresh(): Observable<Boolean> =
        Observable.just(true)
            .subscribeOn(background())
            .observeOn(background())
            .switchMap {
                // Pushing the request before subscribing to the result subject works only because
                // the debounce delays the result by at least 3 seconds. A PublishSubject does not
                // replay earlier results.
                reauthListener.onNext(it)
                // This stream does not stop after one result. Every later RefreshResult reaches
                // it, including results of refreshes started by other callers.
                return@switchMap reauthCompleteListener
                    .switchMap {
                        if (it is RefreshResult.Failure) {
                            return@switchMap Observable.error<Boolean>(it.throwable)
                        }
                        return@switchMap Observable.just(it.result)
                    }
            }


}
