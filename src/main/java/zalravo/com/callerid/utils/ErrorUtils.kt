/*
 * Collects the numeric error codes that server and HTTP failures are compared against, and decides
 * whether a throwable carries one of the two codes treated as an authorization failure.
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.utils.exceptions.ResponseErrorException
import retrofit2.HttpException

object ErrorUtils {

    const val ERROR_212 = 212
    const val ERROR_202 = 202
    const val ERROR_204 = 204
    const val ERROR_244 = 244
    const val ERROR_282 = 282
    const val ERROR_288 = 288
    const val ERROR_2881 = 2881
    const val ERROR_2882 = 2882
    const val ERROR_400 = 400

    const val ERROR_AUTH = 401
    const val ERROR_PAYMENT_REQUIRED = 402
    const val ERROR_417 = 417
    const val ERROR_425 = 425
    const val ERROR_426 = 426
    const val ERROR_2000 = 2000
    const val ERROR_4031 = 4031
    const val ERROR_777 = 777
    const val ERROR_2016 = 2016

    //Socket inbox error codes
    const val ERROR_INBOX_SOCKET_UNAUTHORIZED_401 = 3401
    const val ERROR_INBOX_SOCKET_PAYMENT_REQUIRED = 3402

    const val ERROR_NO_RIGHTS = 42
    const val ERROR_AUTH__ACCOUNT_NOT_FOUND = 101
    const val ERROR_AUTH__USER_NOT_IN_ACCOUNT = 112
    const val ERROR_AUTH__USER_NOT_IN_WHITE_LIST = 113
    const val ERROR_AUTH_LOGIN_PASSWORD = 110
    const val ERROR_AUTH_INCORRECT_CAPTCHA = 111
    const val ERROR_AUTH_USER_DISABLED = 114

    const val ERROR_2121 = 2121
    const val ERROR_2122 = 2122
    const val ERROR_LEAD_NOT_FOUND_404 = 4040


    /**
     * These have the same values as ERROR_AUTH_LOGIN_PASSWORD and ERROR_AUTH_INCORRECT_CAPTCHA, so
     * a code compared against either name matches equally.
     */
    const val ERROR_110 = 110
    const val ERROR_111 = 111

    /**
     * A ResponseErrorException counts when its error_code string parses to 110 or 401. The
     * fallback -1 is passed for an unparsable code and matches neither, so "abc" yields false
     * while "110" yields true. An HttpException counts only on HTTP status 401. Every other
     * throwable yields false, including one that merely wraps these.
     */
    fun isAuthError(throwable: Throwable): Boolean {
        if (throwable is ResponseErrorException) {
            val code = NumberUtils.parseInt(throwable.error_code, -1)
            return code == ERROR_AUTH_LOGIN_PASSWORD || code == ERROR_AUTH
        } else if (throwable is HttpException) {
            return throwable.code() == ERROR_AUTH
        }
        return false
    }

}
