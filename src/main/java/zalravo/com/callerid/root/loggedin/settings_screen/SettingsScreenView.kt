/*
 * Shows the app's settings screen. It reads and writes preferences through PreferenceHelper and
 * reports user actions to its interactor through three PublishSubjects: delete contacts, go back,
 * and reschedule the periodic sync. On attach it binds child views, registers a lifecycle
 * observer, evaluates permissions, wires click listeners and fills the description texts. The
 * observer re-evaluates permissions on every ON_RESUME, and detach removes it. The two permission
 * flags are shared state: setPermissions writes them, and checkPermissions and navigateToSettings
 * read them, so setPermissions has to run before either.
 */
package zalravo.com.callerid.root.loggedin.settings_screen

import zalravo.com.callerid.utils.Crashlytics
import zalravo.com.callerid.utils.LocaleUtils
import zalravo.com.callerid.utils.PermissionUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.StringHelper
import zalravo.com.callerid.utils.toast

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.work.PeriodicWorkRequest

import com.zalravo.callerid.R

import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class SettingsScreenView
/**
 * Generates the one-, two- and three-argument constructors, so layout inflation can call the
 * (Context, AttributeSet) form.
 */
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ScrollView(context, attrs, defStyle), SettingsScreenInteractor.ContactDetailPresenter {

    // Each subject only ever emits true. The emission itself is the event, and the value carries
    // no data.
    private val deleteSubject = PublishSubject.create<Boolean>()
    private val goBackSubject = PublishSubject.create<Boolean>()
    private val enqueuePeriodicSyncSubject = PublishSubject.create<Boolean>()
    private lateinit var activityContext: AppCompatActivity
    private lateinit var permissionsIcon: AppCompatImageView
    private lateinit var permissionsText: TextView
    private lateinit var myContactsDescriptionText: TextView
    // Both flags stay false until setPermissions runs on attach and again on each resume.
    private var permissionsMissing = false
    private var drawOverAppPermissionMissing = false
    // Assigned at the start of onAttachedToWindow, before setViews reads it.
    private lateinit var deviceManufacturer: String

    override fun getDeleteSubject(): PublishSubject<Boolean> {
        return deleteSubject
    }

    override fun getGoBackSubject(): PublishSubject<Boolean> {
        return goBackSubject
    }

    override fun getEnqueuePeriodicSyncSubject(): PublishSubject<Boolean> {
        return enqueuePeriodicSyncSubject
    }

    init {
        // Requires the view's context to be an appcompat ContextThemeWrapper whose base context is
        // an AppCompatActivity; otherwise a cast throws during construction.
        activityContext = (context as ContextThemeWrapper).baseContext as AppCompatActivity
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Must be set before setViews, which passes it to isDeviceHasAutostartScreen.
        deviceManufacturer = Build.MANUFACTURER
        setViews()
        // Paired with removeObserver in onDetachedFromWindow, so repeated attach and detach cycles
        // do not pile up observers.
        activityContext.lifecycle.addObserver(lifecycleObserver)
        // setPermissions fills the flags that checkPermissions reads, so these two calls must stay
        // in this order.
        setPermissions()
        checkPermissions()

        findViewById<Switch>(R.id.prefListMyContactsSwitch).isChecked = PreferenceHelper.getBooleanPreference("only_my_contacts")
        findViewById<RelativeLayout>(R.id.prefMyContactsContainer).setOnClickListener {
            // Tapping anywhere in the row flips the switch. The new state is saved before the
            // description is refreshed, because setMyContactsDescriptionText reads the preference
            // back rather than the switch.
            findViewById<Switch>(R.id.prefListMyContactsSwitch).isChecked = !findViewById<Switch>(R.id.prefListMyContactsSwitch).isChecked
            PreferenceHelper.savePreference("only_my_contacts", findViewById<Switch>(R.id.prefListMyContactsSwitch).isChecked)
            setMyContactsDescriptionText()
        }

        findViewById<RelativeLayout>(R.id.prefTimeFilterContainer).setOnClickListener {
            showTimePeriodDialog()
        }

        findViewById<RelativeLayout>(R.id.prefDeleteContainer).setOnClickListener {
            showDeleteContactsDialog()
        }

        findViewById<AppCompatImageView>(R.id.prefListBackButton).setOnClickListener {
            // The screen itself does not navigate; leaving the screen is up to whoever subscribes
            // to goBackSubject.
            goBackSubject.onNext(true)
        }

        findViewById<RelativeLayout>(R.id.prefOpenAutostartScreenContainer).setOnClickListener {
            navigateToAppLaunchSettings()
        }

        permissionsText.setOnClickListener {
            navigateToSettings()
        }

        findViewById<RelativeLayout>(R.id.prefSyncTimerContainer).setOnClickListener {
            showSyncTimeDialog()
        }

        // Fills every description from stored preferences so the screen matches saved state on
        // each attach.
        setSyncDescriptionText()
        setMyContactsDescriptionText()
        setSyncPeriodText()
        setVersionText()
    }

    private fun setViews() {
        permissionsIcon = findViewById(R.id.prefListPermissionsIcon)
        permissionsText = findViewById(R.id.prefListPermissionsText)
        myContactsDescriptionText = findViewById(R.id.prefListMyContactsDescription)

        // The autostart row and its divider are shown or hidden together, so no stray divider
        // remains when the row is gone.
        if (PermissionUtils.isDeviceHasAutostartScreen(deviceManufacturer)) {
            findViewById<RelativeLayout>(R.id.prefOpenAutostartScreenContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.prefDivider6).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.prefOpenAutostartScreenContainer).visibility = View.GONE
            findViewById<View>(R.id.prefDivider6).visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        activityContext.lifecycle.removeObserver(lifecycleObserver)
        super.onDetachedFromWindow()
    }

    @SuppressLint("SetTextI18n")
    private fun setMyContactsDescriptionText() {
        val onlyMyContacts = PreferenceHelper.getBooleanPreference("only_my_contacts")
        if (onlyMyContacts) {
            myContactsDescriptionText.text = StringHelper.getStringById(R.string.pref_list_my_contacts_enabled)
        } else {
            myContactsDescriptionText.text = StringHelper.getStringById(R.string.pref_list_my_contacts_disabled)
        }
    }

    private fun setSyncPeriodText() {
        val formatter = DateTimeFormat.forPattern("dd MMM HH:mm").withLocale(Locale(LocaleUtils.getLocaleLanguage()))
        // Formats the stored epoch milliseconds in the app's language. For example, 5 March at
        // 14:30 prints as "05 Mar 14:30" in English.
        val dateString = formatter.print(PreferenceHelper.getLongPreference("next_update_scheduled"))
        findViewById<TextView>(R.id.prefListSyncTimerText).text = String.format(StringHelper.getStringById(R.string.next_scheduled_sync), dateString)
    }

    private fun showTimePeriodDialog() {
        val syncPeriods = activityContext.resources.getStringArray(R.array.sync_periods)

        AlertDialog.Builder(activityContext)
            .setItems(syncPeriods) { dialog, item ->
                val period = syncPeriods[item]
                // Stores the chosen label text itself, not its index. setSyncDescriptionText later
                // matches this text against the localized label strings.
                PreferenceHelper.savePreference("sync_period", period)
                setSyncDescriptionText()
                dialog.dismiss()
            }
            .setTitle(StringHelper.getStringById(R.string.sync_period))
            .create()
            .show()
    }

    private fun showSyncTimeDialog() {
        val pref = PreferenceHelper.getLongPreference("sync_interval")
        // Splits the stored interval into picker values. For example, 5,400,000 ms gives toHours 1
        // and toMinutes 90, and 90 % 60 gives 30, so the picker opens at 1:30. Hours are not
        // reduced modulo 24, so the one-day interval set by Reset gives hours 24 and minutes 0.
        val minutes: Int = if (pref != 0L) (TimeUnit.MILLISECONDS.toMinutes(pref) % 60).toInt() else 0
        val hours: Int = if (pref != 0L) TimeUnit.MILLISECONDS.toHours(pref).toInt() else 0

        // The final true argument opens the picker in 24-hour mode. A choice of 2:45 becomes
        // 7,200,000 + 2,700,000 = 9,900,000 ms.
        val tpd: TimePickerDialog = TimePickerDialog(activityContext,
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                var syncInterval = TimeUnit.HOURS.toMillis(hourOfDay.toLong()) + TimeUnit.MINUTES.toMillis(minute.toLong())

                // WorkManager's minimum periodic interval is 15 minutes, so a choice of 00:05 is
                // stored as a 15-minute interval.
                if (syncInterval < PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS) // at least 15 minutes
                    syncInterval = PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS

                // The next sync time is counted from the moment the dialog is confirmed, not from
                // the previous schedule.
                val nextScheduledDate = System.currentTimeMillis() + syncInterval

                PreferenceHelper.savePreference("next_update_scheduled", nextScheduledDate)

                val dateTime = DateTime(nextScheduledDate)
                val formatter = DateTimeFormat.forPattern("dd MMM HH:mm").withLocale(Locale(LocaleUtils.getLocaleLanguage()))
                val dateString = formatter.print(dateTime)
                // Updates the label directly from the fresh value, using the same pattern as
                // setSyncPeriodText.
                findViewById<TextView>(R.id.prefListSyncTimerText).text = String.format(StringHelper.getStringById(R.string.next_scheduled_sync), dateString)

                PreferenceHelper.savePreference("sync_interval", syncInterval)
                // Emitted only after both the interval and the next scheduled time have been
                // written.
                enqueuePeriodicSyncSubject.onNext(true)
            }, hours, minutes, true)

        // Reset restores a one-day interval with the next sync a day from now. It then refreshes
        // the label through setSyncPeriodText, which reads the just-saved preference.
        tpd.setButton(TimePickerDialog.BUTTON_NEUTRAL, StringHelper.getStringById(R.string.reset)) { _, _ ->
            PreferenceHelper.savePreference("sync_interval", TimeUnit.DAYS.toMillis(1))
            PreferenceHelper.savePreference("next_update_scheduled", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))
            enqueuePeriodicSyncSubject.onNext(true)
            setSyncPeriodText()
        }

        tpd.show()
    }

    @SuppressLint("SetTextI18n")
    private fun setSyncDescriptionText() {
        val textView = findViewById<TextView>(R.id.prefListTimeDescription)
        // Guards against a layout that lacks this view; in that case the method does nothing.
        if (textView != null) {
            val lastSync = PreferenceHelper.getLongPreference("last_sync_date")
            val period = PreferenceHelper.getStringPreference("sync_period")

            // An empty period or the "ignore" label both mean period sync is off. The text then
            // shows the last sync date if one was recorded, or the generic description otherwise.
            if (period.isEmpty() || period == StringHelper.getStringById(R.string.ignore)) {
                if (lastSync > 0L) {
                    val textDate = DateTime(lastSync).toString(DateTimeFormat.shortDate())
                    val disabledDescription =
                        String.format(StringHelper.getStringById(R.string.address_book_sync_period_disabled_text), textDate)
                    textView.text = disabledDescription
                } else {
                    textView.text = StringHelper.getStringById(R.string.address_book_sync_period_description)
                }

                return
            } else {
                val textDate: String
                // Compares against labels resolved in the current language. A period saved under
                // another language matches none of them and falls through to the empty-string
                // branch.
                when (period) {
                    StringHelper.getStringById(R.string.past_week) ->
                        textDate = DateTime.now().minusWeeks(1).toString(DateTimeFormat.shortDate())

                    StringHelper.getStringById(R.string.past_month) ->
                        textDate = DateTime.now().minusMonths(1).toString(DateTimeFormat.shortDate())

                    StringHelper.getStringById(R.string.past_year) ->
                        textDate = DateTime.now().minusYears(1).toString(DateTimeFormat.shortDate())

                    else -> textDate = ""
                }

                // The empty string marks an unrecognised period, which falls back to the generic
                // description.
                if (textDate == "") {
                    textView.text = StringHelper.getStringById(R.string.address_book_sync_period_description)
                } else {
                    val enabledDescription = String.format(StringHelper.getStringById(R.string.address_book_sync_period_enabled_text), textDate)
                    textView.text = enabledDescription
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setVersionText() {
        // Drops a leading "Android v-" if present, so "Android v-3.2.1" displays as "zalraVo
        // CallerId : 3.2.1". A value without that prefix is shown unchanged.
        val version = "zalraVo CallerId : " + PreferenceHelper.getStringPreference("version_name").removePrefix("Android v-")
        findViewById<TextView>(R.id.prefListAppVersionText).text = version
    }

    private fun showDeleteContactsDialog() {
        val builder = AlertDialog.Builder(activityContext)

        // The message names the stored current account. Only the positive button emits on
        // deleteSubject; the deletion itself is left to the subscriber.
        builder
            .setTitle(StringHelper.getStringById(R.string.delete_contacts))
            .setMessage(
                String.format(StringHelper.getStringById(R.string.delete_contacts_request),
                    PreferenceHelper.getStringPreference("current_account")
                )
            )
            .setNegativeButton(StringHelper.getStringById(R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(StringHelper.getStringById(R.string.yes)) { dialog, _ ->
                deleteSubject.onNext(true)
                dialog.dismiss()
            }
            .create().show()
    }

    // Runs on each ON_RESUME of the host activity, for example when returning from the settings
    // screen opened by navigateToSettings, so the permission status reflects changes made there.
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun connectListener() {
            setPermissions()
            checkPermissions()
        }
    }

    private fun navigateToSettings() {
        // Does nothing if no intent is returned, or if neither permission flag is set. Both
        // missing cases open the same intent.
        val settingsIntent = PermissionUtils.getSettingsIntent()
        settingsIntent?.let {
            when {
                permissionsMissing -> {
                    activityContext.startActivityForResult(settingsIntent, 0)
                }

                drawOverAppPermissionMissing -> {
                    activityContext.startActivityForResult(settingsIntent, 0)
                }
            }
        }
    }

    // Tries the manufacturer's autostart screen first. If launching it throws, API 22 and above
    // fall back to the battery usage summary, and older versions only log the error.
    private fun navigateToAppLaunchSettings() {
        val appLaunchSettingsIntent = PermissionUtils.getIntentForAutostartScreen(deviceManufacturer)

        try {
            activityContext.startActivityForResult(appLaunchSettingsIntent, 0)
        } catch (e: Exception) {
            // The fallback gets its own try because the battery screen can also fail to launch;
            // that second failure is logged as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                val intentBattery = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                intentBattery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentBattery.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intentBattery.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

                try {
                    activityContext.startActivityForResult(intentBattery, 0)
                } catch (ne: Exception) {
                    ne.printStackTrace()
                    Crashlytics.logExceptionKtx(ne)
                }
            } else {
                e.printStackTrace()
                Crashlytics.logExceptionKtx(e)
            }
        }
    }

    // Either kind of missing permission renders the same warning state.
    private fun checkPermissions() {
        if (permissionsMissing) {
            redrawPermissionIcon(true)
        } else if (drawOverAppPermissionMissing) {
            redrawPermissionIcon(true)
        } else {
            redrawPermissionIcon()
        }
    }

    // The icon is made visible in both branches; only the text and the image change.
    private fun redrawPermissionIcon(permissionsNeeded: Boolean = false) {
        when {
            permissionsNeeded -> {
                permissionsIcon.visibility = View.VISIBLE
                permissionsText.text = StringHelper.getStringById(R.string.grant_permissions)
                permissionsIcon.setImageResource(R.drawable.ic_error_red_24dp)
            }

            else -> {
                permissionsIcon.visibility = View.VISIBLE
                permissionsText.text = StringHelper.getStringById(R.string.all_permissions_granted)
                permissionsIcon.setImageResource(R.drawable.sync_icon_finish)
            }
        }
    }

    private fun setPermissions() {
        permissionsMissing = PermissionUtils.isCallLogAndPhoneDenied()
        drawOverAppPermissionMissing = PermissionUtils.isDrawOverAppsDenied()
    }

    override fun showDeletedToast() {
        // Shows the confirmation toast on the interactor's request after contacts are deleted.
        context?.let { toast(it, StringHelper.getStringById(R.string.contacts_deleted)) }
    }
}
