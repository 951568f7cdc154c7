/*
 * Runs a foreground service that puts a caller card over other apps during phone calls and swaps
 * it with a draggable minimized bubble. onStartCommand reads a call state and number from the
 * start intent. An incoming state starts a background contact lookup, and setWindowUI then fills
 * and attaches the card. Later states record ended calls into CallListAdapter and pick the
 * single-call or list layout. The card and bubble share one WindowManager.LayoutParams instance,
 * so a position set in one mode carries into the other. currentCall and openProfileIntent are
 * shared state rebuilt by several paths, and stop() is the single exit path used on errors, close
 * and failed checks.
 */
package zalravo.com.callerid.service.call_service

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.adapters.CallListAdapter
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor
import zalravo.com.callerid.data.models.call.MissedCallModel
import zalravo.com.callerid.data.models.contact.ContactModel
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.debugLog
import zalravo.com.callerid.utils.foreground
import zalravo.com.callerid.utils.getNationalNumber
import zalravo.com.callerid.utils.NotificationUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.StringHelper
import zalravo.com.callerid.utils.TimeFormatUtils
import zalravo.com.callerid.utils.printThrowable
import zalravo.com.callerid.utils.toast

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.IBinder
import android.preference.PreferenceManager
import android.provider.ContactsContract
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalravo.callerid.R

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.disposables.Disposable

import javax.inject.Inject

@Suppress("DEPRECATION")
class CallFloatingWindow : Service() {

    /**
     * Holds the calls recorded for this session. It backs the selection used by call(),
     * addContact() and the count labels, and the RecyclerView receives it only in showCallList.
     */
    private var adapter: CallListAdapter? = null
    private var windowManager: WindowManager? = null
    /**
     * One params object is shared by the full card and the minimized bubble. The touch listeners
     * and showFloatingButton mutate it in place.
     */
    private var parameters: WindowManager.LayoutParams? = null
    /**
     * Built by prepareProfileIntent and launched by showProfile. It is null until the first
     * contact or list item is prepared.
     */
    private var openProfileIntent: Intent? = null
    /**
     * Set when the call goes off-hook. The final incoming state subtracts it from the current time
     * to get the duration.
     */
    private var startCallTime: Long = 0

    private var phoneNumber: String? = null

    private lateinit var callView: View
    private lateinit var smallFloatingWindow: View
    private lateinit var missedCallList: RecyclerView
    /**
     * The channel-name string resource id doubles as the foreground notification id, so every
     * startForeground call replaces the same notification.
     */
    private val notificationId = R.string.call_floating_window_notification_channel

    private lateinit var name: TextView
    private lateinit var company: TextView
    private lateinit var callTypeLabel: TextView
    private lateinit var callTime: TextView
    private lateinit var callDuration: TextView
    private lateinit var windowTime: View
    private lateinit var windowProfile: View
    private lateinit var contactInfo: View
    private lateinit var buttonPanel: View
    @Inject
    lateinit var serviceMessageInteractor: ServiceMessageInteractor

    @Inject
    lateinit var contactDbRepository: ContactDbRepository

    @Inject
    lateinit var phoneUtil: PhoneNumberUtil

    /**
     * The matched contact for the current call. It is reset on each incoming state, filled by
     * setWindowUI, stamped with time/type when the call ends, and cleared by the close button.
     */
    private var currentCall: MissedCallModel? = null

    /**
     * Disposed before each new lookup so only the most recent incoming number can update the
     * window.
     */
    private var databaseSubscription: Disposable? = null
    private var messageSubjectSubscription: Disposable? = null

    override fun onCreate() {
        super.onCreate()

        // Injection has to happen before onStartCommand, which uses all three injected fields.
        App.applicationComponent().inject(this)

        initFloatingWindow()

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Returns START_NOT_STICKY whenever the service stops itself, and START_STICKY otherwise,
     * including for the pause/resume sync actions.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        debugLog(this, "onStartCommandCalled")

        val stopCall = intent?.extras?.get("stop_service_flag")

        debugLog(this, "$stopCall")

        // Only an explicit true for the stop flag ends the service here. A false or absent flag
        // continues with normal handling.
        if (intent != null && stopCall != null) {
            if (stopCall as Boolean) {
                stop()
                return Service.START_NOT_STICKY
            }
        }

        val notificationTitle = StringHelper.getStringById(R.string.caller_id_active)
        val notification = createNotification(notificationTitle)
        // Foreground is entered before the login and permission checks. Every start therefore
        // posts the active notification first, even one that stops right after.
        startForeground(notification)

        if (!PreferenceHelper.getBooleanPreference("is_logged_in")) {
            stop()
            return Service.START_NOT_STICKY
        }

        // The previous subscription is dropped so repeated starts keep a single listener. Each
        // emission on the shared subject re-posts the active notification.
        messageSubjectSubscription?.dispose()
        messageSubjectSubscription = serviceMessageInteractor.messageSubject
                .subscribe(
                        { startForeground(notification) },
                        { it.printThrowable() }
                )

        var state: String? = null
        var phone: String? = null

        if (intent != null) {
            val action = intent.action

            if (action != null) {
                when (action) {
                    // These actions return before the call extras are read, so they never touch
                    // the window or currentCall.
                    ACTION_RESUME_SYNC -> return Service.START_STICKY
                    ACTION_PAUSE_SYNC -> return Service.START_STICKY
                }
            }

            phone = intent.getStringExtra(PHONE_NUMBER)
            phoneNumber = phone
            state = intent.getStringExtra(CALL_STATE)
        }

        // A missing state becomes empty and falls through to the else branch below. With at most
        // one recorded call, that branch changes nothing.
        val callState = state ?: ""

        if (checkPhonePermissions()) {
            return Service.START_NOT_STICKY
        }

        // Ended-call states update the existing model and record it in the adapter before the
        // dispatch below. The else branch can then show the updated time, type and duration.
        currentCall?.let {
            val time = TimeFormatUtils.getShortTime(System.currentTimeMillis())
            when (callState) {
                CALL_STATE_MISSED -> {
                    it.time = time
                    it.type = 1
                    addToAdapter(it)
                }

                CALL_STATE_INCOMING_FINAL -> {
                    it.time = time
                    it.type = 2
                    // Example: off-hook at t=1,000,000 ms and final state at t=1,090,000 ms pass
                    // 90,000 ms to getDuration.
                    it.duration = TimeFormatUtils.getDuration(System.currentTimeMillis() - startCallTime)
                    addToAdapter(it)
                }
            }
        }

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this@CallFloatingWindow)
        // Missing preferences become empty strings. An empty account simply matches no contact's
        // accountId, which triggers the first-contact fallback in setWindowUI.
        val account = sharedPreferences.getString("current_account", "") ?: ""
        val accountId = sharedPreferences.getString("current_account_id", "") ?: ""

        when (callState) {
            CALL_STATE_INCOMING -> {
                // Cleared at once so a late end state for the previous call cannot update a model
                // that belongs to a different number.
                currentCall = null

                val phoneNumber = phone ?: ""

                // Match on the last ten digits of the number
                val shortNumber = if (phoneNumber.length > 9) {
                    // Example: "+12345678901" (12 chars) becomes "2345678901". Numbers of nine
                    // characters or fewer are used whole.
                    phoneNumber.substring(phoneNumber.length - 10, phoneNumber.length)
                } else {
                    phoneNumber
                }

                // The ten-digit suffix, the national form and the current account id are all
                // handed to the repository query.
                val nationalNumber = getNationalNumber(phoneUtil, phoneNumber)

                val contactEntities = ArrayList<ContactModel>()

                databaseSubscription?.dispose()
                // The query and list filling run on the background scheduler. Switching to
                // foreground() before doOnSuccess keeps view updates on the UI thread.
                databaseSubscription = contactDbRepository.getContactsForPhone(shortNumber, nationalNumber, accountId)
                        .subscribeOn(background())
                        .observeOn(background())
                        .map {
                            contactEntities.addAll(it)
                        }
                        .observeOn(foreground())
                        .doOnSuccess {
                            setWindowUI(contactEntities, phoneNumber, account)
                        }
                        .subscribe(
                                {},
                                { it.printThrowable() }
                        )
            }
            // Only records the start time and refreshes the notification. The window layout is
            // left as the incoming state set it.
            CALL_STATE_OFFHOOK -> {
                startCallTime = System.currentTimeMillis()
                showNotification(phone)
            }
            else -> {
                // Example: after a second call ends the adapter holds two items, so the list
                // layout is shown instead of the single missed or final card.
                if ((adapter?.itemCount ?: 0) > 1) {
                    showCallList()
                } else {
                    if (callState == CALL_STATE_MISSED) {
                        showMissedCall()
                    } else if (callState == CALL_STATE_INCOMING_FINAL) {
                        showFinal()
                    }
                }
            }
        }
        return Service.START_STICKY
    }

    /**
     * Chooses which matched contact represents the call, then fills the card and shows it either
     * freshly attached or restored from the bubble. It ends in the incoming layout with a
     * notification naming the caller.
     */
    private fun setWindowUI(contactEntities: List<ContactModel>, phoneNumber: String, account: String) {
        // An unknown number stops the service only if nothing is on screen. A card or bubble still
        // showing from earlier calls is kept.
        if (contactEntities.isEmpty()) {
            debugLog(this@CallFloatingWindow, "onStartCommand: NUMBER_NOT_FOUND $phoneNumber")
            if (!hasAttachedView()) {
                stop()
            }
        } else {
            currentCall = null

            // Prefers a contact from the current account. If none matches, the last iteration
            // falls back to the first contact. Example: three contacts with no account match, so
            // at i=2 contactEntities[0] is used.
            for ((i, contactEntity) in contactEntities.withIndex()) {
                if (account == contactEntity.accountId) {
                    val missedCallModel = MissedCallModel()
                    missedCallModel.setItems(contactEntity, phoneNumber, "")
                    currentCall = missedCallModel
                    break
                }

                if (i == contactEntities.size - 1) {
                    val missedCallModel = MissedCallModel()
                    missedCallModel.setItems(contactEntities[0], phoneNumber, "")
                    currentCall = missedCallModel
                    break
                }
            }

            name.text = currentCall?.name

            if (currentCall?.companyName.isNullOrEmpty()) {
                company.visibility = View.GONE
            } else {
                company.text = currentCall?.companyName
                company.visibility = View.VISIBLE
            }

            // Clears the list selection from earlier calls. After this, call() and addContact()
            // act only on whatever is selected next.
            adapter?.clearSelection()

            val contactEntity = currentCall?.contact ?: ContactModel()
            prepareProfileIntent(contactEntity)

            // A failed addView, such as a refused overlay, ends the service. If the card is
            // already shown, nothing is re-added.
            if (!hasAttachedView()) {
                try {
                    windowManager?.addView(callView, parameters)
                } catch (e: Exception) {
                    stop()
                }
            } else {
                // When the bubble is showing, the full card is restored in its place.
                if (isFloatingButtonAttached()) {
                    showFloatingWindow()
                }
            }

            showIncoming()
            showNotification(phoneNumber)
        }
    }

    /**
     * Returns true when the service has already been stopped: either a phone/call-log permission
     * is missing, or caller id is disabled. Callers must return right after a true result.
     */
    private fun checkPhonePermissions(): Boolean {
        val checkPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)

        val checkCallLogPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)

        if (checkPhonePermission != PackageManager.PERMISSION_GRANTED || checkCallLogPermission != PackageManager.PERMISSION_GRANTED) {
            // A missing permission also switches the caller-id preference off, so later starts
            // stop at the second check as well.
            PreferenceHelper.savePreference("caller_id_enabled", false)
            stop()
            return true
        } else if (!PreferenceHelper.getBooleanPreference("caller_id_enabled")) {
            stop()
            return true
        }

        return false
    }

    private fun showNotification(phoneNumber: String?) {
        val notification = createNotification(phoneNumber)
        startForeground(notification)
    }

    /**
     * With a current call, the notification titles the contact's name and opens the profile.
     * Without one, it shows the given text and opens MainActivity with the navigate_to_settings
     * extra set to 2.
     */
    private fun createNotification(phoneNumber: String?): Notification {
        lateinit var notification: Notification
        currentCall?.let {
            val contentTitle = getString(R.string.note_incoming_call_string) + " " + it.name
            // Rebuilds openProfileIntent from currentCall, replacing any profile chosen
            // from the list.
            prepareProfileIntent(it.contact ?: ContactModel())
            // FLAG_IMMUTABLE is only added from API 23, the level where that flag exists.
            // CANCEL_CURRENT replaces any earlier profile PendingIntent with request code 0.
            val openAppFlags = if (SDK_INT < Build.VERSION_CODES.M) {
                PendingIntent.FLAG_CANCEL_CURRENT
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }
            val openPendingIntent = PendingIntent.getActivity(this, 0, openProfileIntent, openAppFlags)
            notification = getNotification(contentTitle, openPendingIntent)
        } ?: run {
            val openAppIntent = Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            openAppIntent.putExtra("navigate_to_settings", 2)
            val openAppFlags = if (SDK_INT < Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            }
            val openAppPendingIntent = PendingIntent.getActivity(this, 0, openAppIntent, openAppFlags)
            notification = getNotification(phoneNumber, openAppPendingIntent)
        }

        return notification
    }

    /**
     * Android O and later need a channel-based builder. Both branches use the same title, style,
     * timestamp and auto-cancel settings.
     */
    private fun getNotification(contentTitle: String?, openAppPendingIntent: PendingIntent): Notification {

        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.newNotificationO(this@CallFloatingWindow, getString(R.string.call_floating_window_notification_channel), contentTitle
                    ?: "", NotificationUtils.CALL_FLOATING_WINDOW_NOTIFICATION_CHANNEL, openAppPendingIntent)
        } else {
            NotificationUtils.newNotification(this@CallFloatingWindow, getString(R.string.call_floating_window_notification_channel), contentTitle
                    ?: "", openAppPendingIntent)
        }
        return builder
                .setSmallIcon(if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) R.mipmap.ic_launcher else R.drawable.ic_amo_silhouette)
                .setStyle(Notification.BigTextStyle().bigText(contentTitle))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build()
    }

    /**
     * Adds the call to the adapter and resizes the list. Up to two items wrap their content. From
     * three items on, the height is fixed to the first two rows so the rest scroll.
     */
    private fun addToAdapter(missedCallModel: MissedCallModel) {
        adapter?.let { adapter ->
            adapter.addMissed(missedCallModel)
            val itemCount = adapter.itemCount
            val layoutParams = missedCallList.layoutParams
            if (itemCount > 2) {
                // Limit the list height to the first two rows once they are laid out
                missedCallList.post {
                    try {
                        val firstChild = missedCallList.getChildAt(0)
                        val secondChild = missedCallList.getChildAt(1)
                        if (firstChild != null && secondChild != null) {
                            layoutParams.height = firstChild.height + secondChild.height
                        }
                    } catch (e: Exception) {
                        stop()
                    }
                }

            } else {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            }

            missedCallList.layoutParams = layoutParams
        }
    }

    /**
     * Announces the stop on the shared subject, drops this service's listener, removes the
     * foreground notification and requests shutdown. The overlay views are removed later in
     * onDestroy.
     */
    private fun stop() {
        serviceMessageInteractor.messageSubject.onNext(true)

        messageSubjectSubscription?.dispose()
        stopForeground(true)
        debugLog(this, "stop called from CallFloatingWindow")
        stopSelf()
    }

    /**
     * Both views are removed only if attached, since removing a detached view from WindowManager
     * throws.
     */
    override fun onDestroy() {
        databaseSubscription?.dispose()
        removeViewFromWindow(smallFloatingWindow)
        removeViewFromWindow(callView)
        super.onDestroy()
        phoneNumber = null
        stop()
    }

    /**
     * A non-null windowToken means the view is currently attached to a window.
     */
    private fun removeViewFromWindow(view: View) {
        if (view.windowToken != null) {
            windowManager?.removeView(view)
        }
    }

    /**
     * Inflates the card and bubble, builds the shared window params, and wires every button, drag
     * and list callback. It runs once from onCreate, so the lateinit views are ready before any
     * start command.
     */
    private fun initFloatingWindow() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        callView = inflater.inflate(R.layout.floating_call_window, null)
        callView.tag = CALL_WINDOW
        name = callView.findViewById(R.id.floatingWindowContactName)
        company = callView.findViewById(R.id.floatingWndowCompany)
        callTypeLabel = callView.findViewById(R.id.floatingWindowCallType)
        callTime = callView.findViewById(R.id.floatingWindowCallTime)
        callDuration = callView.findViewById(R.id.floatingWindowCallDuration)
        missedCallList = callView.findViewById(R.id.floatingWindowMissedCallRecycler)
        buttonPanel = callView.findViewById(R.id.floatingWindowButtonPanel)
        windowTime = callView.findViewById(R.id.floatingWindowTime)
        windowProfile = callView.findViewById(R.id.floatingWindowProfile)
        contactInfo = callView.findViewById(R.id.floatingWindowContactInfo)

        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on. Older versions use
        // the system-error type.
        val layoutFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        }

        parameters = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT)

        parameters?.let {
            it.gravity = Gravity.CENTER_VERTICAL
            it.x = 0
            it.y = 0
        }

        val profileClick = View.OnClickListener {
            showProfile()
        }

        // Set the close button
        callView.findViewById<View>(R.id.floatingWindowClose).setOnClickListener {
            // The recorded calls are cleared only when the card was actually showing. currentCall
            // is reset in every case before stopping.
            if (callView.windowToken != null) {
                windowManager?.removeView(callView)
                adapter?.clearCalls()
            }
            currentCall = null
            stop()
        }

        // Dragging the title moves the card vertically only, by the pointer's raw y delta since
        // the press. Its params are the same object as parameters.
        callView.findViewById<View>(R.id.floatingWindowTitle).setOnTouchListener(object : View.OnTouchListener {
            private var updatedParameters = parameters
            private var pressedY: Double = 0.0
            private var y: Double = 0.0
            private var startClick: Long = 0
            private val MAX_DURATION = 200

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startClick = System.currentTimeMillis()
                        y = updatedParameters?.y?.toDouble() ?: 0.0

                        pressedY = event.rawY.toDouble()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        updatedParameters?.let {
                            it.y = (y + (event.rawY.toDouble() - pressedY)).toInt()
                        }

                        try {
                            windowManager?.updateViewLayout(callView, updatedParameters)
                        } catch (e: Exception) {
                            stop()
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // A short tap on the title minimizes the window
                        if (System.currentTimeMillis() - startClick < MAX_DURATION) {
                            showFloatingButton()
                        }
                    }
                }
                return true
            }
        })

        callView.findViewById<View>(R.id.floatingWindowCallButton).setOnClickListener {
            call()
        }

        callView.findViewById<View>(R.id.floatingWindowAddButton).setOnClickListener {
            addContact()
        }

        callView.findViewById<View>(R.id.floatingWindowMissedProfileButton).setOnClickListener(profileClick)
        windowProfile.visibility = View.VISIBLE

        contactInfo.setOnClickListener(profileClick)

        callTypeLabel.visibility = View.GONE

        smallFloatingWindow = inflater.inflate(R.layout.floating_minimized_call_window, null)
        smallFloatingWindow.tag = SMALL_FLOATING_WINDOW
        // Drag to move the minimized window
        smallFloatingWindow.setOnTouchListener(object : View.OnTouchListener {
            private var x: Double = 0.0
            private var y: Double = 0.0
            private val DELTA = 10
            private var pressedX: Double = 0.0
            private var pressedY: Double = 0.0
            private var actionMove = false
            private var updatedParameters = parameters

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = updatedParameters?.x?.toDouble() ?: 0.0
                        y = updatedParameters?.y?.toDouble() ?: 0.0

                        pressedX = event.rawX.toDouble()
                        pressedY = event.rawY.toDouble()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val movedX = event.rawX
                        val movedY = event.rawY

                        if (Math.abs(movedX - pressedX) >= DELTA || Math.abs(movedY - pressedY) >= DELTA)
                            actionMove = true

                        updatedParameters?.let {
                            it.x = (x + (movedX - pressedX)).toInt()
                        }
                        updatedParameters?.let {
                            it.y = (y + (movedY - pressedY)).toInt()
                        }

                        try {
                            windowManager?.updateViewLayout(smallFloatingWindow, updatedParameters)
                        } catch (e: Exception) {
                            stop()
                        }

                    }
                    MotionEvent.ACTION_CANCEL -> {
                        if (actionMove) {
                            moveToEdge()
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (!actionMove) {
                            showFloatingWindow()
                        } else {
                            moveToEdge()
                        }
                    }
                }
                return true
            }

            // Snaps x to half the display width on the bubble's current side. Example: width 1080
            // and x=37 give x=540, while x=0 or negative gives x=-540. It then resets the drag
            // flag for the next gesture.
            private fun moveToEdge() {
                windowManager?.let { manager ->
                    val size = Point()
                    manager.defaultDisplay?.getSize(size)
                    updatedParameters?.let {
                        if (it.x > 0) {
                            it.x = size.x / 2
                        } else {
                            it.x = -(size.x / 2)
                        }

                        try {
                            manager.updateViewLayout(smallFloatingWindow, it)
                        } catch (e: Exception) {
                            stop()
                        }
                    }
                }

                actionMove = false
            }
        })

        adapter = CallListAdapter()
        missedCallList.layoutManager = LinearLayoutManager(this)
        missedCallList.adapter = missedCallList.adapter
        missedCallList.addItemDecoration(DividerItemDecoration(missedCallList.context, DividerItemDecoration.VERTICAL))

        // Selecting a row makes that call the target of call(), addContact() and showProfile().
        // Scrolling is posted so it happens after the selection redraw.
        adapter?.setOnMissedCallClickListener(object : CallListAdapter.OnMissedCallClickListener {
            override fun onItemClick(position: Int) {
                adapter?.setChecked(position)
                val entity = adapter?.calls?.get(position)?.contact ?: ContactModel()
                prepareProfileIntent(entity)
                missedCallList.post {
                    missedCallList.scrollToPosition(position)
                }
            }

            override fun onCallClick() {
                call()
            }

            override fun onAddClick() {
                addContact()
            }

            override fun onProfileClick() {
                showProfile()
            }
        })
    }

    /**
     * Swaps the bubble back for the full-width card with the same shared params. Any failure, such
     * as the bubble not being attached, stops the service.
     */
    private fun showFloatingWindow() {
        try {
            windowManager?.removeView(smallFloatingWindow)
            parameters?.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowManager?.addView(callView, parameters)
        } catch (e: Exception) {
            stop()
        }
    }

    /**
     * Opening the profile also minimizes the card so the launched activity is visible.
     */
    private fun showProfile() {
        openProfileIntent?.let {
            startActivity(it)
            showFloatingButton()
        }
    }

    /**
     * Uses the adapter's selected call, not currentCall, so nothing happens until a call is
     * selected. The dialer is only opened when some activity can handle ACTION_DIAL.
     */
    private fun call() {
        val phoneNumber = adapter?.checked?.phoneNumber

        if (phoneNumber.isNullOrEmpty()) {
            return
        }

        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            showFloatingButton()
        } else {
            toast(this@CallFloatingWindow, getString(R.string.dial_not_found))
        }
    }

    /**
     * Opens the system insert-contact screen. Missing selection fields are replaced by the fixed
     * "Unknown" texts.
     */
    private fun addContact() {
        if (adapter?.calls.isNullOrEmpty()) {
            return
        }

        val checked = adapter?.checked

        val name = checked?.name ?: "Unknown name"
        val company = checked?.companyName ?: "Unknown company"

        val phone = checked?.phoneNumber ?: "Unknown number"

        val intent = getIntent(name, company, phone)
        startActivity(intent)

        showFloatingButton()
    }

    private fun getIntent(name: String, company: String, phone: String): Intent {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = ContactsContract.RawContacts.CONTENT_TYPE
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone)
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company)
        return intent
    }

    private fun prepareProfileIntent(contactEntity: ContactModel) {
        val id = contactEntity.id
        val idType = contactEntity.type
        val directory = when (idType) {
            "contact" -> "contacts"

            "company" -> "companies"
            else -> {
                ""
            }
        }

        val domain = PreferenceHelper.getStringPreference("account_domain")
        val uri = Uri.parse("https://$domain/$directory/detail/$id")
        openProfileIntent = Intent(Intent.ACTION_VIEW, uri)
        openProfileIntent?.let {
            it.putExtra("account_id", contactEntity.accountId)
            it.putExtra("id", contactEntity.id)
            it.putExtra("type", contactEntity.type)
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    /**
     * Replaces the card with the bubble, snapped to the left or right half-width edge by the sign
     * of x and sized to its content. Both views use the shared params, so y is kept from the card.
     */
    private fun showFloatingButton() {
        try {
            windowManager?.let {
                val size = Point()
                it.removeView(callView)
                it.defaultDisplay?.getSize(size)
                parameters?.let { params ->
                    if (params.x > 0) {
                        params.x = size.x / 2
                    } else {
                        params.x = -(size.x / 2)
                    }

                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.addView(smallFloatingWindow, params)
                }
            }
        } catch (e: Exception) {
            stop()
        }
    }

    private fun startForeground(notification: Notification) {
        startForeground(notificationId, notification)
    }

    /**
     * The incoming layout hides the list, call-type label, buttons and time, and shows the contact
     * block and profile button.
     */
    private fun showIncoming() {
        missedCallList.visibility = View.GONE
        callTypeLabel.visibility = View.GONE
        buttonPanel.visibility = View.GONE
        windowTime.visibility = View.GONE
        windowProfile.visibility = View.VISIBLE
        contactInfo.visibility = View.VISIBLE
    }

    /**
     * The label and time come from the adapter's selected call, so the count shows "null" when
     * nothing is selected. The visibility changes apply even without a current call.
     */
    private fun showMissedCall() {
        currentCall?.let {
            callTypeLabel.text = getString(R.string.missed_calls) + " (" + adapter?.checked?.callCount + ")"
            callTime.text = adapter?.checked?.time
            callTypeLabel.setTextColor(resources.getColor(R.color.missed_call))
        }

        callTypeLabel.visibility = View.VISIBLE
        windowTime.visibility = View.VISIBLE
        buttonPanel.visibility = View.VISIBLE
        windowProfile.visibility = View.GONE
        callDuration.visibility = View.GONE
    }

    /**
     * The list view gets the adapter on its first display. The contact block is hidden because
     * each row carries its own details.
     */
    private fun showCallList() {
        if (missedCallList.adapter == null) {
            missedCallList.adapter = adapter
        }

        missedCallList.visibility = View.VISIBLE
        callTypeLabel.visibility = View.GONE
        buttonPanel.visibility = View.GONE
        contactInfo.visibility = View.GONE
    }

    /**
     * Shows the accepted-call card with time and duration taken from currentCall. The count in the
     * label comes from the adapter's selected call.
     */
    private fun showFinal() {
        currentCall ?: return

        val text = getString(R.string.accepted_call) + " (" + adapter?.checked?.callCount + ")"

        windowTime.visibility = View.VISIBLE
        buttonPanel.visibility = View.VISIBLE
        windowProfile.visibility = View.GONE
        callDuration.text = currentCall?.duration

        callDuration.visibility = View.VISIBLE

        callTime.text = currentCall?.time

        callTypeLabel.text = text

        callTypeLabel.setTextColor(callTypeLabel.resources.getColor(R.color.accepted_call))
        callTypeLabel.visibility = View.VISIBLE
    }

    /**
     * True while either the full card or the bubble is attached. setWindowUI uses this to decide
     * between attaching and restoring.
     */
    private fun hasAttachedView(): Boolean {
        return callView.windowToken != null || isFloatingButtonAttached()
    }

    private fun isFloatingButtonAttached(): Boolean {
        return smallFloatingWindow.windowToken != null
    }

    /**
     * The state and extra-key strings form the intent contract with whatever starts this service.
     * The two tags mark the inflated card and bubble views.
     */
    companion object {
        const val SMALL_FLOATING_WINDOW = "smallFloatingWindow"
        const val CALL_WINDOW = "callWindow"
        const val CALL_STATE_OFFHOOK = "currentCallStateOffHook"
        const val CALL_STATE_INCOMING = "currentCallStateIncoming"
        const val CALL_STATE_MISSED = "currentCallStateMissed"
        const val CALL_STATE_INCOMING_FINAL = "currentIncomingCallStateFinal"
        const val PHONE_NUMBER = "incomingPhoneNumber"
        const val CALL_STATE = "currentCallState"
        const val ACTION_PAUSE_SYNC = "actionPauseSync"
        const val ACTION_RESUME_SYNC = "actionResumeSync"
    }
}
