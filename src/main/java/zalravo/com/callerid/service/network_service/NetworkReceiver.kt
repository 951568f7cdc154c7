/*
 * Reacts to connectivity broadcasts by recording whether the active network is connected in the
 * is_internet_connected preference and pushing the same flag into the StartWorkInteractor subject.
 * When a logged-in user regains a connection after this receiver instance saw a non-connected
 * state, a paused sync is resumed by clearing sync_paused and starting SyncService. The interactor
 * is injected in the initializer, so it is ready before onReceive runs.
 */
package zalravo.com.callerid.service.network_service

import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.interactors.StartWorkInteractor
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.debugLog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.NetworkInfo.State
import android.os.Build
import android.os.Bundle

import javax.inject.Inject

class NetworkReceiver : BroadcastReceiver() {

    @Inject
    lateinit var startWorkInteractor: StartWorkInteractor
    init {
        App.applicationComponent().inject(this)
    }

    /**
     * Last state seen by this instance; it is null until the first broadcast, so that first
     * broadcast can never trigger the sync resume.
     */
    private var previousState: NetworkInfo.State? = null

    override fun onReceive(context: Context, intent: Intent) {
        debugLog(this, "NetworkState changed")
        val isLoggedIn = PreferenceHelper.getBooleanPreference("is_logged_in")
        var currentState: State? = null
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo


        activeNetwork?.let { network ->
            currentState = network.state
            // Resume needs a transition into CONNECTED: a previous DISCONNECTED followed by a
            // current CONNECTED passes, while CONNECTED after CONNECTED or after null does not.
            if (currentState == State.CONNECTED &&
                previousState != null && previousState != State.CONNECTED &&
                isLoggedIn &&
                isConnectedToInternet(context))
            {
                // Sync restarts only if it was marked paused, and the flag is cleared first, so a
                // later reconnect does not start it again unless the flag is set back.
                if (PreferenceHelper.getBooleanPreference("sync_paused")) {
                    PreferenceHelper.savePreference("sync_paused", false)
                    val syncIntent = Intent(App.applicationContext(), SyncService::class.java)
                    syncIntent.putExtras(Bundle())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        App.applicationContext().startForegroundService(syncIntent)
                    } else {
                        App.applicationContext().startService(syncIntent)
                    }
                }
            }
            if (currentState == State.CONNECTED) {
                PreferenceHelper.savePreference("is_internet_connected", true)
                startWorkInteractor.startWorkSubject.onNext(true)
            } else {
                PreferenceHelper.savePreference("is_internet_connected", false)
                startWorkInteractor.startWorkSubject.onNext(false)
            }
        } ?: run {
            PreferenceHelper.savePreference("is_internet_connected", false)
            startWorkInteractor.startWorkSubject.onNext(false)
            currentState = State.DISCONNECTED
        }

        previousState = currentState
    }

    /**
     * Queries the active network again instead of reusing the one read in onReceive; a null
     * network counts as not connected.
     */
    private fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }
}
