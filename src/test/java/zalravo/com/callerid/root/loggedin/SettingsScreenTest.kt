/*
 * Drives the logged-in settings screen through the real MainActivity. Each test logs in, opens
 * settings from the sync screen with openSettings, then clicks views by id and checks both the
 * on-screen text and the stored preferences. The behaviours covered are the own-contacts filter,
 * the sync period, leaving by the back button or the back key, deleting the account's contacts
 * behind a confirmation dialog, and the periodic sync timer. contacts() counts rows for the
 * account id currently stored in preferences, so it follows whichever account loginAs picked.
 * periodicWork() keeps only the unfinished entry of the unique periodicSyncWork, which lets the
 * timer test see a new request replace the old one.
 */
package zalravo.com.callerid.root.loggedin

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.zalravo.callerid.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.data.database.ContactRoomDatabase
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.PreferenceHelper

class SettingsScreenTest : AppTestBase() {

    /**
     * Kotlin calls performClick on whatever findViewById returns, so a wrong id throws here rather
     * than failing at a later assertion.
     */
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.openSettings() {
        click(R.id.syncScreenSettings)
        // Both conditions must hold, so the wait ends only once the settings screen has fully
        // replaced the sync screen.
        waitFor("the settings screen") { shown(R.id.prefListBackButton) && !shown(R.id.syncScreenStart) }
    }

    /**
     * Counts through Room's SQLite helper rather than a DAO. The account id bound to the
     * placeholder keeps rows of other accounts out of the count.
     */
    private fun contacts(): Int = ContactRoomDatabase.getInstance(app)!!.openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM contacts WHERE accountId = ?", arrayOf<Any?>(PreferenceHelper.getStringPreference("current_account_id")))
        .use { it.moveToFirst(); it.getInt(0) }

    /**
     * singleOrNull returns null both when no entry is pending and when more than one is. After a
     * reschedule, the old request must already be finished for the new one to be returned.
     */
    private fun periodicWork(): WorkInfo? = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodicSyncWork").get()
        .singleOrNull { !it.state.isFinished }

    /**
     * Re-reads the latest dialog on every call, so it must follow a click that opened the time
     * picker.
     */
    private fun timePicker() = ShadowDialog.getLatestDialog() as TimePickerDialog

    @Test
    fun settingsOpenSaveTheirChoicesAndGoBack() {
        val activity = loginAs(account = "Globex")
        activity.openSettings()

        // A single click must leave the filter on, as both the preference and the description line
        // show.
        activity.click(R.id.prefMyContactsContainer)
        assertTrue(PreferenceHelper.getBooleanPreference("only_my_contacts"))
        assertEquals(activity.getString(R.string.pref_list_my_contacts_enabled), activity.text(R.id.prefListMyContactsDescription))

        activity.click(R.id.prefTimeFilterContainer)
        pickDialogItem(activity.getString(R.string.past_month))
        assertEquals(activity.getString(R.string.past_month), PreferenceHelper.getStringPreference("sync_period"))
        // The expected description embeds the start of the period: today minus one month, rendered
        // in the default locale's short date style.
        val monthAgo = DateTime.now().minusMonths(1).toString(DateTimeFormat.shortDate())
        assertEquals(activity.getString(R.string.address_book_sync_period_enabled_text, monthAgo), activity.text(R.id.prefListTimeDescription))

        activity.click(R.id.prefListBackButton)
        waitFor("the sync screen after the back button") { activity.shown(R.id.syncScreenStart) && !activity.shown(R.id.prefListBackButton) }

        activity.openSettings()
        // The back key must close settings without finishing the activity; the isFinishing check
        // below proves that.
        activity.onBackPressed()
        waitFor("the sync screen after the back key") { activity.shown(R.id.syncScreenStart) && !activity.shown(R.id.prefListBackButton) }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun deleteContactsAsksThenRemovesTheAccountsContacts() {
        val activity = loginAs(account = "Globex")
        activity.tapSync()
        // The account syncs two contacts, so the state line reads up_to_date with a count of 2.
        waitFor("the sync's end") { activity.text(R.id.syncScreenState) == activity.getString(R.string.up_to_date, 2) }
        assertEquals(2, contacts())
        activity.openSettings()

        activity.click(R.id.prefDeleteContainer)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Cancelling must only close the dialog, and the contact count stays at 2.
        waitFor("the dialog closed") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(2, contacts())

        activity.click(R.id.prefDeleteContainer)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast marks the end of the deletion. After it, the rows are gone and the sync
        // counter and last sync date are reset to 0.
        waitFor("the contacts_deleted toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.contacts_deleted) }
        assertEquals(0, contacts())
        assertEquals(0, PreferenceHelper.getIntPreference("contact_sync_count"))
        assertEquals(0L, PreferenceHelper.getLongPreference("last_sync_date"))
    }

    @Test
    fun timerKeepsAFifteenMinuteFloorAndTheWorkerSyncs() {
        val activity = loginAs(account = "Globex")
        val first = periodicWork()!!
        // A fresh login schedules the periodic work once a day: 24 × 3,600,000 = 86,400,000 ms.
        assertEquals(24 * 3600_000L, first.periodicityInfo!!.repeatIntervalMillis)
        activity.openSettings()

        activity.click(R.id.prefSyncTimerContainer)
        // 0 h 05 min is below the floor, so the stored interval is raised to 15 min, i.e. 900,000
        // ms.
        timePicker().updateTime(0, 5)
        timePicker().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(15 * 60_000L, PreferenceHelper.getLongPreference("sync_interval"))
        // Waits for a pending entry whose id differs from the first request, which shows the work
        // was rescheduled.
        waitFor("the work rescheduled") { periodicWork()?.id.let { it != null && it != first.id } }
        val work = periodicWork()!!
        assertEquals(15 * 60_000L, work.periodicityInfo!!.repeatIntervalMillis)

        assertEquals(0, contacts())
        // The test driver marks both the initial and the period delay as met, so the worker runs
        // at once instead of after 15 minutes.
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setInitialDelayMet(work.id)
        driver.setPeriodDelayMet(work.id)
        // Two synced contacts show the worker ran. Being ENQUEUED again shows the periodic work is
        // waiting for its next run.
        waitFor("the worker's sync") { contacts() == 2 && periodicWork()?.state == WorkInfo.State.ENQUEUED }

        // The picker opens at the stored interval; Reset puts back one day.
        activity.click(R.id.prefSyncTimerContainer)
        assertEquals(15, shadowOf(timePicker()).minute)
        timePicker().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The neutral button is Reset; the wait checks that the one-day interval reached the
        // scheduled work as well as the preference.
        waitFor("the one-day work") { periodicWork()?.periodicityInfo?.repeatIntervalMillis == 24 * 3600_000L }
        assertEquals(24 * 3600_000L, PreferenceHelper.getLongPreference("sync_interval"))
    }
}
