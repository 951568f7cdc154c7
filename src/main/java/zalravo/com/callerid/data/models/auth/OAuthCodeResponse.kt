/*
 * Holds the code returned by mobileAuth, which is empty when the response omits it.
 */
package zalravo.com.callerid.data.models.auth

data class OAuthCodeResponse(val code: String = "")
