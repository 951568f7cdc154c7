package zalravo.com.callerid.data.interactors

import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Carries connectivity changes (true when connected) to whoever starts pending work.
 */
@Singleton
class StartWorkInteractor @Inject constructor() {
    val startWorkSubject: PublishSubject<Boolean> = PublishSubject.create()
}
