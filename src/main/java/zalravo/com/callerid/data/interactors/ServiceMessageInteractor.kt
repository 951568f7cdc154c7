package zalravo.com.callerid.data.interactors

import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tells running services to redraw their notifications.
 */
@Singleton
class ServiceMessageInteractor @Inject constructor() {
    val messageSubject: PublishSubject<Boolean> = PublishSubject.create()
}
