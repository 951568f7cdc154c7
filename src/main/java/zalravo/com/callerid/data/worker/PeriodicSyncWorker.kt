package zalravo.com.callerid.data.worker

import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.interactors.SyncInteractor
import zalravo.com.callerid.utils.PreferenceHelper

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import javax.inject.Inject

/**
 * Runs the contact sync in the worker's own thread (a foreground service can't be started from the
 * background on newer Android) and records when the next run is due.
 */
class PeriodicSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @Inject
    lateinit var syncInteractor: SyncInteractor

    init {
        App.applicationComponent().inject(this)
    }

    override fun doWork(): Result {
        PreferenceHelper.savePreference("next_update_scheduled", System.currentTimeMillis() + WorkersManager.syncInterval())
        syncInteractor.initSync().blockingLast(SyncInteractor.SyncState.DEFAULT)
        return Result.success()
    }
}
