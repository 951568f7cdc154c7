/*
 * Assembles the logged-in RIB. build() creates LoggedInInteractor by hand from the parent's
 * dependencies, then passes it and the parent into a Dagger component, which produces the router.
 * The component's module wires the router to the settings and sync child builders and passes the
 * component itself to them as their parent. It also turns the interactor's inner listener classes
 * into the listener types those children expect. Component extends both children's ParentComponent
 * interfaces so that it can serve as their parent.
 */
package zalravo.com.callerid.root.loggedin

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.data.ChangeUserInfoListener
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.di.modules.ContactsNetworkModule
import zalravo.com.callerid.data.interactors.LoginInteractor
import zalravo.com.callerid.data.network.repository.AccountRestRepository
import zalravo.com.callerid.data.network.repository.OAuthRestRepository
import zalravo.com.callerid.data.worker.WorkersManager
import zalravo.com.callerid.root.RootView
import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenBuilder
import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenInteractor
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenBuilder
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenInteractor

import com.uber.rib.core.Builder
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.InteractorBaseComponent

import dagger.BindsInstance
import dagger.Provides

import javax.inject.Qualifier
import javax.inject.Scope

import kotlin.jvm.JvmStatic

class LoggedInBuilder(dependency: ParentComponent)
    : Builder<LoggedInRouter, LoggedInBuilder.ParentComponent>(dependency) { // specify deps

    fun build(): LoggedInRouter {
        // The interactor is built outside Dagger and then bound into the graph with
        // @BindsInstance, so every constructor argument must be exposed by ParentComponent.
        val interactor = LoggedInInteractor(getDependency().logoutListener(), getDependency().accountRestRepository(),
                getDependency().contactDbRepository(), getDependency().oAuthRepository(), getDependency().loginInteractor(),
                getDependency().syncStateListener(), getDependency().accountRepository(),getDependency().workersManager()
        )
        // DaggerLoggedInBuilder_Component is generated by Dagger from Component below. Its
        // generated build() fails if a required dependency such as the parent component has not
        // been set.
        val component = DaggerLoggedInBuilder_Component
                .builder()
                .parentComponent(dependency)
                .interactor(interactor)
                .contactsModule(ContactsNetworkModule)
                .build()
        // The router comes from the component, so it is built by the module's router() with the
        // same interactor instance passed in above.
        return component.loggedinRouter()
    }

    /**
     * Dagger treats each method here as a provision available inside this component, and so to
     * both children. For example, rootView() feeds router() and changeUserInfoListener() is
     * available to the child screens.
     */
    interface ParentComponent {
        fun logoutListener(): LoggedInInteractor.Listener
        fun rootView(): RootView
        fun accountRestRepository(): AccountRestRepository
        fun contactDbRepository(): ContactDbRepository
        fun oAuthRepository(): OAuthRestRepository
        fun loginInteractor(): LoginInteractor
        fun changeUserInfoListener(): ChangeUserInfoListener
        fun syncStateListener(): SyncStateListener
        fun accountRepository(): AccountRepository
        fun workersManager(): WorkersManager
    }

    @dagger.Module
    abstract class Module {

        @dagger.Module
        companion object {

            @Provides
            @JvmStatic
            internal fun presenter(): EmptyPresenter {
                return EmptyPresenter()
            }

            /**
             * Component is injected here as itself, so the children's builders receive the same
             * graph that holds this interactor.
             */
            @Provides
            @JvmStatic
            internal fun router(component: Component, interactor: LoggedInInteractor,
                                rootView: RootView): LoggedInRouter {
                // Both child builders take this component as their parent, which is why Component
                // extends their ParentComponent interfaces.
                return LoggedInRouter(interactor, component,
                        SettingsScreenBuilder(component),
                        SyncScreenBuilder(component),
                        rootView
                )
            }

            @Provides
            @JvmStatic
            fun contactClickedListener(loggedInInteractor: LoggedInInteractor): SyncScreenInteractor.Listener {
                // Creating the inner class binds it to this interactor, so sync-screen callbacks
                // reach this interactor's router and logout logic. The binding is unscoped, so
                // each injection makes a new instance.
                return loggedInInteractor.ContactClickedListener()
            }
            @Provides
            @JvmStatic
            fun contactPrefListener(loggedInInteractor: LoggedInInteractor): SettingsScreenInteractor.Listener {
                // Same pattern for the settings screen: goBack() detaches it through this
                // interactor's router.
                return loggedInInteractor.ContactPrefListener()
            }

        }
    }

    // you must provide all deps that all of Interactor's component's (including subtree) require.
    @dagger.Component(dependencies = [LoggedInBuilder.ParentComponent::class], modules = [LoggedInBuilder.Module::class,ContactsNetworkModule::class])
    interface Component : InteractorBaseComponent<LoggedInInteractor>, SyncScreenBuilder.ParentComponent, SettingsScreenBuilder.ParentComponent, LoggedInBuilder.BuilderComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: LoggedInInteractor): LoggedInBuilder.Component.Builder
            fun parentComponent(component: LoggedInBuilder.ParentComponent): LoggedInBuilder.Component.Builder
            fun contactsModule(contactsModule: ContactsNetworkModule): LoggedInBuilder.Component.Builder
            fun build(): LoggedInBuilder.Component
        }
    }

    /**
     * build() pulls its return value from the component through this interface.
     */
    interface BuilderComponent {
        fun loggedinRouter(): LoggedInRouter
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class LoggedInScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class LoggedInInternal
}
