package zalravo.com.callerid.data.worker

import zalravo.com.callerid.utils.PreferenceHelper

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WorkersManager @Inject constructor(private val context: Context) {

    /**
     * Schedules the periodic contact sync every sync_interval, first at next_update_scheduled (or
     * one interval from now when that has passed). replace = true re-schedules work already queued,
     * as after the interval is changed in settings.
     */
    fun enqueuePeriodicSyncWork(replace: Boolean = false) {
        val interval = syncInterval()
        val now = System.currentTimeMillis()
        var next = PreferenceHelper.getLongPreference("next_update_scheduled")
        if (next <= now) {
            next = now + interval
            PreferenceHelper.savePreference("next_update_scheduled", next)
        }
        val request = PeriodicWorkRequest.Builder(PeriodicSyncWorker::class.java, interval, TimeUnit.MILLISECONDS)
                .setInitialDelay(next - now, TimeUnit.MILLISECONDS)
                .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PERIODIC_SYNC_WORK,
                if (replace) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /**
     * Uploads the pending call notes once a network is available.
     */
    fun enqueueCallNotesWork() {
        val request = OneTimeWorkRequest.Builder(CallNotesWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
        WorkManager.getInstance(context).enqueueUniqueWork(CALL_NOTES_WORK, ExistingWorkPolicy.KEEP, request)
    }

    fun cancelAllWork() {
        WorkManager.getInstance(context).cancelAllWork()
    }

    companion object {
        private const val PERIODIC_SYNC_WORK = "periodicSyncWork"
        private const val CALL_NOTES_WORK = "callNotesWork"

        /**
         * sync_interval in milliseconds, 24 hours when unset.
         */
        fun syncInterval(): Long =
                PreferenceHelper.getLongPreference("sync_interval").takeIf { it > 0 } ?: TimeUnit.DAYS.toMillis(1)
    }
}
