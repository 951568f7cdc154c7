/*
 * Starts and stops Android services through the application context from App. Reified type
 * parameters supply the service class, so callers name the service only as a type argument.
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App
import zalravo.com.callerid.service.call_service.CallFloatingWindow
import zalravo.com.callerid.service.call_service.CallsManagerService
import zalravo.com.callerid.service.sync_service.SyncService

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle

object ServiceUtils {
    inline fun <reified T : Service> startService(bundle: Bundle = Bundle()) {
        val cls = T::class.java
        val intent = Intent(App.applicationContext(), cls).apply {
            putExtras(bundle)
        }
        // On API 26 and later the service is started as a foreground service, which must then call
        // startForeground promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.applicationContext().startForegroundService(intent)
        } else {
            App.applicationContext().startService(intent)
        }
    }

    inline fun <reified T : Service> stopService() {
        val cls = T::class.java
        val intent = Intent(App.applicationContext(), cls)
        App.applicationContext().stopService(intent)
    }

    /**
     * Stops three fixed services in turn, and stopping one that is not running has no effect.
     */
    fun stopAllServices() {
        val syncService = SyncService::class.java
        val syncServiceIntent = Intent(App.applicationContext(), syncService)
        App.applicationContext().stopService(syncServiceIntent)

        val callService = CallFloatingWindow::class.java
        val callServiceIntent = Intent(App.applicationContext(), callService)
        App.applicationContext().stopService(callServiceIntent)

        val managerService = CallsManagerService::class.java
        val managerServiceIntent = Intent(App.applicationContext(), managerService)
        App.applicationContext().stopService(managerServiceIntent)
    }
}
