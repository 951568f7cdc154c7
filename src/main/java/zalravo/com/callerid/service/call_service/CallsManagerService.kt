package zalravo.com.callerid.service.call_service

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.interactors.CallInteractor
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor
import zalravo.com.callerid.data.interactors.StartWorkInteractor
import zalravo.com.callerid.data.worker.WorkersManager
import zalravo.com.callerid.utils.NotificationUtils
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.printThrowable

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.zalravo.callerid.R

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Follows one call through the states CallReceiver sends, then stores it through CallInteractor
 * (a pending note when the number belongs to a synced contact) and queues the notes upload.
 */
class CallsManagerService : Service() {

    @Inject
    lateinit var callInteractor: CallInteractor

    @Inject
    lateinit var serviceMessageInteractor: ServiceMessageInteractor

    @Inject
    lateinit var workersManager: WorkersManager

    @Inject
    lateinit var startWorkInteractor: StartWorkInteractor

    /**
     * The same id as SyncService and CallFloatingWindow, so the services share one notification.
     */
    private val notificationId: Int = R.string.call_floating_window_notification_channel

    private val compositeDisposable = CompositeDisposable()

    private var phoneInfo: PhoneInfo? = null

    /**
     * False while an incoming call only rings; its duration then stays 0 and it is saved as missed.
     */
    private var offHook = false

    override fun onCreate() {
        super.onCreate()
        App.applicationComponent().inject(this)
        // NetworkReceiver reports connectivity here; a connection re-queues the upload.
        compositeDisposable.add(startWorkInteractor.startWorkSubject
                .filter { it }
                .subscribe({ workersManager.enqueueCallNotesWork() }, { it.printThrowable() }))
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService from API 26, so every start goes foreground first.
        startForeground(notificationId, createNotification())
        val now = System.currentTimeMillis()
        when (intent?.getStringExtra("serviceState")) {
            "incomingCallStart" -> {
                phoneInfo = PhoneInfo(now, INCOMING)
                offHook = false
            }
            // Duration is counted from the answer.
            "incomingCallOffHook" -> {
                phoneInfo = PhoneInfo(now, INCOMING)
                offHook = true
            }
            "outgoingCallStart" -> {
                phoneInfo = PhoneInfo(now, OUTGOING)
                offHook = true
            }
            "incomingCallEnd", "outgoingCallStateEnd" -> {
                val info = phoneInfo?.copy(endTime = now)
                val number = intent.getStringExtra("phoneNumber")
                phoneInfo = null
                if (info == null || number == null) {
                    stop(startId)
                } else {
                    saveCall(number, info, startId)
                }
            }
        }
        return START_NOT_STICKY
    }

    private fun saveCall(number: String, info: PhoneInfo, startId: Int) {
        val duration = if (offHook) info.endTime - info.startTime else 0L
        compositeDisposable.add(callInteractor.saveCalls(number, duration.toDouble(), info.callType, duration > 0)
                .observeOn(foreground())
                .subscribe({
                    workersManager.enqueueCallNotesWork()
                    stop(startId)
                }, {
                    it.printThrowable()
                    stop(startId)
                }))
    }

    /**
     * Stops only when no later call has started the service again; the other services then re-post
     * the shared notification.
     */
    private fun stop(startId: Int) {
        if (stopSelfResult(startId)) {
            stopForeground(true)
            serviceMessageInteractor.messageSubject.onNext(true)
        }
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun createNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flag)
        val title = getString(R.string.call_note_notification_channel)
        val text = getString(R.string.caller_id_active)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.newNotificationO(this, title, text, NotificationUtils.CALL_NOTE_NOTIFICATION_CHANNEL, pendingIntent)
        } else {
            NotificationUtils.newNotification(this, title, text, pendingIntent)
        }
        return builder.build()
    }

    companion object {
        /**
         * Call types as CallInteractor reads them: 1 is sent as outbound, anything else as inbound.
         */
        private const val OUTGOING = 1
        private const val INCOMING = 2
    }
}
