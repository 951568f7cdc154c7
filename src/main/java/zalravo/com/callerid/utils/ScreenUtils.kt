/*
 * Converts dp to whole pixels with the context's display metrics, dropping the fraction; for
 * example, 3dp at density 1.5 gives 4.
 */
package zalravo.com.callerid.utils

import android.content.Context
import android.util.TypedValue

object ScreenUtils {
    fun convertDIPToPixels(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
