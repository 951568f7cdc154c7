/*
 * A WorkManager worker whose doWork() runs synchronously on WorkManager's background thread, with
 * CallInteractor field-injected from the application component. doWork() reads the pending notes,
 * sends them and then deletes them, blocking on each step in turn.
 */
package zalravo.com.callerid.data.worker

import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.interactors.CallInteractor
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.printThrowable

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import javax.inject.Inject

/**
 * Sends the current account's pending call notes to the CRM and deletes them once sent; a failed
 * upload keeps them and retries.
 */
class CallNotesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @Inject
    lateinit var callInteractor: CallInteractor

    init {
        // Injection runs in init, before doWork, so callInteractor is set whenever work starts.
        App.applicationComponent().inject(this)
    }

    override fun doWork(): Result {
        val accountId = PreferenceHelper.getStringPreference("current_account_id")
        return try {
            val notes = callInteractor.getAllPendingNotesForAccount(accountId).blockingGet()
            if (notes.isNotEmpty()) {
                callInteractor.sendAllNotesForAccount(notes).blockingLast()
                // Runs only after blockingLast() returns without error, so notes are deleted only
                // once sending has completed.
                callInteractor.deletePendingNotes(accountId).blockingGet()
            }
            Result.success()
        } catch (e: Exception) {
            printThrowable(e)
            Result.retry()
        }
    }
}
