/*
 * Language checks read the JVM default locale's language code afresh on every call.
 */
package zalravo.com.callerid.utils

import java.util.Locale

object LocaleUtils {
    fun getLocaleLanguage(): String = Locale.getDefault().language

    fun isRussian(): Boolean = getLocaleLanguage() == "ru"

    fun isSpanish(): Boolean = getLocaleLanguage() == "es"
}
