/*
 * The outcome of a token refresh; Failure keeps the error that caused it.
 */
package zalravo.com.callerid.data.models.auth

sealed class RefreshResult(val result: Boolean) {
    class Success : RefreshResult(true)

    class Failure(val throwable: Throwable) : RefreshResult(false)
}
