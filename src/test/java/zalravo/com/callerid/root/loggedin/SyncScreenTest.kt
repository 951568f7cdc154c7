/*
 * Checks the logged-in sync screen: the user and account it shows, switching to another stored
 * account, dropping subscriptions when the activity is destroyed, and logout removing all local
 * state. ready() means the start button is both visible and enabled, i.e. the screen accepts a new
 * sync. rows(table) counts every row regardless of account, so zero after logout means the table
 * is empty for all accounts. periodicWork() returns every entry of the unique periodic work,
 * finished ones included, so logout can check the state of each.
 */
package zalravo.com.callerid.root.loggedin

import android.accounts.AccountManager
import android.preference.PreferenceManager
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.zalravo.callerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.database.ContactRoomDatabase
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.PreferenceHelper

class SyncScreenTest : AppTestBase() {

    private fun MainActivity.ready() = shown(R.id.syncScreenStart) && findViewById<View>(R.id.syncScreenStart).isEnabled

    /**
     * The table name is interpolated into the SQL; only fixed table names are passed in.
     */
    private fun rows(table: String) = ContactRoomDatabase.getInstance(app)!!.openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    private fun periodicWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodicSyncWork").get()

    @Test
    fun showsUserAndAccountAndSwitchesToAnotherStoredAccount() {
        // boris has two accounts with different export rights, so the switched account's details show.
        val activity = loginAs("boris@example.com", "boris-pass2", "Acme Trading")
        waitFor("the user's name") { activity.text(R.id.syncScreenUser) == "Boris Ivanov" }
        assertEquals("Acme Trading\nacme.zalravo.com", activity.text(R.id.syncScreenAccount))
        // The first account's stored user id and contact export right are checked here, before the
        // switch changes them.
        assertEquals("502", PreferenceHelper.getStringPreference("current_user_id"))
        assertFalse(PreferenceHelper.getBooleanPreference("export_contacts_rights"))

        // The dialog lists what LoggedInInteractor stored from the CRM's account list.
        waitFor("the stored accounts in the switch dialog") {
            // Each retry dismisses the previous dialog before clicking again, so dialogs don't
            // stack. Clicking repeats until the dialog lists both stored accounts, since the list
            // may not be saved yet.
            ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
            activity.findViewById<View>(R.id.syncScreenSwitch).performClick()
            dialogItems()?.size == 2
        }
        // Sorted, so the check doesn't depend on the order the accounts were stored in.
        assertEquals(listOf("Acme Trading", "Globex"), dialogItems()!!.sorted())
        pickDialogItem("Globex")
        // ready() alone could still hold for the old account, so the wait also requires the
        // account text to show the chosen one.
        waitFor("the other account, ready") { activity.ready() && activity.text(R.id.syncScreenAccount).startsWith("Globex") }
        assertEquals("Globex\nglobex.zalravo.com", activity.text(R.id.syncScreenAccount))
        assertEquals("Boris Ivanov", activity.text(R.id.syncScreenUser))
        // Subdomain, domain and both export rights are all rewritten from the newly chosen
        // account.
        assertEquals("globex", PreferenceHelper.getStringPreference("subdomain"))
        assertEquals("globex.zalravo.com", PreferenceHelper.getStringPreference("account_domain"))
        assertTrue(PreferenceHelper.getBooleanPreference("export_contacts_rights"))
        assertFalse(PreferenceHelper.getBooleanPreference("export_companies_rights"))
    }

    @Test
    fun closingTheAppStopsTheLoggedInScreensSubscriptions() {
        loginAs()
        screen.pause().stop().destroy()
        // After pause, stop and destroy, the reauth-complete listener must have no observers left.
        assertFalse(App.applicationComponent().oAuthRestRepository().reauthCompleteListener.hasObservers())
    }

    @Test
    fun logoutLeavesNoContactsPreferencesDeviceAccountOrWork() {
        val activity = loginAs(account = "Globex")
        activity.tapSync()
        waitFor("the sync's end") { activity.text(R.id.syncScreenState) == activity.getString(R.string.up_to_date, 2) }
        // Both tables are checked to be non-empty before logout, so the zero counts later prove
        // removal.
        assertEquals(listOf(2, 3), listOf(rows("contacts"), rows("accounts")))
        assertEquals(1, AccountManager.get(app).accounts.size)
        assertEquals(WorkInfo.State.ENQUEUED, periodicWork().single().state)

        activity.findViewById<View>(R.id.syncScreenLogout).performClick()
        waitFor("the login screen") { activity.shown(R.id.loginInput) }
        assertFalse(activity.shown(R.id.syncScreenAccount))
        // Drains the queue of stopped services; at least one of them must be SyncService.
        assertTrue(generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == SyncService::class.java.name })
        waitFor("the cleared tables") { listOf("contacts", "contact_phone_join", "accounts", "call_notes").all { rows(it) == 0 } }
        assertEquals(0, AccountManager.get(app).accounts.size)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // contains must be false, so each key must be removed outright, not just reset to a
        // default.
        for (key in listOf("is_logged_in", "current_account", "current_account_id", "subdomain", "account_domain",
                "user_name", "current_user_id", "export_contacts_rights", "contact_sync_count", "last_sync_date")) {
            assertFalse(key, prefs.contains(key))
        }
        // Checks every entry of the unique work, finished ones included, for the CANCELLED state.
        assertTrue(periodicWork().all { it.state == WorkInfo.State.CANCELLED })
    }
}
