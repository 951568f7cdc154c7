/*
 * Walks the tutorial slides and the permission step after the last one. askAndAnswer plays the
 * system's part: after the forward tap it checks that Dexter's activity was started and builds it
 * from that intent. It then reads the permission request Dexter made, grants the undenied
 * permissions on the shadow application, and delivers the results. When everything is granted, the
 * app opens the overlay-permission settings for its own package, marks the tutorial complete and
 * shows the login screen. A denial shows a toast and keeps the tutorial, and the next forward tap
 * asks only for what is still missing.
 */
package zalravo.com.callerid.root.tutorial

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.karumi.dexter.DexterActivity
import com.zalravo.callerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.utils.PreferenceHelper

class TutorialTest : AppTestBase() {
    private fun MainActivity.title() = findViewById<TextView>(R.id.tutorialTitleText).text.toString()

    private fun MainActivity.forward() = findViewById<View>(R.id.tutorialButtonForward).performClick()

    /** Forward from the last info slide: Dexter starts its activity; the user answers its system dialog. */
    private fun MainActivity.askAndAnswer(denied: Set<String> = emptySet()): List<String> {
        forward()
        // nextStartedActivity pops the queue in order: first Dexter's own activity, then below the
        // permission request it starts.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, intent.component?.className)
        // Resolving the intent proves Dexter's activity is declared for the app.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, intent).create().get()
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).nextStartedActivity.action)
        val request = shadowOf(dexter).lastRequestedPermission
        val asked = request.requestedPermissions.toList()
        // Grants on the shadow application before delivering the results, so later permission
        // checks agree with the answers.
        shadowOf(app).grantPermissions(*(asked - denied).toTypedArray())
        // Results follow the order of the request. For example, with four permissions asked and
        // CALL_PHONE denied, only the third entry is PERMISSION_DENIED when CALL_PHONE is third.
        val results = asked.map { if (it in denied) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED }
        dexter.onRequestPermissionsResult(request.requestCode, asked.toTypedArray(), results.toIntArray())
        waitFor("Dexter to finish") { dexter.isFinishing }
        return asked
    }

    private fun MainActivity.assertLoginReplacedTutorial() {
        // The next activity started after Dexter's two intents must be the overlay settings
        // screen.
        val overlay = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.action)
        assertEquals("package:${app.packageName}", overlay.dataString)
        waitFor("the login screen") { shown(R.id.loginButton) }
        assertFalse(shown(R.id.tutorialTitleText))
        assertTrue(PreferenceHelper.getBooleanPreference("tutorial_complete"))
    }

    @Test
    fun slidesThenGrantedPermissionsOpenOverlaySettingsAndLogin() {
        val activity = launch()
        assertEquals(activity.getString(R.string.tutorial_page_1_title), activity.title())
        activity.forward()
        activity.forward()
        assertEquals(activity.getString(R.string.tutorial_page_3_title), activity.title())
        // Back from slide 3 returns to slide 2; two forward taps then reach slide 4.
        activity.findViewById<View>(R.id.tutorialButtonBack).performClick()
        assertEquals(activity.getString(R.string.tutorial_page_2_title), activity.title())
        activity.forward()
        activity.forward()
        assertEquals(activity.getString(R.string.tutorial_page_4_title), activity.title())
        // The flag stays unset until the permissions are granted.
        assertFalse(PreferenceHelper.getBooleanPreference("tutorial_complete"))

        assertEquals(setOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS), activity.askAndAnswer().toSet())
        activity.assertLoginReplacedTutorial()
    }

    @Test
    fun deniedPermissionKeepsTutorialAndTheNextTapAsksAgain() {
        val activity = launch()
        // Three forward taps go from slide 1 to slide 4, the last info slide.
        repeat(3) { activity.forward() }
        activity.askAndAnswer(denied = setOf(Manifest.permission.CALL_PHONE))
        assertEquals(activity.getString(R.string.give_permissions), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.shown(R.id.tutorialTitleText))
        assertFalse(activity.shown(R.id.loginButton))
        // No overlay settings intent was queued after the denial.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(PreferenceHelper.getBooleanPreference("tutorial_complete"))

        // The earlier grants persist on the shadow application, so the second request lists
        // CALL_PHONE alone.
        assertEquals(listOf(Manifest.permission.CALL_PHONE), activity.askAndAnswer())
        activity.assertLoginReplacedTutorial()
    }
}
