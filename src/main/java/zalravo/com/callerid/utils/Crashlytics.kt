/*
 * Thin wrappers over the FirebaseCrashlytics singleton that record exceptions, log lines and
 * boolean custom keys.
 */
package zalravo.com.callerid.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object Crashlytics {
    fun logExceptionKtx(e: Throwable) = FirebaseCrashlytics.getInstance().recordException(e)

    /**
     * A null text is dropped instead of being logged.
     */
    fun log(text: String?) {
        text?.let { FirebaseCrashlytics.getInstance().log(it) }
    }

    fun setBool(key: String, value: Boolean) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)
}
