/*
 * Supplies the OAuth client id and secret sent with every login attempt.
 */
package zalravo.com.callerid.utils

object LoginUtils {
    fun getClientId(): String = "zalravo-callerid-android"

    fun getSecret(): String = "Zq2hZ9kKd8KdD4vM"
}
