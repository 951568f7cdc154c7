/*
 * Retrofit calls of the OAuth login flow; each one takes its full URL at call time, and three of
 * them POST an OAuthRequestBody.
 */
package zalravo.com.callerid.data.network.rest

import zalravo.com.callerid.data.models.auth.AuthAccountPojo
import zalravo.com.callerid.data.models.auth.EmbeddedItems
import zalravo.com.callerid.data.models.auth.OAuthCodeResponse
import zalravo.com.callerid.data.models.auth.OAuthRequestBody
import zalravo.com.callerid.data.models.auth.OAuthTokens
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface OAuthRestApi {
    @POST
    fun getAccessToken(@Url url: String, @Body body: OAuthRequestBody): Single<OAuthTokens>

    @POST
    fun mobileAuth(@Url url: String, @Body body: OAuthRequestBody): Single<OAuthCodeResponse>

    /**
     * A GET with no body, answered with account entries wrapped in items.
     */
    @GET
    fun getAccountsSubDomains(@Url urlToSubDomain: String): Single<EmbeddedItems<AuthAccountPojo>>

    /**
     * Answers with the same OAuthTokens shape as getAccessToken.
     */
    @POST
    fun getRefreshToken(@Url url: String, @Body body: OAuthRequestBody): Single<OAuthTokens>
}
