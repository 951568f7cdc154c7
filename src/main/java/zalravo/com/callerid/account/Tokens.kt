/*
 * The access and refresh token pair stored per domain zone.
 */
package zalravo.com.callerid.account

data class Tokens(val accessToken: String, val refreshToken: String)
