/*
 * End-to-end checks of token refresh against the test CRM server. After a real login, the server
 * expires access tokens and a sync is started. If the refresh token still works, one refresh
 * succeeds, the sync completes and both stored tokens change. If refresh tokens are revoked as
 * well, the app returns to the login screen, sends no further requests and clears is_logged_in.
 * SyncService is then restarted with the logout flag so it shows the relogin notification.
 */
package zalravo.com.callerid.data.interactors

import android.view.View
import com.zalravo.callerid.R
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.models.auth.RefreshResult
import zalravo.com.callerid.service.sync_service.SyncService
import zalravo.com.callerid.utils.PreferenceHelper

class ReauthTest : AppTestBase() {
    private val component get() = App.applicationComponent()

    /**
     * Only the "com" zone's tokens are compared, read from the account repository's current value.
     */
    private fun storedTokens() = component.accountRepository().getAccountObservable().blockingFirst().tokensByDomainZone["com"]

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheSyncCompletes() {
        val activity = loginAs()
        val old = storedTokens()!!
        // A synchronized list, since refresh results can arrive on a thread other than the one
        // that asserts.
        val refreshes = Collections.synchronizedList(mutableListOf<RefreshResult>())
        component.oAuthRestRepository().reauthCompleteListener.subscribe { refreshes += it }
        crm.expireAccessTokens()
        val service = activity.tapSync()
        val upToDate = app.getString(R.string.up_to_date, 605)
        waitFor("the sync after the refresh", 60000) { text(service) == upToDate }
        // Exactly one refresh, and a successful one; a repeated or failed refresh would change
        // this list.
        assertEquals(listOf(true), refreshes.map { it.result })
        val new = storedTokens()!!
        assertNotEquals(old.accessToken, new.accessToken)
        assertNotEquals(old.refreshToken, new.refreshToken)
    }

    @Test
    fun failedRefreshLogsOutWithTheReloginNotification() {
        val activity = loginAs()
        crm.expireAccessTokens()
        crm.revokeRefreshTokens()
        val service = activity.tapSync()
        // The login button appearing is the sign that the failed refresh logged the user out.
        waitFor("the login screen", 60000) { activity.shown(R.id.loginButton) }
        // The failed refresh ends the sync: no retry reaches the CRM, and no network fault is shown.
        val requests = crm.requestCount()
        // Eight seconds of normal looper time with an unchanged request count shows that nothing
        // is retried.
        idleFor("the time a retry would take", 8000)
        assertEquals(requests, crm.requestCount())
        assertNotEquals(app.getString(R.string.sync_network_error), text(service))
        assertFalse(PreferenceHelper.getBooleanPreference("is_logged_in"))
        // The sync service must have been stopped before the restart is checked.
        assertEquals(SyncService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        val restart = shadowOf(app).nextStartedService
        // The queued restart carries logout_flag, and running it must post the relogin text.
        assertEquals("logout_flag", restart.getStringExtra("logout_flag"))
        val relogin = Robolectric.buildService(SyncService::class.java, restart).create().startCommand(0, 1)
        assertEquals(app.getString(R.string.relogin), text(relogin))
    }
}
