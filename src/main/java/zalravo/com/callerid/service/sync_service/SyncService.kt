/*
 * Runs contact sync as a foreground service and keeps one status notification up to date.
 * onStartCommand first handles control extras (stop, open the app, logout, pause or resume), each
 * of which can return early. Otherwise it posts a progress notification, stops if the user is not
 * logged in, and subscribes to three streams: service messages, sync state changes and the sync
 * itself. Every notification is built by createNotificationText, which calls createNotification;
 * its action button sends an intent back to this service. The "sync_paused" preference and
 * compositeDisposable are shared between the start path, the subscriptions and stop().
 */
package zalravo.com.callerid.service.sync_service

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor
import zalravo.com.callerid.data.interactors.SyncInteractor
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.debugLog
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.printThrowable
import zalravo.com.callerid.utils.NotificationUtils
import zalravo.com.callerid.utils.PermissionUtils
import zalravo.com.callerid.utils.PreferenceHelper.getBooleanPreference
import zalravo.com.callerid.utils.PreferenceHelper.getIntPreference
import zalravo.com.callerid.utils.PreferenceHelper.savePreference
import zalravo.com.callerid.utils.StringHelper.getStringById

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.zalravo.callerid.R

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class SyncService : Service() {

    @Inject
    lateinit var syncStateListener: SyncStateListener

    @Inject
    lateinit var syncInteractor: SyncInteractor

    @Inject
    lateinit var serviceMessageInteractor: ServiceMessageInteractor

    /**
     * A string resource id serves as the notification id; because every startForeground call
     * passes this one value, each new notification replaces the previous one.
     */
    private val notificationId: Int = R.string.call_floating_window_notification_channel

    /**
     * Holds the three subscriptions made in onStartCommand; it is cleared on every start, on
     * stop() and on destroy.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate() {
        // Injection must happen here because onCreate runs before onStartCommand, which reads the
        // lateinit fields.
        App.applicationComponent().inject(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The extras are checked in order: stop, open activity, logout, then service_state; the
        // first three return without subscribing.
        if (intent?.extras != null) {
            // Stop flag: marks sync as paused, emits true on messageSubject, then stops the
            // service and removes the notification.
            if (intent.extras?.get("stop_service_flag") != null && intent.extras?.get("stop_service_flag") as Boolean) {
                savePreference("sync_paused", true)
                serviceMessageInteractor.messageSubject.onNext(true)
                stop(true)
                return Service.START_NOT_STICKY
            }

            // A Service is not an Activity context, so FLAG_ACTIVITY_NEW_TASK is needed to start
            // MainActivity from here.
            if (intent.extras?.get("start_activity_flag") != null && intent.extras?.get("start_activity_flag") as Boolean) {
                savePreference("sync_paused", true)
                stop(true)
                val mainActivityIntent = Intent(this, MainActivity::class.java).apply { this.flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                startActivity(mainActivityIntent)
                return Service.START_NOT_STICKY
            }
            // Only the presence of "logout_flag" is checked, not its value; the service shows the
            // re-login notification and leaves the existing subscriptions as they are.
            if (intent.extras?.get("logout_flag") != null) {
                startForeground(createNotificationText(SyncInteractor.SyncState.LOGIN_ERROR))
                return Service.START_NOT_STICKY
            }
            // This extra comes from the notification action in getSecondActionIntent. Tapping
            // Pause sends true, which saves sync_paused=true and emits PAUSED; Resume sends false,
            // which emits PROGRESS.
            val state = intent.extras?.get("service_state")

            if (state != null) {
                savePreference("sync_paused", state)
                val stateText = if (state == true) SyncInteractor.SyncState.PAUSED else SyncInteractor.SyncState.PROGRESS
                syncStateListener.onNext(stateText)
            }
        }
        startForeground(createNotificationText())

        // If the user is not logged in, stop() keeps this progress notification visible, because
        // closeNotification defaults to false.
        if (!getBooleanPreference("is_logged_in")) {
            stop()
            return Service.START_NOT_STICKY
        }

        // clear() rather than dispose() keeps the composite usable, and it stops repeated start
        // commands from stacking duplicate subscriptions.
        compositeDisposable.clear()
        compositeDisposable.addAll(
                serviceMessageInteractor.messageSubject
                        .observeOn(foreground())
                        .subscribe({
                            // The emitted value is ignored. Permission denial takes precedence
                            // over paused, and neither case gives DEFAULT, which
                            // createNotificationText's else branch shows with no action button.
                            val isSyncPaused = getBooleanPreference("sync_paused")
                            startForeground(createNotificationText(when {
                                PermissionUtils.isCallLogAndPhoneDenied() ->
                                    SyncInteractor.SyncState.PERMISSION_ERROR
                                isSyncPaused ->
                                    SyncInteractor.SyncState.PAUSED
                                else ->
                                    SyncInteractor.SyncState.DEFAULT
                            }))
                        }, { throwable ->
                            throwable.printThrowable()
                        }),

                syncStateListener.observeSyncState()
                        .observeOn(foreground())
                        .subscribe({ syncState ->
                            startForeground(createNotificationText(syncState))
                        }, { throwable ->
                            throwable.printThrowable()
                        }),
                syncInteractor.initSync()
                        .subscribeOn(background())
                        .observeOn(background()).subscribe({

                        },
                                { throwable ->
                                    throwable.printThrowable()
                                })
        )

        // The system will not recreate the service after killing it; it runs again only when a new
        // start intent arrives.
        return START_NOT_STICKY
    }

    private fun startForeground(notification: Notification) {
        startForeground(notificationId, notification)
    }

    /**
     * Binding is not supported; the service is used only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Subscriptions are cleared first so that no subscriber calls startForeground after stopSelf.
     * When closeNotification is true the notification is removed; otherwise it stays visible.
     */
    private fun stop(closeNotification: Boolean = false) {
        compositeDisposable.clear()
        stopForeground(closeNotification)
        debugLog("stop called from SyncService")
        stopSelf()
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun getContentIntent(): PendingIntent {
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        // PendingIntent.FLAG_IMMUTABLE exists only from API 23, so older versions pass 0.
        val flag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

        // Request code 0 keeps this PendingIntent apart from codes 1 and 2 in
        // getSecondActionIntent.
        return PendingIntent.getActivity(this, 0, mainActivityIntent, flag)
    }

    /**
     * Returns null when PermissionUtils gives no settings intent; createNotification then adds no
     * action.
     */
    private fun getSecondActionIntent(syncState: SyncInteractor.SyncState): PendingIntent? {
        var intent: Intent? = Intent(this, SyncService::class.java)
        val flag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

        when (syncState) {
            // Every state other than PROGRESS and PERMISSION_ERROR sends false, which means
            // resume.
            SyncInteractor.SyncState.PROGRESS -> intent?.putExtra("service_state", true)
            SyncInteractor.SyncState.PERMISSION_ERROR -> {
                intent = PermissionUtils.getSettingsIntent() ?: return null
                return PendingIntent.getActivity(this, 1, intent, flag)
            }
            else -> intent?.putExtra("service_state", false)
        }
        // Request code 2 and the target intent stay the same, and extras do not make
        // PendingIntents distinct, so FLAG_UPDATE_CURRENT is what replaces a stale service_state
        // value, for example changing true (Pause) to false (Resume).
        return PendingIntent.getService(this, 2, intent, flag or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The PROGRESS and SUCCESS texts format a count read from preferences into a string resource;
     * other states use a fixed string. LOGIN_ERROR, PERMISSION_ERROR and RIGHTS_ERROR also get
     * high priority and vibration below API 26.
     */
    private fun createNotificationText(syncState: SyncInteractor.SyncState = SyncInteractor.SyncState.PROGRESS): Notification {
        when (syncState) {
            SyncInteractor.SyncState.PROGRESS -> {
                debugLog("Sync service is in progress")
                val newContactsCount: Int = getIntPreference("contact_sync_count")
                return createNotification(String.format(getStringById(R.string.sync_in_progress_text), newContactsCount), syncState)
            }
            SyncInteractor.SyncState.SUCCESS -> {
                debugLog("Sync service succeeded")
                val contactsCount: Int = getIntPreference("total_contacts")
                return createNotification(String.format(getStringById(R.string.up_to_date), contactsCount), syncState)
            }
            SyncInteractor.SyncState.ERROR -> {
                debugLog("Sync service failed")
                return createNotification(getStringById(R.string.sync_general_error), syncState)
            }
            SyncInteractor.SyncState.NETWORK_ERROR -> {
                debugLog("Sync service failed with network error")
                return createNotification(getStringById(R.string.sync_network_error), syncState)
            }
            SyncInteractor.SyncState.PAUSED -> {
                debugLog("Sync service is paused")
                return createNotification(getStringById(R.string.sync_paused), syncState)
            }
            SyncInteractor.SyncState.LOGIN_ERROR -> {
                debugLog("Sync service failed with login error")
                return createNotification(getStringById(R.string.relogin), syncState).setPriorityAndVibration()
            }
            SyncInteractor.SyncState.PERMISSION_ERROR -> {
                debugLog("Sync service failed with permissions error")
                return createNotification(getStringById(R.string.give_permissions), syncState).setPriorityAndVibration()
            }
            SyncInteractor.SyncState.RIGHTS_ERROR -> {
                debugLog("Sync service failed with rights error")
                return createNotification(getStringById(R.string.give_rights), syncState).setPriorityAndVibration()
            }
            else -> {
                // Covers DEFAULT and any enum value not listed above.
                return createNotification(getStringById(R.string.sync_completed), syncState)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun createNotification(text: String, syncState: SyncInteractor.SyncState): Notification {

        val contentIntent = getContentIntent()

        val nb = getNotificationBuilder(
                getContentTitle(syncState),
                text,
                contentIntent,
                syncState
        )

        val icon = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.ic_amo_silhouette
        } else {
            R.mipmap.ic_launcher
        }

        // PAUSED gets the play icon and every other state the pause icon. ERROR and NETWORK_ERROR
        // therefore pair the Resume title with the pause icon.
        val secondIcon = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            when (syncState) {
                SyncInteractor.SyncState.PAUSED -> R.drawable.ic_play_arrow
                else -> R.drawable.ic_pause_white
            }
        } else {
            R.mipmap.ic_launcher
        }

        nb.setSmallIcon(icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)

        // An action is added for PROGRESS, PAUSED, ERROR, NETWORK_ERROR, PERMISSION_ERROR and any
        // unlisted state. Unlisted states would get an empty title from getSecondActionTitle.
        if (syncState != SyncInteractor.SyncState.DEFAULT
                && syncState != SyncInteractor.SyncState.LOGIN_ERROR
                && syncState != SyncInteractor.SyncState.SUCCESS
                && syncState != SyncInteractor.SyncState.RIGHTS_ERROR) {

            val secondActionPendingIntent = getSecondActionIntent(syncState)
            if (secondActionPendingIntent != null) {
                nb.addAction(secondIcon, getSecondActionTitle(syncState), secondActionPendingIntent)
            }
        }

        return nb.build()
    }


    /**
     * SUCCESS and PERMISSION_ERROR get their own titles; every other state uses the channel name
     * string as the title.
     */
    private fun getContentTitle(syncState: SyncInteractor.SyncState) = when (syncState) {
        SyncInteractor.SyncState.SUCCESS -> getStringById(R.string.sync_completed)
        SyncInteractor.SyncState.PERMISSION_ERROR -> getStringById(R.string.permissions_error)
        else -> getStringById(R.string.sync_notification_channel)
    }

    private fun getSecondActionTitle(syncState: SyncInteractor.SyncState) = when (syncState) {
        SyncInteractor.SyncState.PROGRESS -> getStringById(R.string.pause)
        SyncInteractor.SyncState.ERROR,
        SyncInteractor.SyncState.NETWORK_ERROR,
        SyncInteractor.SyncState.PAUSED -> getStringById(R.string.resume)
        SyncInteractor.SyncState.PERMISSION_ERROR -> getStringById(R.string.go_to_permissions)
        else -> ""
    }

    /**
     * From API 26 a channel is required. States that need user action go to the push channel, and
     * all others go to the contact-import channel.
     */
    private fun getNotificationBuilder(contentTitle: String, text: String, contentIntent: PendingIntent, syncState: SyncInteractor.SyncState) =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channelId = when (syncState) {
                    SyncInteractor.SyncState.LOGIN_ERROR,
                    SyncInteractor.SyncState.PERMISSION_ERROR,
                    SyncInteractor.SyncState.RIGHTS_ERROR -> NotificationUtils.PUSH_NOTIFICATION_CHANNEL
                    else -> NotificationUtils.CONTACT_IMPORT_NOTIFICATION_CHANNEL
                }

                NotificationUtils.newNotificationO(
                        context = this,
                        contentTitle = contentTitle,
                        contentText = text,
                        channelId = channelId,
                        pendingIntent = contentIntent
                )
            } else {
                NotificationUtils.newNotification(
                        context = this,
                        contentTitle = contentTitle,
                        contentText = text,
                        pendingIntent = contentIntent
                )
            }

    @Suppress("DEPRECATION")
    private fun Notification.setPriorityAndVibration(): Notification {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            this.priority = Notification.PRIORITY_HIGH
            this.defaults = Notification.DEFAULT_VIBRATE
        }
        return this
    }
}
