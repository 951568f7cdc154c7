/*
 * Turns the view's finish signal into a stored flag and a callback to the parent. While active,
 * the interactor listens to the presenter's tutorialFinishSubject; each emission saves
 * tutorial_complete as true and then calls listener.tutorialFinished(). The subscription is
 * disposed when the interactor resigns.
 */
package zalravo.com.callerid.root.tutorial

import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.printThrowable
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class TutorialInteractor(var listener: Listener) :
    Interactor<TutorialInteractor.TutorialPresenter, TutorialRouter>() {
    @Inject
    lateinit var presenter: TutorialPresenter

    /**
     * Presenter interface implemented by this RIB's view.
     */
    interface TutorialPresenter {
        var tutorialFinishSubject: BehaviorSubject<Boolean>
    }

    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        super.didBecomeActive(savedInstanceState)
        // presenter must be injected before activation, or the lateinit access throws. Because the
        // subject is a BehaviorSubject, a value emitted before subscribing is still delivered.
        compositeDisposable.addAll(presenter.tutorialFinishSubject.subscribe(
            { isFinished ->
                PreferenceHelper.savePreference("tutorial_complete", true)
                listener.tutorialFinished()
            },
            { throwable ->
                printThrowable(throwable)
            }
        ))
    }

    override fun willResignActive() {
        super.willResignActive()
        compositeDisposable.dispose()
    }

    interface Listener {
        fun tutorialFinished()
    }
}
