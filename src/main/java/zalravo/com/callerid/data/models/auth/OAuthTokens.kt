/*
 * The token response read by getAccessToken and getRefreshToken; refreshToken stays null when the
 * response has none.
 */
package zalravo.com.callerid.data.models.auth

import com.google.gson.annotations.SerializedName

data class OAuthTokens(
    @SerializedName("token_type") val tokenType: String = "",
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("refresh_token") val refreshToken: String? = null
)
