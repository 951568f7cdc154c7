/*
 * Switches the logged-in area between a sync screen and a settings screen shown over it. For each
 * screen it builds the child router, attaches it and adds its view to parentView. Opening settings
 * hides the sync view instead of removing it, and closing settings animates both views, removes
 * the settings view and shows sync again. Activity back presses are routed here, and the two
 * nullable router fields record which children are attached. All view changes are posted to the UI
 * thread.
 */
package zalravo.com.callerid.root.loggedin

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenBuilder
import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenRouter
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenBuilder
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenRouter
import zalravo.com.callerid.utils.printThrowable

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.appcompat.view.ContextThemeWrapper

import com.zalravo.callerid.R
import com.uber.rib.core.Router

import io.reactivex.disposables.Disposable

class LoggedInRouter(
        interactor: LoggedInInteractor,
        component: LoggedInBuilder.Component,
        val settingsScreenBuilder : SettingsScreenBuilder,
        val syncScreenBuilder : SyncScreenBuilder,
        val parentView: ViewGroup
): Router<LoggedInInteractor>(
    interactor,
    component
) {

    /**
     * Construction throws ClassCastException unless the view's context is a ContextThemeWrapper
     * around MainActivity, which supplies the back-press stream and the UI thread.
     */
    private val context = (parentView.context as ContextThemeWrapper).baseContext as MainActivity
    private var syncScreenRouter : SyncScreenRouter? = null
    private var settingsScreenRouter: SettingsScreenRouter? = null
    /**
     * Assigned in willAttach and disposed in willDetach, so willDetach must not run before
     * willAttach or the lateinit access throws.
     */
    lateinit var backPressedSubscription: Disposable

    override fun willAttach() {
        super.willAttach()
        backPressedSubscription = context.backPressSubject
                .subscribe({
                    // Settings is checked first because it sits on top of sync: with settings open
                    // a press closes it, with only sync open it finishes the activity, and with
                    // neither the press is ignored.
                    when {
                        settingsScreenRouter != null -> detachSettingsScreen()
                        syncScreenRouter != null -> context.finish()
                        else -> {
                        }
                    }
                }, {
                    it.printThrowable()
                })
    }

    override fun willDetach() {
        super.willDetach()
        backPressedSubscription.dispose()
    }

    fun attachSyncScreen(isReady : Boolean){
        context.runOnUiThread {
            syncScreenRouter = syncScreenBuilder.build(parentView, isReady)
            attachChild(syncScreenRouter)
            parentView.addView(syncScreenRouter?.view)
        }
    }

    fun attachSettingsScreen(){
        context.runOnUiThread {
            settingsScreenRouter = settingsScreenBuilder.build(parentView)
            attachChild(settingsScreenRouter)
            parentView.addView(settingsScreenRouter?.view)
            // GONE keeps the sync router attached and its state intact while settings is shown;
            // detachSettingsScreen makes it visible again.
            syncScreenRouter?.view?.visibility = View.GONE
        }
    }

    fun detachSettingsScreen(){
        context.runOnUiThread {
            settingsScreenRouter?.let {
                detachChild(settingsScreenRouter)
                val settings = settingsScreenRouter?.view
                val sync = syncScreenRouter?.view

                val settingsExitAnim = AnimationUtils.loadAnimation(context, R.anim.settings_exit_layout_anim)
                val syncEnterAnim = AnimationUtils.loadAnimation(context, R.anim.sync_enter_layout_anim)

                settings?.startAnimation(settingsExitAnim)
                sync?.startAnimation(syncEnterAnim)

                parentView.removeView(settingsScreenRouter?.view)
                settingsScreenRouter = null
            }
            // Runs even when no settings screen was attached, so after this call the sync view is
            // visible whenever a sync router exists.
            syncScreenRouter?.view?.visibility = View.VISIBLE
        }
    }

    fun detachSyncScreen(){
        context.runOnUiThread {
            syncScreenRouter?.let {
                detachChild(syncScreenRouter)
                parentView.removeView(syncScreenRouter?.view)
                syncScreenRouter = null
            }
        }
    }

}
