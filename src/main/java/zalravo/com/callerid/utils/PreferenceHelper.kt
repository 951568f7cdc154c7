package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App

import android.preference.PreferenceManager

/**
 * Helper for Shared Preferences
 */
object PreferenceHelper {
    /**
     * Save preferences in key/value storage
     * @param key
     * @param value
     */
    fun savePreference(key: String, value: Any) {
        // Same default store as Context.savePreference, so keys written by either are read by
        // both.
        val pref = PreferenceManager.getDefaultSharedPreferences(App.applicationContext())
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
     * Method to get String preference
     * @param key
     *
     * @return String value
     */
    fun getStringPreference(key: String): String {
        val pref = PreferenceManager.getDefaultSharedPreferences(App.applicationContext())
        // A missing key reads as "", never null.
        return pref.getString(key, "") ?: ""
    }

    /**
     * Method to get Boolean preference
     * @param key
     *
     * @return boolean value
     */
    fun getBooleanPreference(key: String): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(App.applicationContext())
        return pref.getBoolean(key, false)
    }

    /**
     * Method to get long preference
     * @param key
     *
     * @return long value
     */
    fun getLongPreference(key: String): Long {
        val pref = PreferenceManager.getDefaultSharedPreferences(App.applicationContext())
        // A missing key reads as 0, so absence cannot be told apart from a stored 0.
        return pref.getLong(key, 0)
    }

    /**
     * Method to get Int preference
     * @param key
     *
     * @return Int value
     */
    fun getIntPreference(key: String): Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(App.applicationContext())
        return pref.getInt(key, 0)
    }

    /**
     * Removes the saved account, user and sync preferences
     */
    fun emptyPreferences() {
        // IS_INTERNET_CONNECTED, IS_TUTORIAL_COMPLETE and LOGIN are kept; a new account or sync
        // key must be added here to be cleared. apply() updates memory at once and writes to disk
        // later, unlike commit() in savePreference.
        App.applicationContext().getDefaultSharedPreferences().edit()
            .remove(CURRENT_ACCOUNT)
            .remove(BASE_URL)
            .remove(SUBDOMAIN)
            .remove(IS_LOGGED_IN)
            .remove(VERSION_NAME)
            .remove(ACCOUNT_DOMAIN)
            .remove(TOTAL_CONTACTS)
            .remove(LAST_SYNC_DATE)
            .remove(CONTACT_SYNC_COUNT)
            .remove(CURRENT_ACCOUNT_ID)
            .remove(CALLER_ID_ENABLED)
            .remove(IMAGE_URL)
            .remove(USER_NAME)
            .remove(CURRENT_OFFSET)
            .remove(SYNC_PAUSED)
            .remove(CURRENT_USER_ID)
            .remove(EXPORT_COMPANIES_RIGHTS)
            .remove(EXPORT_CONTACTS_RIGHTS)
            .remove(SYNC_INTERVAL)
            .remove(NEXT_UPDATE_SCHEDULED)
            .remove(SERVER_TIME)
            .remove(SYNC_PERIOD)
            .remove(ONLY_MY_CONTACTS)
            .remove(SYMMETRIC_KEY)
            .remove(ACCOUNT_DOMAIN_ZONE)
            .apply()
    }

    /**
     * Method to check is user is logged in
     *
     * @return boolean value if user logged in or not
     */
    fun isUserLoggedIn(): Boolean {
        // An absent key reads as false, so once emptyPreferences has run the user counts as logged
        // out.
        return getBooleanPreference(IS_LOGGED_IN)
    }

}
