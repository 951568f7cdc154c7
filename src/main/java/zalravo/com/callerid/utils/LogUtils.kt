/*
 * Logcat helpers: debug lines and errors go under the fixed CallerId tag unless a caller object
 * supplies its class's simple name.
 */
package zalravo.com.callerid.utils

import android.util.Log

private const val TAG = "CallerId"

fun debugLog(msg: String) {
    Log.d(TAG, msg)
}

fun debugLog(caller: Any, msg: String) {
    Log.d(caller.javaClass.simpleName, msg)
}

fun printThrowable(t: Throwable) {
    Log.e(TAG, t.message, t)
}

/**
 * The JVM name keeps this extension from clashing with the top-level printThrowable(Throwable),
 * which has the same JVM signature.
 */
@JvmName("printThrowableExt")
fun Throwable.printThrowable() = printThrowable(this)

fun printDebugThrowable(t: Throwable) {
    Log.d(TAG, t.message, t)
}
