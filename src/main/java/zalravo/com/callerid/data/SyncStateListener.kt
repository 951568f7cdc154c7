package zalravo.com.callerid.data

import zalravo.com.callerid.data.interactors.SyncInteractor
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SyncStateListener @Inject constructor() {

    /**
     * Replays the latest state, so a screen attached mid-sync shows it at once.
     */
    private val syncState = BehaviorSubject.createDefault(SyncInteractor.SyncState.DEFAULT)

    fun onNext(state: SyncInteractor.SyncState) = syncState.onNext(state)

    fun observeSyncState(): Observable<SyncInteractor.SyncState> = syncState
}
