package zalravo.com.callerid.data.network.interceptors

import zalravo.com.callerid.account.AccountRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored "Bearer ..." access token of the request host's domain zone (the host's last
 * label); requests to a zone without a token go out unchanged.
 */
class TokenInterceptor(private val accountRepository: AccountRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val zone = request.url().host().substringAfterLast('.')
        val token = accountRepository.getAccountObservable().blockingFirst().tokensByDomainZone[zone]?.accessToken
            ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", token).build())
    }
}
