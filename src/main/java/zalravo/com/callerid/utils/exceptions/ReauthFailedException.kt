/*
 * Wraps a failed re-authentication and keeps the underlying failure as its cause.
 */
package zalravo.com.callerid.utils.exceptions

class ReauthFailedException(cause: Throwable) : Exception(cause)
