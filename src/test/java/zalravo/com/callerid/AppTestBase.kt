package zalravo.com.callerid

import android.Manifest
import android.app.AlertDialog
import android.app.Notification
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidkeystore.AndroidKeyStoreProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.zalravo.callerid.R
import crm.CrmServer
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.nio.file.Paths
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.database.ContactRoomDatabase
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.PreferenceHelper

/**
 * The host's part in every test: a fresh CRM stand-in on 127.0.0.1:443, the device keystore,
 * WorkManager's test driver, and the user's taps.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var crm: CrmServer
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startHost() {
        AndroidKeyStoreProvider.install()
        crm = CrmServer.start(Paths.get("stubs/crm/data.json"), 443)
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun stopHost() {
        crm.stop()
        ContactRoomDatabase.destroyInstance()
    }

    /** Runs the main looper until [condition] holds; background threads go on meanwhile. */
    fun waitFor(what: String, timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Lets [ms] pass with the main looper running, as time passes on a device. */
    fun idleFor(what: String, ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitFor(what) { System.currentTimeMillis() >= end }
    }

    fun grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** The last launched activity's controller, to close it. */
    lateinit var screen: ActivityController<MainActivity>

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get()

    fun MainActivity.shown(id: Int): Boolean = findViewById<View>(id)?.isShown == true

    fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun MainActivity.typeAndLogin(login: String, password: String) {
        findViewById<EditText>(R.id.loginInput).setText(login)
        findViewById<EditText>(R.id.passwordInput).setText(password)
        findViewById<View>(R.id.loginButton).performClick()
    }

    /** Taps the sync screen's start and runs the SyncService that it starts, as the device would. */
    fun MainActivity.tapSync(): ServiceController<SyncService> {
        findViewById<View>(R.id.syncScreenStart).performClick()
        val intent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == SyncService::class.java.name }
        return Robolectric.buildService(SyncService::class.java, intent).create().startCommand(0, 1)
    }

    /** The text of the service's foreground notification. */
    fun text(service: ServiceController<SyncService>): String? = shadowOf(service.get())
        .lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /** Items of the newest list dialog that is showing, or null. */
    fun dialogItems(): List<String>? {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() ?: return null
        if (!dialog.isShowing) return null
        val list = dialog.listView ?: return null
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    fun pickDialogItem(name: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val index = dialogItems()!!.indexOf(name)
        check(index >= 0) { "no $name in ${dialogItems()}" }
        shadowOf(dialog).clickOnItem(index)
    }

    /** From a fresh start past the tutorial: signs in and picks [account]; returns on the ready sync screen. */
    fun loginAs(login: String = "anna@example.com", password: String = "anna-pass1", account: String = "Acme Trading"): MainActivity {
        grantPermissions()
        PreferenceHelper.savePreference("tutorial_complete", true)
        val activity = launch()
        activity.typeAndLogin(login, password)
        waitFor("the account dialog") { dialogItems() != null }
        pickDialogItem(account)
        waitFor("the ready sync screen") {
            activity.shown(R.id.syncScreenStart) && activity.findViewById<View>(R.id.syncScreenStart).isEnabled
        }
        return activity
    }
}

/** Runs a database call off the main thread, which Room refuses. */
fun <T : Any> io(query: () -> T): T = Single.fromCallable(query).subscribeOn(Schedulers.io()).blockingGet()
