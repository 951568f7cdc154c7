/*
 * Exercises the login screen once the tutorial is done: a successful sign-in with an account
 * choice, a wrong password, and input rejected before any request is sent. The @Before step grants
 * permissions and marks the tutorial complete, so launch() lands straight on the login form.
 * storedAccount() takes the first value of the account repository's observable. After a failed
 * login it yields an empty login and no tokens.
 */
package zalravo.com.callerid.root.loggedout

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.zalravo.callerid.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import zalravo.com.callerid.AppTestBase
import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.account.AccountManagerHelper
import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.app.App
import zalravo.com.callerid.utils.KeyStoreWrapper
import zalravo.com.callerid.utils.PreferenceHelper

class LoginTest : AppTestBase() {
    /**
     * Returns null when the layout shows no error.
     */
    private fun MainActivity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    private fun storedAccount() = App.applicationComponent().accountRepository().getAccountObservable().blockingFirst()

    @Before
    fun pastTutorial() {
        grantPermissions()
        PreferenceHelper.savePreference("tutorial_complete", true)
    }

    @Test
    fun signInListsAccountsOfBothRegionsAndPickOpensSyncScreen() {
        val activity = launch()
        activity.typeAndLogin("anna@example.com", "anna-pass1")
        waitFor("the account dialog") { dialogItems() != null }
        // The dialog lists the accounts of both domain zones together, in the order shown here.
        assertEquals(listOf("Romashka", "Globex", "Acme Trading"), dialogItems())

        pickDialogItem("Romashka")
        waitFor("the ready sync screen") {
            activity.shown(R.id.syncScreenStart) && activity.findViewById<View>(R.id.syncScreenStart).isEnabled
        }
        assertFalse(activity.shown(R.id.loginButton))
        // Picking this account stores its domain zone, ru, which also keys its tokens below.
        assertEquals("ru", PreferenceHelper.getStringPreference("account_domain_zone"))
        val account = storedAccount()
        assertEquals("anna@example.com", account.login)
        // The access token is stored with its Bearer prefix, and the refresh token must be
        // non-empty.
        assertTrue(account.tokensByDomainZone["ru"]!!.accessToken.startsWith("Bearer "))
        assertTrue(account.tokensByDomainZone["ru"]!!.refreshToken.isNotEmpty())
        // A new repository built from fresh KeyStoreWrapper and AccountManagerHelper instances
        // reads back an equal account. This shows the account outlives the repository object that
        // saved it.
        val readBack = AccountRepository(KeyStoreWrapper(), AccountManagerHelper(app)).getAccountObservable().blockingFirst()
        assertEquals(account, readBack)
    }

    @Test
    fun wrongPasswordShowsErrorAndStoresNothing() {
        val activity = launch()
        activity.typeAndLogin("anna@example.com", "wrong-pass")
        // Waits on the password error; the login field must be flagged as well.
        waitFor("the input errors") { activity.error(R.id.passwordInputLayout)?.isNotEmpty() == true }
        assertFalse(activity.shown(R.id.loginProgressBar))
        assertTrue(activity.shown(R.id.loginButton))
        assertTrue(activity.error(R.id.loginInputLayout)!!.isNotEmpty())
        assertNull(dialogItems())
        // An empty login and an empty token map mean the failed attempt stored nothing.
        assertEquals("", storedAccount().login)
        assertTrue(storedAccount().tokensByDomainZone.isEmpty())
        assertEquals("", PreferenceHelper.getStringPreference("login"))
        assertFalse(PreferenceHelper.getBooleanPreference("is_logged_in"))
    }

    @Test
    fun shortOrEmptyInputIsRejectedBeforeAnyRequest() {
        val activity = launch()
        // Snapshot of the request count; validation must fail without adding a request.
        val requests = crm.requestCount()
        // "ann" fails the length rule and the empty password fails the emptiness rule, each with
        // its own message.
        activity.typeAndLogin("ann", "")
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.fill_mandatory_fields), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.length_validation_error), activity.error(R.id.loginInputLayout))
        assertEquals(activity.getString(R.string.validation_empty), activity.error(R.id.passwordInputLayout))
        assertFalse(activity.shown(R.id.loginProgressBar))
        assertEquals(requests, crm.requestCount())
    }
}
