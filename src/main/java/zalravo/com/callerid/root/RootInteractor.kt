/*
 * Decides which child the root shows and switches between the children. On activation it reads two
 * stored flags: without tutorial_complete the tutorial is attached, otherwise is_logged_in picks
 * the logged-in or logged-out child. The three inner listeners are handed to the children. On each
 * child's event they detach the current child and attach the next, giving tutorial to logged out
 * to logged in, and back to logged out on logout.
 */
package zalravo.com.callerid.root

import zalravo.com.callerid.root.loggedin.LoggedInInteractor
import zalravo.com.callerid.root.loggedout.LoggedOutInteractor
import zalravo.com.callerid.root.tutorial.TutorialInteractor
import zalravo.com.callerid.utils.PreferenceHelper

import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor

import javax.inject.Inject

class RootInteractor : Interactor<RootInteractor.RootPresenter, RootRouter>() {

    @Inject
    lateinit var presenter: RootPresenter
    override fun didBecomeActive(savedInstanceState: Bundle?) {
        super.didBecomeActive(savedInstanceState)

        val tutorialComplete = PreferenceHelper.getBooleanPreference("tutorial_complete")

        if (tutorialComplete) {
            val isLoggedIn = PreferenceHelper.getBooleanPreference("is_logged_in")
            if (isLoggedIn) {
                router.attachLoggedIn()
            } else {
                router.attachLoggedOut()
            }
        } else {
            router.attachTutorial()
        }
    }

    interface RootPresenter

    /**
     * Returning true reports every back press as handled at this level.
     */
    override fun handleBackPress(): Boolean {return true}

    inner class TutorialListener : TutorialInteractor.Listener {
        override fun tutorialFinished() {
            router.detachTutorial()
            router.attachLoggedOut()
        }
    }

    inner class LoggedOutListener: LoggedOutInteractor.Listener  {
        override fun login() {
            router.detachLoggedOut()
            router.attachLoggedIn()
        }
    }

    inner class LoggedInListener : LoggedInInteractor.Listener {
        override fun logout() {
            router.detachLoggedIn()
            router.attachLoggedOut()
        }
    }
}
