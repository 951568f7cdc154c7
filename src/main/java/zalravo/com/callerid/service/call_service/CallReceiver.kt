/*
 * Tracks phone call state broadcasts for a logged-in user and turns them into start, off-hook and
 * end events sent to CallsManagerService, plus call-state updates for the CallFloatingWindow
 * popup. State is kept in companion fields, so a later broadcast knows whether the call was
 * incoming or outgoing, whether it went off-hook, and which number it concerns. An incoming call
 * is only reported if a ringing broadcast comes before off-hook and idle. Idle clears the type and
 * the off-hook flag.
 */
package zalravo.com.callerid.service.call_service

import zalravo.com.callerid.app.App
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.debugLog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager

class CallReceiver: BroadcastReceiver() {

    /**
     * Companion fields persist across onReceive calls and receiver instances, carrying one call's
     * type, number and off-hook flag from ringing through to idle.
     */
    companion object {
        internal var currentState: String? = null
        internal var number: String? = null
        internal var callType: String = ""
        /**
         * Set only when an incoming call goes off-hook; at idle it chooses between the missed and
         * the final incoming popup state.
         */
        internal var offHook = false
        private const val OUTGOING = "outgoing"
        private const val INCOMING = "incoming"
        const val LOG_CALL = "LOG_CALL"
        private const val ACTION_OUTGOING_CALL = "android.intent.action.NEW_OUTGOING_CALL"
    }

    override fun onReceive(context: Context, intent: Intent) {
        debugLog(this, "LOG_CALL onReceive: Call")
        debugLog(this, "LOG_CALL ExtraState: ${intent.getStringExtra("state")}")
        // Cleared first, so a broadcast that has neither a state extra nor the outgoing action
        // matches none of the state branches below.
        currentState = ""
        if (!PreferenceHelper.isUserLoggedIn()) return

        // A state extra takes precedence over the action; the outgoing-call action records the
        // dialled number, starts the call and returns without reaching the state branches.
        when {
            intent.hasExtra("state") -> {
                currentState = intent.getStringExtra("state")
            }
            intent.action == ACTION_OUTGOING_CALL -> {
                callType = OUTGOING
                currentState = TelephonyManager.EXTRA_STATE_IDLE
                number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER")

                startCallManagerService("outgoingCallStart", phoneNumber = number)
                return
            }
        }
        debugLog(this, "CURRENT STATE ${currentState}")

        when {
            currentState == TelephonyManager.EXTRA_STATE_RINGING -> {
//                Check if the number is private
                number = intent.getStringExtra("incoming_number")
                when {
                    // Both a null extra and the literal text "null" count as a hidden number; the
                    // call is not tracked and callType keeps its earlier value.
                    number == null || number == "null" -> {
//                        If current call state is ringing and number is private we should not track this call
                    }
                    else -> {
                        callType = INCOMING
                        startCallManagerService("incomingCallStart", phoneNumber = number)

                        startFloatingWindowWithState(CallFloatingWindow.CALL_STATE_INCOMING)
                    }
                }
            }
            // Off-hook follows ringing for an answered incoming call, or comes first for an
            // outgoing call that had no outgoing-call broadcast.
            currentState == TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                // calling
                when {
                    callType == INCOMING -> {
                        offHook = true
                        startCallManagerService("incomingCallOffHook", phoneNumber = number)

                        startFloatingWindowWithState(CallFloatingWindow.CALL_STATE_OFFHOOK)
                    }
                    // An outgoing call already started by ACTION_OUTGOING_CALL keeps its number and
                    // start; off-hook starts only a call that broadcast did not announce.
                    callType != OUTGOING -> {
                        callType = OUTGOING
                        number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER")
                        // Falls back to the incoming_number extra when the outgoing extra is
                        // absent or empty; if both are empty, startCallManagerService drops the
                        // start.
                        if (number.isNullOrEmpty()) {
                            number = intent.getStringExtra("incoming_number")
                        }
                        startCallManagerService("outgoingCallStart", phoneNumber = number)
                    }
                }
            }
            // Idle closes whichever call type is recorded; with no recorded type nothing is sent,
            // but the reset below still runs.
            currentState == TelephonyManager.EXTRA_STATE_IDLE -> {
                when {
                    // Example: ringing then idle leaves offHook false and gives the missed popup;
                    // ringing, off-hook, idle gives the final incoming state.
                    callType == INCOMING -> {
                        when {
                            !offHook -> startFloatingWindowWithState(CallFloatingWindow.CALL_STATE_MISSED)
                            else -> startFloatingWindowWithState(CallFloatingWindow.CALL_STATE_INCOMING_FINAL)
                        }
                        startCallManagerService("incomingCallEnd", phoneNumber = number)
                    }
                    callType == OUTGOING -> {
                        startCallManagerService("outgoingCallStateEnd", phoneNumber = number)
                    }
                }

                // Reset so the next call starts with no type and no off-hook flag.
                callType = ""
                offHook = false
            }

        }
    }

    /**
     * Passes the event name and number as extras to CallsManagerService, using
     * startForegroundService on Android O and later and startService before; a null or empty
     * number sends nothing.
     */
    private fun startCallManagerService(callState: String, phoneNumber: String?) {
        if (phoneNumber.isNullOrEmpty()) return
        val newIntent = Intent(App.applicationContext(),CallsManagerService::class.java)
        newIntent.putExtra("serviceState", callState)
        newIntent.putExtra("phoneNumber", phoneNumber)

        debugLog(this, "ON CALL CALL SERVICE")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.applicationContext().startForegroundService(newIntent)
        } else {
            App.applicationContext().startService(newIntent)
        }
    }

    /**
     * The popup is shown only when popup_window_preference is true (default true) and, on
     * Marshmallow and later, overlay permission is granted; otherwise the state is dropped
     * silently.
     */
    private fun startFloatingWindowWithState(callState: String) {
        // If this option is set to false, don't show floating pop up window
        if (!PreferenceManager.getDefaultSharedPreferences(App.applicationContext())
                .getBoolean("popup_window_preference", true)) return
        debugLog(this, "startFloatingWindowWithState")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before starting floating window with call state we should check if permission is granted to draw over other apps.
            if (Settings.canDrawOverlays(App.applicationContext())) {
                startFloatingWindowService(callState)
            }
        } else {
            // Before Marshmallow we can use floating window without permission
            startFloatingWindowService(callState)
        }
    }

    /**
     * Reads the shared companion number rather than taking it as a parameter, so it must run after
     * number is set for the current broadcast; an empty number shows nothing.
     */
    private fun startFloatingWindowService(callState: String) {
        if (number.isNullOrEmpty()) return
        val popUpIntent = Intent(App.applicationContext(), CallFloatingWindow::class.java)
        popUpIntent.putExtra(CallFloatingWindow.CALL_STATE, callState)
        popUpIntent.putExtra(CallFloatingWindow.PHONE_NUMBER, number)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.applicationContext().startForegroundService(popUpIntent)
        } else {
            App.applicationContext().startService(popUpIntent)
        }
    }
}
