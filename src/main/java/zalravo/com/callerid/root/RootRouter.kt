/*
 * Keeps one reference for each of the tutorial, logged-out and logged-in child routers, and
 * attaches or detaches them when RootInteractor asks. Children come from builders supplied by
 * RootBuilder.Module. For the tutorial and logged-out children, the child's view is also added to
 * or removed from the root view. Four of the five switches are posted to the activity's UI thread.
 * While attached, the router listens to the activity's back-press stream and closes the activity
 * only when the logged-out child is present.
 */
package zalravo.com.callerid.root

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.root.loggedin.LoggedInBuilder
import zalravo.com.callerid.root.loggedin.LoggedInRouter
import zalravo.com.callerid.root.loggedout.LoggedOutBuilder
import zalravo.com.callerid.root.loggedout.LoggedOutRouter
import zalravo.com.callerid.root.tutorial.TutorialBuilder
import zalravo.com.callerid.root.tutorial.TutorialRouter
import zalravo.com.callerid.utils.printThrowable

import androidx.appcompat.view.ContextThemeWrapper

import com.uber.rib.core.ViewRouter

import io.reactivex.disposables.Disposable

class RootRouter(
        view: RootView,
        val interactor: RootInteractor,
        val component: RootBuilder.Component,
        private val loggedOutBuilder: LoggedOutBuilder,
        private val loggedInBuilder: LoggedInBuilder,
        private val tutorialBuilder: TutorialBuilder
) : ViewRouter<RootView, RootInteractor>(view, interactor, component) {

    private var loggedInRouter: LoggedInRouter? = null
    private var loggedOutRouter: LoggedOutRouter? = null
    private var tutorialRouter: TutorialRouter? = null
    private var context: MainActivity
    /**
     * Set in willAttach and disposed in willDetach; reading this lateinit before willAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backPressedSubscription: Disposable

    init {
        // The view's context must be a ContextThemeWrapper around MainActivity; otherwise one of
        // the casts throws ClassCastException.
        context = (view.context as ContextThemeWrapper).baseContext as MainActivity
    }

    override fun willAttach() {
        super.willAttach()
        // A back press finishes the activity only while loggedOutRouter is non-null; with another
        // child showing, the event is ignored here. Stream errors are only printed.
        backPressedSubscription =
            context.backPressSubject.subscribe(
                { if (loggedOutRouter != null)  context.finish() },
                { e -> printThrowable(e) }
            )
    }

    override fun willDetach() {
        super.willDetach()
        backPressedSubscription.dispose()
    }

    /**
     * Attach the view to a parent view and wire up necessary dependencies.
     */
    fun attachTutorial() {
        tutorialRouter = tutorialBuilder.build(view)
        attachChild(tutorialRouter)
        view.addView(tutorialRouter?.view)
    }

    fun detachTutorial() {
        tutorialRouter?.let {
            detachChild(it)
            view.removeView(tutorialRouter?.view)
            // Clearing the field lets a later attachTutorial fill the slot again.
            tutorialRouter = null
        }
    }

    fun attachLoggedOut() {
        context.runOnUiThread {
            // The null check makes a repeated attachLoggedOut a no-op instead of attaching a
            // second logged-out child.
            if (loggedOutRouter == null) {
                loggedOutRouter = loggedOutBuilder.build(view)
                attachChild(loggedOutRouter)
                view.addView(loggedOutRouter?.view)
            }

        }
    }

    fun attachLoggedIn() {
        context.runOnUiThread {
            // loggedInBuilder.build takes no parent view, unlike the other two builders.
            loggedInRouter = loggedInBuilder.build()
            attachChild(loggedInRouter)

        }
    }

    fun detachLoggedOut() {
        context.runOnUiThread {
            loggedOutRouter?.let {
                detachChild(it)
                view.removeView(loggedOutRouter?.view)
                // Clearing the field lets the next attachLoggedOut build a fresh child, and makes
                // the back-press check treat the logged-out child as gone.
                loggedOutRouter = null
            }
        }



    }

    fun detachLoggedIn() {
        context.runOnUiThread {
            loggedInRouter?.let {
                detachChild(it)
                view.removeView(loggedOutRouter?.view)
                loggedInRouter = null
            }
        }
    }



}
