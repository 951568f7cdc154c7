package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import java.util.Locale

/**
 * Utility object for Permission processing
 */
object PermissionUtils {

    /**
     * Static method to check is Read call log permission and Phone permission denied
     * @return - boolean value denied or not
     */
    @JvmStatic
    fun isCallLogAndPhoneDenied(): Boolean =
        (ContextCompat.checkSelfPermission(App.applicationContext(), Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(App.applicationContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED)

    /**
     * Static method to check is Draw over other apps permission permission denied
     * @return - boolean value denied or not
     */
    @JvmStatic
    fun isDrawOverAppsDenied(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(App.applicationContext())

    /**
     * Static method to check is permissions missing
     * @return - boolean value missing or not
     */
    @JvmStatic
    fun arePermissionsMissing(): Boolean =
        isCallLogAndPhoneDenied() || isDrawOverAppsDenied()

    /**
     * Get Intent to open system settings by adding all flags for Intent
     * @return - Intent in order to open the application settings screen, or null if nothing is missing
     */
    @JvmStatic
    fun getSettingsIntent(): Intent? {
        // The settings actions below need a "package:<name>" URI to open this app's own page
        // rather than a general list.
        val packageUri: Uri = Uri.parse("package:" + App.applicationContext().packageName)
        return when {
            // The phone and call-log check runs first, so with both groups missing the app details
            // screen is returned, and the overlay screen only once those are granted.
            isCallLogAndPhoneDenied() -> {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri).also {
                    addAllFlags(it)
                    it.addCategory(Intent.CATEGORY_DEFAULT)
                }
            }
            isDrawOverAppsDenied() -> {
                // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23; older releases get the
                // app details screen instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri).also { addAllFlags(it) }
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri).also { addAllFlags(it) }
                }
            }
            else -> null
        }
    }

    /**
     * Method to add flags to Intent
     * @param intent - Intent
     */
    @JvmStatic
    private fun addAllFlags(intent: Intent) {
        intent.run {
            // NEW_TASK lets the intent start from a non-Activity context; NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and recents once
            // the user leaves it.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
    }

    /**
     * Method to check is devices requre autostart screen
     * @param deviceManufacture
     */
    @JvmStatic
    fun isDeviceHasAutostartScreen(deviceManufacture: String): Boolean {
        // Case is ignored, so "HUAWEI" and "Honor" both match; any other name, including an empty
        // one, gives false.
        return deviceManufacture.equals("huawei", ignoreCase = true)
                || deviceManufacture.equals("honor", ignoreCase = true)
    }

    /**
     * Method to get Intent that starts Screen with auto start applications
     * @param deviceManufacture
     *
     * @return intent
     */
    @JvmStatic
    fun getIntentForAutostartScreen(deviceManufacture: String): Intent {
        val intent = Intent()
        // Locale.ROOT keeps locale case rules, such as the Turkish dotless i, from breaking the
        // match.
        when (deviceManufacture.toLowerCase(Locale.ROOT)) {
            "honor" -> {
                intent.component = ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity")
            }
            "huawei" -> intent.component = ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
            else -> {
                // DO NOTHING
            }
        }
        // For any other manufacturer the intent has neither action nor component;
        // isDeviceHasAutostartScreen reports which names get a target.
        return intent
    }

}
