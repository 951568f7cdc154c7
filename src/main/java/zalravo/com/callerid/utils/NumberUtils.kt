/*
 * Parses an Int, returning default for null, non-numeric or out-of-range text.
 */
package zalravo.com.callerid.utils

object NumberUtils {
    fun parseInt(text: String?, default: Int): Int = text?.toIntOrNull() ?: default
}
