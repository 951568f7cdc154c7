/*
 * Runs SyncService against the CRM server the tests talk to. The behaviours covered are a full
 * sync with phone joins, a repeat sync fetching only changed contacts, pausing on network loss and
 * resuming on reconnect, the own-contacts filter, and missing export rights. Progress is read from
 * the service's notification text through waitForText, with a 60-second limit. count() binds the
 * current account id to the single placeholder every caller's clause holds. A second sync is
 * started by clicking start, then handing the queued intent to the same controller with start id
 * 2.
 */
package zalravo.com.callerid.service.sync_service

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import com.zalravo.callerid.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkInfo
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.data.database.ContactRoomDatabase
import zalravo.com.callerid.utils.PreferenceHelper

class SyncServiceTest : AppTestBase() {
    private val db get() = ContactRoomDatabase.getInstance(app)!!

    private fun count(sql: String): Int = db.query("SELECT COUNT(*) FROM $sql",
        arrayOf(PreferenceHelper.getStringPreference("current_account_id"))).use { it.moveToFirst(); it.getInt(0) }

    private fun waitForText(service: ServiceController<SyncService>, text: String) =
        waitFor("the notification \"$text\"", 60000) { text(service) == text }

    /**
     * Pops the next started service and fails unless it is SyncService.
     */
    private fun nextSyncStart(): Intent = shadowOf(app).nextStartedService.also {
        assertEquals(SyncService::class.java.name, it.component?.className)
    }

    private fun connectivity(state: NetworkInfo.State) {
        // The detailed state is the one with the same name as the plain state, on a connected-type
        // Wi-Fi network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The condition is always true; the wait only lets the connectivity broadcast be handled
        // before returning.
        waitFor("the broadcast") { true }
    }

    @Test
    fun syncStoresEveryPageWithPhonesThenFetchesOnlyChangedContacts() {
        val dataTime = System.currentTimeMillis()
        val activity = loginAs()
        // If-Modified-Since has one-second steps: let the stand-in's data age past it.
        waitFor("the stand-in's data to age") { System.currentTimeMillis() >= dataTime + 2000 }
        val service = activity.tapSync()
        // The first sync stores all 605 contacts.
        waitForText(service, app.getString(R.string.up_to_date, 605))
        assertEquals(605, count("contacts WHERE accountId = ?"))
        // There is one more phone join row than there are contacts, and the number 14155550600
        // appears exactly once.
        assertEquals(606, count("contact_phone_join WHERE accountId = ?"))
        assertEquals(1, count("contact_phone_join WHERE accountId = ? AND phoneNumberId = '14155550600'"))

        crm.modifyContact("acme", 3, mapOf("name" to "Mary Brown"))
        crm.modifyContact("acme", 10007, mapOf("name" to "Client Seven", "phones" to listOf("+1 415 555-7777")))
        // Emptying the local table shows that the next sync re-inserts only what it fetched: the
        // two changed contacts.
        db.openHelper.writableDatabase.execSQL("DELETE FROM contacts")
        activity.findViewById<View>(R.id.syncScreenStart).performClick()
        // Same controller, start id 2, so the running service instance handles the second sync.
        service.withIntent(nextSyncStart()).startCommand(0, 2)
        waitForText(service, app.getString(R.string.up_to_date, 2))
        assertEquals(1, count("contacts WHERE accountId = ? AND id = '3' AND name = 'Mary Brown'"))
        assertEquals(1, count("contact_phone_join WHERE accountId = ? AND contactId = '10007' AND phoneNumberId = '14155557777'"))
    }

    @Test
    fun standInDownPausesSyncAndReconnectResumesIt() {
        val activity = loginAs()
        // The hosts file's text is saved, emptied while the server is down, then written back
        // before the restart.
        val hosts = File("target/crm/hosts")
        val names = hosts.readText()
        connectivity(NetworkInfo.State.DISCONNECTED)
        hosts.writeText("")
        crm.stop()
        val service = activity.tapSync()
        waitForText(service, app.getString(R.string.sync_network_error))
        // A network failure sets sync_paused and stores no contacts.
        assertTrue(PreferenceHelper.getBooleanPreference("sync_paused"))
        assertEquals(0, count("contacts WHERE accountId = ?"))

        hosts.writeText(names)
        crm.restart()
        // The reconnect broadcast queues a new SyncService start, which is run on the same
        // controller to resume the sync.
        connectivity(NetworkInfo.State.CONNECTED)
        service.withIntent(nextSyncStart()).startCommand(0, 2)
        waitForText(service, app.getString(R.string.up_to_date, 605))
    }

    @Test
    fun onlyMyContactsKeepsTheUsersOwn() {
        val activity = loginAs()
        activity.findViewById<View>(R.id.syncScreenSettings).performClick()
        waitFor("the settings screen") { activity.shown(R.id.prefMyContactsContainer) }
        activity.findViewById<View>(R.id.prefMyContactsContainer).performClick()
        activity.findViewById<View>(R.id.prefListBackButton).performClick()
        waitFor("the sync screen") { activity.shown(R.id.syncScreenStart) }
        val service = activity.tapSync()
        waitForText(service, app.getString(R.string.up_to_date, 303))
        // With the filter on, only 303 of 605 contacts are synced, and every one is assigned to
        // user 501.
        assertEquals(0, count("contacts WHERE accountId = ? AND responsibleUserId != 501"))
    }

    @Test
    fun noExportRightsShowsTheRightsErrorAndFetchesNothing() {
        val activity = loginAs("boris@example.com", "boris-pass2")
        val service = activity.tapSync()
        // The second user's account lacks export rights, so the sync shows give_rights and fetches
        // nothing.
        waitForText(service, app.getString(R.string.give_rights))
        assertEquals(0, count("contacts WHERE accountId = ?"))
    }
}
