/*
 * Names the keys stored in the default shared preferences and provides extension functions that
 * write and read them by value type. Only String, Int, Boolean, Float and Long are supported, and
 * any other type throws UnsupportedOperationException. Writes use commit, so each save blocks
 * until the value is stored.
 */
package zalravo.com.callerid.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * PreferenceHelper.emptyPreferences removes all these keys except IS_INTERNET_CONNECTED,
 * IS_TUTORIAL_COMPLETE and LOGIN.
 */
const val IS_LOGGED_IN = "is_logged_in"
const val SERVER_TIME = "server_time"
const val SYNC_PERIOD = "sync_period"
const val ACCOUNT_DOMAIN_ZONE = "account_domain_zone"
/**
 * The stored key text differs from the constant name, so look this value up only through the
 * constant.
 */
const val SYMMETRIC_KEY = "random_number"
const val ACCOUNT_DOMAIN = "account_domain"
const val LAST_SYNC_DATE = "last_sync_date"
const val VERSION_NAME = "version_name"
const val SUBDOMAIN = "subdomain"
const val CALLER_ID_ENABLED = "caller_id_enabled"
const val BASE_URL = "base_url"
const val CONTACT_SYNC_COUNT = "contact_sync_count"
const val CURRENT_USER_ID = "current_user_id"
const val CURRENT_OFFSET = "current_offset"
const val IS_INTERNET_CONNECTED = "is_internet_connected"
const val IS_TUTORIAL_COMPLETE = "tutorial_complete"
const val SYNC_PAUSED = "sync_paused"
const val TOTAL_CONTACTS = "total_contacts"
const val LOGIN = "login"
const val SYNC_INTERVAL = "sync_interval"
const val USER_NAME = "user_name"
const val ONLY_MY_CONTACTS = "only_my_contacts"
const val IMAGE_URL = "image_url"
const val NEXT_UPDATE_SCHEDULED = "next_update_scheduled"
const val EXPORT_COMPANIES_RIGHTS = "export_companies_rights"
const val EXPORT_CONTACTS_RIGHTS = "export_contacts_rights"

const val CURRENT_ACCOUNT_ID = "current_account_id"
const val CURRENT_ACCOUNT = "current_account"

/**
 * Save Preference/value in key/value storage
 * @param key
 * @param value
 */
fun <T : Any> Context.savePreference(key: String, value: T) {
    val pref = PreferenceManager.getDefaultSharedPreferences(this)
    // Branches on the runtime type of value; each branch opens its own editor and commits it, and
    // an unsupported type such as Double throws before anything is written.
    when (value) {
        is String -> pref.edit().putString(key, value).commit()
        is Int -> pref.edit().putInt(key, value).commit()
        is Boolean -> pref.edit().putBoolean(key, value).commit()
        is Float -> pref.edit().putFloat(key, value).commit()
        is Long -> pref.edit().putLong(key, value).commit()
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}

/**
 * Get Preference/value in key/value storage
 * @param key
 * @param defaultValue
 *
 * @return value
 */
inline fun <reified T : Any> Context.getPreference(key: String, defaultValue: T): T {
    val pref = PreferenceManager.getDefaultSharedPreferences(this)
    // The reified T lets the branch follow the requested type, so the type of the default picks
    // the getter.
    val res: Any? = when (T::class) {
        String::class -> pref.getString(key, defaultValue as? String)
        // If the key holds a value of another type, the getter throws ClassCastException rather
        // than returning the default.
        Int::class -> pref.getInt(key, defaultValue as? Int ?: -1)
        Boolean::class -> pref.getBoolean(key, defaultValue as? Boolean ?: false)
        Float::class -> pref.getFloat(key, defaultValue as? Float ?: -1f)
        Long::class -> pref.getLong(key, defaultValue as? Long ?: -1L)
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
    return res as T
}

/**
 * Method returns preferences that saves on device internal storage
 *
 * @return SharedPreferences
 */

fun Context.getDefaultSharedPreferences(): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(this)
