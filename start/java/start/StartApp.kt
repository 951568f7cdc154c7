/*
 * Under Robolectric with native graphics, start() sets up the surroundings first: the CRM server
 * on port 443 from the JSON data, the in-memory keystore provider and the optional tutorial flag.
 * It then builds the launcher activity and idles its main looper. Finally it hands the decor view
 * to printTexts, which walks it depth-first, and to a Canvas for the picture. The server is
 * stopped last.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidkeystore.AndroidKeyStoreProvider
import crm.CrmServer
import java.io.File
import java.nio.file.Paths
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import zalravo.com.callerid.utils.IS_TUTORIAL_COMPLETE

/**
 * Starts the stand-in CRM, launches the app through its manifest's launcher activity, prints the
 * texts on the screen it shows and writes target/start/screen.png. Run by `bash start/run`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = CrmServer.start(Paths.get("stubs/crm/data.json"), 443)
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        // Only the exact string "true" counts. commit() writes synchronously, so the flag is
        // stored before the activity is built below.
        if (System.getProperty("tutorialComplete") == "true") {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_TUTORIAL_COMPLETE, true).commit()
        }
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Thirty rounds of running queued main-looper tasks, with 100 ms of real time between
        // them, give about three seconds for background work to post its results.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val decor = activity.window.decorView
        printTexts(decor)
        // The decor view's width and height come from the layout done while idling; a zero size
        // would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start/screen.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.simpleName}, picture: ${png.absolutePath}")
        server.stop()
    }

    private fun printTexts(view: View) {
        // A view that is not shown is skipped together with everything under it.
        if (!view.isShown) return
        // Text wins over hint: a field showing only its hint prints the hint, and a TextView with
        // neither prints nothing.
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            println("${view.javaClass.simpleName}: ${if (view.text.isNotEmpty()) view.text else view.hint}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
