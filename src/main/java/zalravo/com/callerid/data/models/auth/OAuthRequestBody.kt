/*
 * One request body type shared by the four OAuth calls in OAuthRestApi; the snake_case property
 * names are written unchanged as the JSON keys.
 */
package zalravo.com.callerid.data.models.auth

data class OAuthRequestBody(
    val grant_type: String? = null,
    val email: String? = null,
    val code: String? = null,
    val identifier: String? = null,
    val secret: String? = null,
    val password: String? = null,
    val client_request_id: String? = null,
    val response_type: String? = null,
    val refresh_token: String? = null
)
