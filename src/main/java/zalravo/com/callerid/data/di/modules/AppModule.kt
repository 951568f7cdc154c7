/*
 * Dagger module that supplies the application context, a phone-number utility built from it, and a
 * user-agent interceptor. The interceptor's string comes from the installed package's version
 * name, and the first such string is also stored in preferences.
 */
package zalravo.com.callerid.data.di.modules

import zalravo.com.callerid.data.network.interceptors.UserAgentInterceptor
import zalravo.com.callerid.utils.Crashlytics
import zalravo.com.callerid.utils.PreferenceHelper
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import dagger.Module
import dagger.Provides
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import javax.inject.Singleton

@Module
class AppModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return context
    }


    @Singleton
    @Provides
    fun providePhoneNumberUtil(): PhoneNumberUtil {
        return PhoneNumberUtil.createInstance(provideContext())
    }

    @Provides
    @Singleton
    fun provideUserAgentInterceptor(): UserAgentInterceptor {

        // If the package lookup fails, the exception is logged and pInfo stays null. The agent
        // string then reads "Android v-null"; with version name 2.1 it reads "Android v-2.1".
        var pInfo: PackageInfo? = null
        try {
            pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Crashlytics.logExceptionKtx(e)
        }


        val userAgent = "Android v-" + pInfo?.versionName
        // Saved only while the preference is blank, so later upgrades do not overwrite the first
        // value stored.
        if(PreferenceHelper.getStringPreference("version_name").isBlank()){
            PreferenceHelper.savePreference("version_name", userAgent)
        }
        return UserAgentInterceptor(userAgent)
    }
}
