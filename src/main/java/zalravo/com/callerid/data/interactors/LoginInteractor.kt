/*
 * A singleton entry point for re-authentication; reauth() forwards OAuthRestRepository.refresh()
 * and emits every Boolean value that stream produces, null included.
 */
package zalravo.com.callerid.data.interactors

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.data.network.repository.OAuthRestRepository
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * There is one instance per component, so every class that reauthenticates through it shares it.
 */
@Singleton
class LoginInteractor @Inject constructor(private val oAuthRestRepository: OAuthRestRepository,
                                          private val accountRepository: AccountRepository) {

    /** Asks OAuthRestRepository for a token refresh and passes on its results. */
    fun reauth(): Observable<Boolean?> = oAuthRestRepository.refresh().map { it }
}
