/*
 * Robolectric start-up checks built on AppTestBase: a first launch shows the tutorial's first
 * page, and loginAs ends on a sync screen with the account view shown.
 */
package zalravo.com.callerid

import android.widget.TextView
import com.zalravo.callerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTestBase() {
    @Test
    fun launcherOpensTheTutorialFirst() {
        // No tutorial_complete preference is set here, so a fresh start opens the tutorial.
        val activity = launch()
        assertTrue(activity.shown(R.id.tutorialTitleText))
        assertEquals(activity.getString(R.string.tutorial_page_1_title),
            activity.findViewById<TextView>(R.id.tutorialTitleText).text.toString())
    }

    @Test
    fun loginWorksEndToEnd() {
        val activity = loginAs()
        assertTrue(activity.shown(R.id.syncScreenAccount))
    }
}
