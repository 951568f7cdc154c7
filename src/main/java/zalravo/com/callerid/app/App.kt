package zalravo.com.callerid.app

import zalravo.com.callerid.data.di.components.ApplicationComponent
import zalravo.com.callerid.data.di.components.DaggerApplicationComponent
import zalravo.com.callerid.data.di.modules.AppModule
import zalravo.com.callerid.utils.NotificationUtils

import android.app.Application
import android.content.Context

import androidx.work.Configuration

/**
 * WorkManager starts on demand through Configuration.Provider, as there is no manifest merger to
 * bring in its default initializer.
 */
class App : Application(), Configuration.Provider {

    /**
     * The graph is built on attach, not in onCreate: a host may create the manifest's receivers
     * (NetworkReceiver injects itself on construction) before onCreate runs.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
        component = DaggerApplicationComponent.builder().appModule(AppModule(this)).build()
    }

    override fun onCreate() {
        super.onCreate()
        NotificationUtils.initNotificationsChannels(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    companion object {
        private lateinit var instance: App
        private lateinit var component: ApplicationComponent

        fun applicationContext(): Context = instance

        fun applicationComponent(): ApplicationComponent = component
    }
}
