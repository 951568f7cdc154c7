/*
 * Routes the sync screen and, while it is attached, consumes back-press events from the hosting
 * MainActivity with a handler that does nothing, so back presses have no effect here. The
 * subscription is made in willAttach and disposed in willDetach.
 */
package zalravo.com.callerid.root.loggedin.sync_screen

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.utils.printThrowable
import androidx.appcompat.view.ContextThemeWrapper
import com.uber.rib.core.ViewRouter
import io.reactivex.disposables.Disposable

class SyncScreenRouter(view: SyncScreenView,
                       interactor: SyncScreenInteractor,
                       component: SyncScreenBuilder.Component) :
        ViewRouter<SyncScreenView, SyncScreenInteractor>(view, interactor, component) {

    override fun willAttach() {
        super.willAttach()
        backPressedSubscription = context.backPressSubject.subscribe(this::onBackPressed,this::onBackPressError)
    }

    private fun onBackPressError(error: Throwable) {
        error.printThrowable()
    }

    override fun willDetach() {
        super.willDetach()
        // willDetach relies on willAttach having set this lateinit subscription first.
        backPressedSubscription.dispose()
    }

    /**
     * The view's context must be a ContextThemeWrapper around MainActivity, or this cast throws.
     */
    private val context = (view.context as ContextThemeWrapper).baseContext as MainActivity
    lateinit var backPressedSubscription: Disposable

    // Back presses are ignored while syncing
    private fun onBackPressed(pressed: Boolean) {
    }

}
