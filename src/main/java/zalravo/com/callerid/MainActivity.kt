/*
 * Hosts the root RIB: createRouter builds the root router from the app-wide component, and each
 * back press is published to backPressSubject before the default back handling runs.
 */
package zalravo.com.callerid

import zalravo.com.callerid.app.App
import zalravo.com.callerid.root.RootBuilder

import android.view.ViewGroup

import com.uber.rib.core.RibActivity
import com.uber.rib.core.ViewRouter

import io.reactivex.subjects.PublishSubject

class MainActivity : RibActivity() {

    /**
     * Each back press is emitted here; the attached routers decide what it does.
     */
    val backPressSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun createRouter(parentViewGroup: ViewGroup): ViewRouter<*, *> =
        RootBuilder(App.applicationComponent()).build(parentViewGroup)

    override fun onBackPressed() {
        // Emitted before super so subscribers react while the activity still runs.
        backPressSubject.onNext(true)
        super.onBackPressed()
    }
}
