/*
 * Tests the path from phone-state broadcasts to call notes at the CRM, driven through Device.
 * Finished calls become pending notes and queue an upload, whose constraints the test releases
 * with networkUp. The notes then arrive with direction, status and account fields and leave the
 * pending list. With the CRM down, the upload fails once, stays enqueued and keeps its note; after
 * a restart and a connectivity broadcast it delivers.
 */
package zalravo.com.callerid.data.worker

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import androidx.work.WorkInfo
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.service.call_service.Device

class CallNotesTest : AppTestBase() {
    private val device = Device(this)

    /** The network is there, as WorkManager sees it. */
    private fun networkUp() = WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(device.noteWork()!!.id)

    @Test
    fun finishedCallsReachTheCrmAsNotes() {
        device.syncAcme()
        // The first call starts with RINGING and is expected as inbound; the second starts with a
        // null state and is expected as outbound.
        device.broadcast(EXTRA_STATE_RINGING, "+12025550143")
        device.talk("+12025550143")
        device.broadcast(null, "+442079460958")
        device.talk("+442079460958")
        // Both notes must be pending and the upload queued before the constraints are released,
        // since the test driver holds the work until then.
        waitFor("two pending notes and their upload queued") { device.notes().size == 2 && device.noteWork() != null }
        networkUp()
        waitFor("the notes at the CRM") { crm.notes().size == 2 }
        assertEquals(listOf(listOf("12025550143", "inbound", 4, "501", "acme", "1001"), listOf("442079460958", "outbound", 4, "501", "acme", "1001")),
            crm.notes().map { listOf(it["phone_number"].asString, it["direction"].asString, it["call_status"].asInt,
                it["responsible_user_id"].asString, it["account"].asString, it["account_id"].asString) })
        // Durations follow real elapsed time, so only the range 1 to 2 is checked.
        assertEquals(listOf(true, true), crm.notes().map { it["duration"].asInt in 1..2 })
        waitFor("no pending notes") { device.notes().isEmpty() }
    }

    @Test
    fun notesWaitOfflineAndGoOnReconnect() {
        device.syncAcme()
        device.broadcast(EXTRA_STATE_RINGING, "+14155550042")
        // Ringing straight to idle, an unanswered call, still leaves one pending note.
        device.broadcast(EXTRA_STATE_IDLE, "+14155550042")
        waitFor("a pending note and its upload queued") { device.notes().size == 1 && device.noteWork() != null }
        crm.stop()
        networkUp()
        // One run attempt with the state back at ENQUEUED means the upload failed and is waiting
        // to retry, not failed for good.
        waitFor("the failed upload") { device.noteWork()!!.runAttemptCount == 1 && device.noteWork()!!.state == WorkInfo.State.ENQUEUED }
        assertEquals(1, device.notes().size)

        crm.restart()
        // After the connectivity broadcast, the same upload must still be enqueued.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WorkInfo.State.ENQUEUED, device.noteWork()!!.state)
        // Constraints are released again so the retry can run under the test driver.
        networkUp()
        waitFor("the note at the CRM") { crm.notes().size == 1 && device.notes().isEmpty() }
        assertEquals("14155550042", crm.notes().single()["phone_number"].asString)
    }
}
