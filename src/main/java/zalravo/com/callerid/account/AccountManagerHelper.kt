/*
 * Wraps AccountManager around the one account of ACCOUNT_TYPE, whose name is the login and which
 * carries key-value user data. While no such account exists, reads yield null and writes do
 * nothing.
 */
package zalravo.com.callerid.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/** The app's single device account, named by the user's login. */
@Singleton
class AccountManagerHelper @Inject constructor(context: Context) {

    private val accountManager = AccountManager.get(context)

    /**
     * If several accounts of the type exist, only the first counts.
     */
    private fun getAccount(): Account? = accountManager.getAccountsByType(ACCOUNT_TYPE).firstOrNull()

    fun getLogin(): String? = getAccount()?.name

    fun addAccount(login: String) {
        accountManager.addAccountExplicitly(Account(login, ACCOUNT_TYPE), null, null)
    }

    fun removeAccount() {
        getAccount()?.let { accountManager.removeAccountExplicitly(it) }
    }

    fun getUserData(key: String): String? = getAccount()?.let { accountManager.getUserData(it, key) }

    fun setUserData(key: String, value: String) {
        getAccount()?.let { accountManager.setUserData(it, key, value) }
    }

    companion object {
        const val ACCOUNT_TYPE = "com.zalravo.callerid"
    }
}
