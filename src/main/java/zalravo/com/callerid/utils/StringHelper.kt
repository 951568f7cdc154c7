/*
 * Reads resource strings through the application context, with no caller Context needed, and
 * strips phone numbers down to their digits.
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App

object StringHelper {
    fun getStringById(id: Int): String = App.applicationContext().getString(id)

    /** Keeps the digits only, e.g. "+7 (916) 123-45-67" -> "79161234567". */
    fun trimNumber(number: String): String = number.filter { it.isDigit() }
}
