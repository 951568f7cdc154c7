/*
 * Assembles the root of the screen tree. build inflates the root layout, creates a RootInteractor,
 * and passes both to a Dagger component along with the parent component's services. The
 * component's Module then constructs the RootRouter. The Module wires the router to builders for
 * the logged-out, logged-in and tutorial children, all sharing this Component as their parent. It
 * also turns inner listener classes of the interactor into the listener types those children ask
 * for, and supplies the contact Room database and a repository over it.
 */
package zalravo.com.callerid.root

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.app.App
import zalravo.com.callerid.data.ChangeUserInfoListener
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.database.ContactRoomDatabase
import zalravo.com.callerid.data.interactors.LoginInteractor
import zalravo.com.callerid.data.network.repository.AccountRestRepository
import zalravo.com.callerid.data.network.repository.OAuthRestRepository
import zalravo.com.callerid.data.worker.WorkersManager
import zalravo.com.callerid.root.loggedin.LoggedInBuilder
import zalravo.com.callerid.root.loggedin.LoggedInInteractor
import zalravo.com.callerid.root.loggedout.LoggedOutBuilder
import zalravo.com.callerid.root.loggedout.LoggedOutInteractor
import zalravo.com.callerid.root.tutorial.TutorialBuilder
import zalravo.com.callerid.root.tutorial.TutorialInteractor

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalravo.callerid.R
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import javax.inject.Qualifier
import javax.inject.Scope

import kotlin.jvm.JvmStatic

class RootBuilder(dependency: ParentComponent) :
    ViewBuilder<RootView, RootRouter, RootBuilder.ParentComponent>(dependency) {

    /**
     * Order matters: the view and interactor must exist before the component is built, because
     * both are bound into it as instances and the router provider consumes them.
     */
    fun build(parentViewGroup: ViewGroup): RootRouter {
        val view = createView(parentViewGroup)
        // The interactor is created here rather than injected, so this same instance is bound into
        // the component and is the one the listener providers in Module wrap.
        val interactor = RootInteractor()
        // rootRouter is declared on BuilderComponent and resolves through Module.router.
        return DaggerRootBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .build()
            .rootRouter()
    }

    override fun inflateView(layoutInflater: LayoutInflater, parentViewGroup: ViewGroup): RootView {
        // attachToRoot is false, so inflation does not add the view to parentViewGroup and the
        // caller adds it. The cast throws ClassCastException unless the layout's root element is a
        // RootView.
        return layoutInflater.inflate(R.layout.root_view, parentViewGroup, false) as RootView
    }

    /**
     * Services this builder needs from whoever creates it. Dagger reads them through these
     * provision methods because ParentComponent is listed as a dependency of Component below.
     */
    interface ParentComponent {
        fun accountRepository() : AccountRepository
        fun accountRestRepository() : AccountRestRepository
        fun loginInteractor() : LoginInteractor
        fun oAuthRestRepository(): OAuthRestRepository
        fun workersManager(): WorkersManager
        fun syncStateListener(): SyncStateListener
        fun changeUserInfoListener(): ChangeUserInfoListener
    }
    @dagger.Module
    abstract class Module {
        companion object {

            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: RootView,
                interactor: RootInteractor
            ): RootRouter {
                // Each child builder receives this same Component as its parent, which type-checks
                // because Component extends all three builders' ParentComponent interfaces.
                return RootRouter(
                    view, interactor, component,
                    LoggedOutBuilder(component),
                    LoggedInBuilder(component),
                    TutorialBuilder(component)
                )
            }

            @Provides
            @JvmStatic
            fun loggedOutListener(rootInteractor: RootInteractor): LoggedOutInteractor.Listener {
                // Inner-class listeners keep a reference to this RootInteractor, so child events
                // call back into its router. The provider is unscoped, so each injection gets a
                // new listener object over the same interactor.
                return rootInteractor.LoggedOutListener()
            }

            @Provides
            @JvmStatic
            fun loggedInListener(rootInteractor: RootInteractor): LoggedInInteractor.Listener {
                return rootInteractor.LoggedInListener()
            }

            @Provides
            @JvmStatic
            fun tutorialListener(rootInteractor: RootInteractor): TutorialInteractor.Listener {
                return rootInteractor.TutorialListener()
            }

            @Provides
            @JvmStatic
            fun roomDatabase(): ContactRoomDatabase {
                // The !! turns a null instance into a NullPointerException when the database is
                // first requested. The context passed is the application-wide one from App.
                return ContactRoomDatabase.getInstance(App.applicationContext())!!
            }

            @Provides
            @JvmStatic
            fun roomRepository(roomDatabase: ContactRoomDatabase): ContactDbRepository {
                // This provider has no scope annotation, so each request builds a new
                // ContactDbRepository around the database above.
                return ContactDbRepository(roomDatabase)
            }

        }


        /**
         * RootView implements RootPresenter, so the view bound in build also becomes the
         * interactor's injected presenter.
         */
        @Binds
        internal abstract fun presenter(view: RootView): RootInteractor.RootPresenter
    }

    /**
     * Through the explicit Builder, interactor, parentComponent and view all have to be supplied
     * before build, which RootBuilder.build does.
     */
    @dagger.Component(dependencies = [RootBuilder.ParentComponent::class], modules = [RootBuilder.Module::class])
    interface Component :
        InteractorBaseComponent<RootInteractor>,
        LoggedOutBuilder.ParentComponent,
        LoggedInBuilder.ParentComponent,
        TutorialBuilder.ParentComponent,
        BuilderComponent {

        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: RootInteractor): Builder

            /**
             * Unlike the other two setters, this one supplies a component dependency, whose
             * provision methods feed the graph.
             */
            fun parentComponent(component: RootBuilder.ParentComponent): Builder

            @BindsInstance
            fun view(view: RootView): Builder

            fun build(): Component
        }
    }

    /**
     * Exposes the finished router as the component's output; RootBuilder.build calls it last.
     */
    interface BuilderComponent {
        fun rootRouter(): RootRouter
    }
    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class RootScope
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class RootInternal
}
