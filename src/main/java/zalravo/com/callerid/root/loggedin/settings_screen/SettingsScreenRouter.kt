/*
 * Routes the settings screen, whose view must sit in a ContextThemeWrapper around MainActivity.
 * While attached it holds a subscription to the activity's back-press stream with an empty
 * handler, disposed on detach, while LoggedInRouter decides what a back press does.
 */
package zalravo.com.callerid.root.loggedin.settings_screen

import zalravo.com.callerid.MainActivity
import zalravo.com.callerid.utils.printThrowable

import androidx.appcompat.view.ContextThemeWrapper

import com.uber.rib.core.ViewRouter

import io.reactivex.disposables.Disposable

class SettingsScreenRouter(view: SettingsScreenView,
                           interactor: SettingsScreenInteractor,
                           component: SettingsScreenBuilder.Component
) :
        ViewRouter<SettingsScreenView, SettingsScreenInteractor>(
                view,
                interactor,
                component
        ) {

    private val context = (view.context as ContextThemeWrapper).baseContext as MainActivity
    lateinit var backPressedSubscription: Disposable

    override fun willAttach() {
        super.willAttach()
        backPressedSubscription = context.backPressSubject
                .subscribe({  }, {
                    it.printThrowable()
                })
    }

    override fun willDetach() {
        super.willDetach()
        backPressedSubscription.dispose()
    }
}
