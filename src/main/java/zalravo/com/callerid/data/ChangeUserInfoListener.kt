/*
 * Keeps the user's name and image URL in preferences and pushes changes to subscribers through a
 * subject that replays the latest pair. New subscribers get the current pair at once, then each
 * pair passed to updateUserInfo that differs from what preferences hold.
 */
package zalravo.com.callerid.data

import zalravo.com.callerid.utils.PreferenceHelper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChangeUserInfoListener @Inject constructor(){

    /**
     * Seeded from preferences when the singleton is built, so the subject never starts empty.
     */
    private val userInfoListener : BehaviorSubject<Pair<String, String>> =
            BehaviorSubject.createDefault(
                Pair(
                    PreferenceHelper.getStringPreference("user_name"),
                    PreferenceHelper.getStringPreference("image_url"))
            )

    /**
     * Both values are saved before emitting, so a subscriber reading preferences sees the new
     * ones; if neither differs, nothing is saved or emitted.
     */
    fun updateUserInfo(name: String, url: String){
        if(PreferenceHelper.getStringPreference("user_name") != name ||
            PreferenceHelper.getStringPreference("image_url") != url){
            PreferenceHelper.savePreference("user_name", name)
            PreferenceHelper.savePreference("image_url", url)
            userInfoListener.onNext(Pair(name, url))
        }
    }

    fun observeUserInfoListener() : Observable<Pair<String, String>> = userInfoListener
}
