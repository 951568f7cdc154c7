/*
 * Registers the app's four notification channels on Android 8.0+ and builds Notification.Builder
 * instances for posting. initNotificationsChannels hands each channel to notificationChannelByKey,
 * which creates a missing channel or renames an existing one, so repeated calls only refresh
 * names. newNotificationO targets one of those channel ids, while newNotification serves older
 * releases without channels. Both use the small icon chosen once by getNotificationIcon.
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.zalravo.callerid.R

object NotificationUtils {

    /**
     * The system keeps channels by id, so changing an id here adds a new channel and leaves the
     * old one in place.
     */
    const val CONTACT_IMPORT_NOTIFICATION_CHANNEL = "com.zalravo2.imports"
    const val CALL_NOTE_NOTIFICATION_CHANNEL = "com.zalravo2.call_note"
    const val CALL_FLOATING_WINDOW_NOTIFICATION_CHANNEL = "com.zalravo2.call_window"
    const val PUSH_NOTIFICATION_CHANNEL = "com.zalravo2.push_error"

    /**
     * This is evaluated once, when the object is first used, so the API check behind it runs only
     * once.
     */
    private val icon: Int = getNotificationIcon()


    /**
     * Does nothing below API 26 or when the NotificationManager lookup fails. The import,
     * call-note and floating-window channels use low importance without vibration; the push
     * channel uses high importance with vibration. None of them shows a launcher badge.
     */
    @JvmStatic
    fun initNotificationsChannels(context: Context) {
        val notificationManager: NotificationManager? =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val contactsImportNotificationName =
                context.resources.getString(R.string.contacts_import_notification_channel)

            notificationChannelByKey(
                notificationManager,
                CONTACT_IMPORT_NOTIFICATION_CHANNEL,
                contactsImportNotificationName,
                NotificationManager.IMPORTANCE_LOW,
                false,
                false
            )

            val callNoteNotificationName =
                context.resources.getString(R.string.call_note_notification_channel)

            notificationChannelByKey(
                notificationManager,
                CALL_NOTE_NOTIFICATION_CHANNEL,
                callNoteNotificationName,
                NotificationManager.IMPORTANCE_LOW,
                false,
                false
            )

            val callFloatingWindowName =
                context.resources.getString(R.string.call_floating_window_notification_channel)

            notificationChannelByKey(
                notificationManager,
                CALL_FLOATING_WINDOW_NOTIFICATION_CHANNEL,
                callFloatingWindowName,
                NotificationManager.IMPORTANCE_LOW,
                false,
                false
            )

            val pushNotificationChannelName =
                context.resources.getString(R.string.push_notification_channel)

            notificationChannelByKey(
                notificationManager,
                PUSH_NOTIFICATION_CHANNEL,
                pushNotificationChannelName,
                NotificationManager.IMPORTANCE_HIGH,
                false,
                true
            )
        }
    }

    /**
     * A missing channel gets its light colour, vibration, badge and importance here. For an
     * existing channel only a changed or missing name is re-submitted through
     * createNotificationChannel, so different vibration or badge arguments never reach channels
     * that are already installed.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    fun notificationChannelByKey(
        notificationManager: NotificationManager,
        key: String,
        name: String,
        importance: Int,
        showBadge: Boolean,
        enableVibration: Boolean
    ) {

        val notificationChannel = notificationManager.getNotificationChannel(key)
        if (notificationChannel == null) {
            val channel = NotificationChannel(key, name, importance)
            channel.lightColor =
                App.applicationContext().resources.getColor(R.color.layoutPrimary)
            channel.enableVibration(enableVibration)
            channel.setShowBadge(showBadge)
            notificationManager.createNotificationChannel(channel)
        } else {
            if (notificationChannel.name == null || notificationChannel.name != name) {
                notificationChannel.name = name
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }


    /**
     * The big text style lets a long contentText expand past one line, and the ticker repeats it.
     * No priority or auto-cancel is set; on API 26+ the channel's importance governs how the
     * notification is shown.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    fun newNotificationO(
        context: Context,
        contentTitle: String,
        contentText: String,
        channelId: String,
        pendingIntent: PendingIntent
    ): Notification.Builder {
        return Notification.Builder(context, channelId)
            .setContentIntent(pendingIntent)
            .setContentTitle(contentTitle)
            .setStyle(Notification.BigTextStyle().bigText(contentText))
            .setTicker(contentText)
            .setSmallIcon(icon)
            .setContentText(contentText)
    }

    /**
     * This builder takes no channel: it sets high priority and auto-cancel, so tapping the
     * notification fires pendingIntent and dismisses it.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    fun newNotification(
        context: Context,
        contentTitle: String,
        contentText: String,
        pendingIntent: PendingIntent
    ): Notification.Builder {
        return Notification.Builder(context)
            .setContentIntent(pendingIntent)
            .setContentTitle(contentTitle)
            .setPriority(Notification.PRIORITY_HIGH)
            .setContentText(contentText)
            .setSmallIcon(icon)
            .setAutoCancel(true)
    }

    /**
     * Below Lollipop the launcher mipmap is used. From Lollipop on it is the silhouette drawable,
     * because the system draws small icons from their alpha channel only.
     */
    @JvmStatic
    fun getNotificationIcon(): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            R.mipmap.ic_launcher
        } else {
            R.drawable.ic_amo_silhouette
        }
    }
}
