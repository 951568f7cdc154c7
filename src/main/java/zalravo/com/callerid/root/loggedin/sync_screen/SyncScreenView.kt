/*
 * Sync screen view that also acts as the screen's presenter. Button clicks are pushed into one
 * action stream that the interactor reads. The switch button first opens a dialog built from the
 * last list given to showAccounts, then stores the chosen account in preferences. The show methods
 * read preferences for account name, domain and contact counts and write them into the layout's
 * text views.
 */
package zalravo.com.callerid.root.loggedin.sync_screen

import zalravo.com.callerid.data.interactors.SyncInteractor.SyncState
import zalravo.com.callerid.data.models.account.AccountEntity
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenInteractor.Action
import zalravo.com.callerid.utils.DomainUtils
import zalravo.com.callerid.utils.PreferenceHelper

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zalravo.callerid.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SyncScreenView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), SyncScreenInteractor.ContactListPresenter {

    /**
     * A PublishSubject keeps no history, so clicks made before the interactor subscribes, or while
     * it is inactive, are lost.
     */
    private val actions = PublishSubject.create<Action>()
    /**
     * Starts empty, so the switch dialog lists no accounts until showAccounts has run.
     */
    private var accounts: List<AccountEntity> = emptyList()

    override fun onFinishInflate() {
        super.onFinishInflate()
        onClick(R.id.syncScreenStart) { actions.onNext(Action.SYNC) }
        onClick(R.id.syncScreenSettings) { actions.onNext(Action.SETTINGS) }
        // Unlike the other buttons, this one emits nothing itself; SWITCH is emitted only after a
        // pick in the dialog.
        onClick(R.id.syncScreenSwitch) { showAccountsDialog() }
        onClick(R.id.syncScreenLogout) { actions.onNext(Action.LOGOUT) }
    }

    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    private fun setText(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }

    override fun actions(): Observable<Action> = actions

    /**
     * Until the account's details (user, export rights) have loaded, a spinner shows and sync
     * can't be started.
     */
    override fun showAccount(isReady: Boolean) {
        // The domain shown is derived from the stored subdomain and domain zone, not from the
        // isReady flag.
        val domain = DomainUtils.subBaseDomain(PreferenceHelper.getStringPreference("subdomain"),
                PreferenceHelper.getStringPreference("account_domain_zone"))
        setText(R.id.syncScreenAccount, PreferenceHelper.getStringPreference("current_account") + "\n" + domain)
        findViewById<View>(R.id.syncScreenProgress).visibility = if (isReady) View.GONE else View.VISIBLE
        findViewById<View>(R.id.syncScreenStart).isEnabled = isReady
    }

    override fun showUserName(name: String) = setText(R.id.syncScreenUser, name)

    override fun showSyncState(state: SyncState) {
        // Counts come from preferences, not from state, so they are whatever was last stored.
        val synced = PreferenceHelper.getIntPreference("contact_sync_count")
        val total = PreferenceHelper.getIntPreference("total_contacts")
        val text = when (state) {
            SyncState.PROGRESS -> R.string.sync_in_progress_text
            SyncState.SUCCESS -> R.string.up_to_date
            SyncState.ERROR -> R.string.sync_general_error
            SyncState.NETWORK_ERROR -> R.string.sync_network_error
            SyncState.PAUSED -> R.string.sync_paused
            SyncState.LOGIN_ERROR -> R.string.relogin
            SyncState.PERMISSION_ERROR -> R.string.give_permissions
            SyncState.RIGHTS_ERROR -> R.string.give_rights
            SyncState.DEFAULT -> R.string.sync_screen_idle
        }
        // Only the progress and up-to-date texts hold a %d; the others ignore the count.
        setText(R.id.syncScreenState, context.getString(text, if (state == SyncState.SUCCESS) total else synced))
        // Always shows both counts, whatever the state; with synced 45 and total 120, 45 and 120
        // are passed as the format arguments.
        setText(R.id.syncScreenCounts, context.getString(R.string.sync_screen_counts, synced, total))
    }

    override fun showAccounts(accounts: List<AccountEntity>) {
        // Only stored for the switch dialog; nothing on screen is redrawn.
        this.accounts = accounts
    }

    /**
     * The pick is stored the way LoggedOutView stores one, then SWITCH is emitted.
     */
    private fun showAccountsDialog() {
        AlertDialog.Builder(context)
                .setTitle(R.string.choose_account)
                .setItems(accounts.map { it.name as CharSequence? }.toTypedArray()) { dialog, which ->
                    val account = accounts[which]
                    val subDomain = account.subdomain.toString()
                    PreferenceHelper.savePreference("current_account", account.name.toString())
                    PreferenceHelper.savePreference("current_account_id", account.accountId)
                    PreferenceHelper.savePreference("base_url", DomainUtils.baseUrl(subDomain, account.domainZone))
                    PreferenceHelper.savePreference("account_domain_zone", account.domainZone)
                    PreferenceHelper.savePreference("subdomain", subDomain)
                    // Emitted after all five preference writes.
                    actions.onNext(Action.SWITCH)
                    // Dismisses only after the action has been sent.
                    dialog.dismiss()
                }
                .show()
    }
}
