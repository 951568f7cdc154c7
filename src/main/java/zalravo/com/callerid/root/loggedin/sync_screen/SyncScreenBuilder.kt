/*
 * Assembles the sync screen. build() inflates the view, creates the interactor from the parent's
 * four bindings plus the isReady flag, then passes the view, the interactor and the parent into
 * the component. The component's router binding ties view, interactor and component together. The
 * Module binds the view as the interactor's presenter, and ParentComponent lists what the
 * enclosing screen must supply.
 */
package zalravo.com.callerid.root.loggedin.sync_screen

import zalravo.com.callerid.data.ChangeUserInfoListener
import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalravo.callerid.R
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import kotlin.jvm.JvmStatic

/**
 * Builds the sync screen. isReady tells whether the current account's details have loaded.
 */
class SyncScreenBuilder(dependency: ParentComponent) :
    ViewBuilder<SyncScreenView, SyncScreenRouter, SyncScreenBuilder.ParentComponent>(dependency) {

    /**
     * Returns a new router, component, view and interactor on every call; nothing is reused
     * between calls.
     */
    fun build(parentViewGroup: ViewGroup, isReady: Boolean): SyncScreenRouter {
        val view = createView(parentViewGroup)
        // isReady is fixed here for the interactor's lifetime; a later change in readiness needs a
        // new build().
        val interactor = SyncScreenInteractor(dependency.syncScreenListener(), dependency.changeUserInfoListener(),
                dependency.syncStateListener(), dependency.contactDbRepository(), isReady)
        return DaggerSyncScreenBuilder_Component.builder()
                .parentComponent(dependency)
                .view(view)
                .interactor(interactor)
                .build()
                .contactlistRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): SyncScreenView {
        // attachToRoot is false, so the view is only inflated and not yet added to
        // parentViewGroup. The cast requires the layout's root element to be a SyncScreenView.
        return inflater.inflate(R.layout.sync_screen_view, parentViewGroup, false) as SyncScreenView
    }

    interface ParentComponent {
        fun syncScreenListener(): SyncScreenInteractor.Listener
        fun changeUserInfoListener(): ChangeUserInfoListener
        fun syncStateListener(): SyncStateListener
        fun contactDbRepository(): ContactDbRepository
    }

    @dagger.Module
    abstract class Module {

        /**
         * Makes the view double as the ContactListPresenter that the component injects into the
         * interactor.
         */
        @Binds
        internal abstract fun presenter(view: SyncScreenView): SyncScreenInteractor.ContactListPresenter

        @dagger.Module
        companion object {
            @Provides
            @JvmStatic
            internal fun router(component: Component, view: SyncScreenView, interactor: SyncScreenInteractor): SyncScreenRouter {
                // The router receives the component so it can inject the interactor it is given.
                return SyncScreenRouter(view, interactor, component)
            }
        }
    }

    @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
    interface Component : InteractorBaseComponent<SyncScreenInteractor>, BuilderComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: SyncScreenInteractor): Builder

            @BindsInstance
            fun view(view: SyncScreenView): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    interface BuilderComponent {
        fun contactlistRouter(): SyncScreenRouter
    }
}
