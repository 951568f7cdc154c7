/*
 * Drives caller id end to end. After a sync, phone-state and outgoing-call broadcasts reach the
 * app, and Device runs whatever services they start. The tests then check the floating call window
 * and the pending call notes. Device keeps one ServiceController per service class, so repeated
 * starts reach the same service instance through startCommand with rising start ids, as on a
 * device. callWindow() finds the overlay among views added to the shadow window manager by its
 * CALL_WINDOW tag. summary() reduces a note to phone, entity, assignee, call type, status and
 * whether it lasted at least a second.
 */
package zalravo.com.callerid.service.call_service

import android.app.Service
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.work.WorkManager
import com.zalravo.callerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.data.database.ContactRoomDatabase
import zalravo.com.callerid.data.models.notes.CallNoteModel
import zalravo.com.callerid.io
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.TimeFormatUtils

/** The phone around the app in call tests (CallNotesTest uses it too): synced contacts, calls, started services. */
internal class Device(private val host: AppTestBase) {
    /**
     * Keyed by service class name; holds the controller whose service instance later intents
     * reach.
     */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Rises with each startCommand, so the first start gets id 1.
     */
    private var startId = 0
    private val db get() = ContactRoomDatabase.getInstance(host.app)!!
    /**
     * Read on each use, so it follows the account logged in at that moment.
     */
    private val account get() = PreferenceHelper.getStringPreference("current_account_id")

    /** Runs the services the app started, one instance per class as on a device. */
    @Suppress("UNCHECKED_CAST")
    fun runStartedServices() {
        while (true) {
            // Loops until the queue is empty. A service started by another service's startCommand
            // is popped in a later iteration of the same call.
            val intent = shadowOf(host.app).nextStartedService ?: return
            val name = intent.component!!.className
            // Created only on the first intent for a class; later intents go to the same
            // controller.
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                .withIntent(intent).startCommand(0, ++startId)
        }
    }

    /**
     * Null for a class that was never started.
     */
    fun service(cls: Class<out Service>): Service? = services[cls.name]?.get()

    /** Logs in and syncs Acme's 605 contacts through SyncService. */
    fun syncAcme() {
        host.loginAs().findViewById<View>(R.id.syncScreenStart).performClick()
        // Services are drained inside the wait condition because the sync runs only once its
        // started service is run here.
        host.waitFor("the synced contacts") { runStartedServices(); io { db.contactDao().getAllContactsCount(account) } == 605 }
    }

    /** The phone-state broadcast for [state] (null: the outgoing-call broadcast), then the services it started. */
    fun broadcast(state: String?, number: String?) {
        // A null state sends the outgoing-call broadcast with the number as EXTRA_PHONE_NUMBER.
        // Otherwise the phone-state broadcast carries the state and the incoming number.
        host.app.sendBroadcast(if (state == null) Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number)
            else Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        // Idles the main looper so the receivers run and queue their services before they are
        // drained.
        shadowOf(Looper.getMainLooper()).idle()
        runStartedServices()
    }

    /** Off-hook, a second of talk, then idle. */
    fun talk(number: String?) {
        broadcast(EXTRA_STATE_OFFHOOK, number)
        // One second of call time, so the note's duration reaches the 1000 ms that summary()
        // checks.
        host.idleFor("a second of the call", 1000)
        broadcast(EXTRA_STATE_IDLE, number)
    }

    fun notes(): List<CallNoteModel> = io { db.notesDao().getAllPendingNotesForAccount(account).blockingGet() }

    /**
     * Null until callNotesWork has been enqueued.
     */
    fun noteWork() = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("callNotesWork").get().singleOrNull()
}

class CallerIdTest : AppTestBase() {
    private val device = Device(this)

    private fun callWindow(): View? = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.firstOrNull { it.tag == CallFloatingWindow.CALL_WINDOW }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun CallNoteModel.summary() = listOf(phone, entityId, assignTo, callType, callStatus, duration >= 1000)

    @Test
    fun callsOfContactsShowTheWindowAndLeaveNotes() {
        device.syncAcme()
        // A ringing call from a synced number opens the window with the contact's name and
        // company.
        device.broadcast(EXTRA_STATE_RINGING, "+12025550143")
        waitFor("the call window") { callWindow() != null }
        val window = callWindow()!!
        assertEquals(listOf("John Smith", "Smith & Co"),
            listOf(window.text(R.id.floatingWindowContactName), window.text(R.id.floatingWndowCompany)))

        device.talk("+12025550143")
        waitFor("the answered call's note") { device.notes().isNotEmpty() }
        // The call type line carries a count in parentheses, here 1.
        assertEquals(app.getString(R.string.accepted_call) + " (1)", window.text(R.id.floatingWindowCallType))
        assertNotEquals(TimeFormatUtils.getDuration(0), window.text(R.id.floatingWindowCallDuration))
        // The note stores the number without its plus sign, e.g. "+12025550143" becomes
        // "12025550143".
        assertEquals(listOf("12025550143", "1", 501, 2, 4, true), device.notes().single().summary())

        // The phone states of this outgoing call carry no number.
        device.broadcast(null, "+442079460958")
        device.talk(null)
        waitFor("the outgoing call's note") { device.notes().size == 2 }
        // The note takes its number from the earlier outgoing-call broadcast, since the phone
        // states carried none.
        assertEquals(listOf("442079460958", "3", 502, 1, 4, true), device.notes()[1].summary())
    }

    @Test
    fun unknownNumbersAreIgnoredAndMissedCallsMarked() {
        device.syncAcme()
        device.broadcast(EXTRA_STATE_RINGING, "+19995550000")
        // For a number no synced contact has, the floating window service stops itself and adds no
        // window.
        waitFor("the lookup") { shadowOf(device.service(CallFloatingWindow::class.java)).isStoppedBySelf }
        device.broadcast(EXTRA_STATE_IDLE, "+19995550000")
        // The note work is enqueued at the call's end even though no note was written.
        waitFor("the call's end") { device.noteWork() != null }
        assertNull(callWindow())
        assertEquals(emptyList<CallNoteModel>(), device.notes())

        device.broadcast(EXTRA_STATE_RINGING, "+14155550042")
        waitFor("the call window") { callWindow() != null }
        device.broadcast(EXTRA_STATE_IDLE, "+14155550042")
        waitFor("the missed call's note") { device.notes().isNotEmpty() }
        assertEquals(listOf("Client 42", app.getString(R.string.missed_calls) + " (1)"),
            listOf(callWindow()!!.text(R.id.floatingWindowContactName), callWindow()!!.text(R.id.floatingWindowCallType)))
        // Without an off-hook state the call lasts under a second, so the last field is false.
        assertEquals(listOf("14155550042", "10042", 501, 2, 6, false), device.notes().single().summary())
    }
}
