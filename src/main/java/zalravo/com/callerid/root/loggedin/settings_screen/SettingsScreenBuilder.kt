/*
 * Builds the settings screen: it inflates the view, creates the interactor from four services the
 * parent component must expose, and hands view and interactor to a generated Dagger component that
 * produces the router. The module binds the view as the interactor's presenter and constructs the
 * router from the component, view and interactor. Callers must add the returned router's view to a
 * parent themselves, because inflation leaves it unattached.
 */
package zalravo.com.callerid.root.loggedin.settings_screen

import zalravo.com.callerid.data.SyncStateListener
import zalravo.com.callerid.data.database.ContactDbRepository
import zalravo.com.callerid.data.worker.WorkersManager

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

class SettingsScreenBuilder(dependency : ParentComponent) : ViewBuilder<SettingsScreenView, SettingsScreenRouter, SettingsScreenBuilder.ParentComponent>(
    dependency
) {

    fun build(parentViewGroup: ViewGroup): SettingsScreenRouter {
        val view = createView(parentViewGroup)
        // The interactor is created by hand, then bound into the component as an instance, so the
        // router provider receives this same object.
        val interactor = SettingsScreenInteractor(dependency.contactDbRepository(),
                dependency.listenerPref(), dependency.syncStateListener(), dependency.workersManager())
        val component = DaggerSettingsScreenBuilder_Component.builder()
                .parentComponent(dependency)
                .view(view)
                .interactor(interactor)
                .build()


        // Resolved through Module.router, so the router shares the component, view and interactor
        // created above.
        return component.contactdetailRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): SettingsScreenView {
        // attachToRoot is false, so the view comes back unattached; the layout's root must be a
        // SettingsScreenView or the cast throws.
        return inflater.inflate(R.layout.settings_screen_view, parentViewGroup, false) as SettingsScreenView
    }

    interface ParentComponent {
        fun syncStateListener() : SyncStateListener
        fun contactDbRepository() : ContactDbRepository
        fun listenerPref() : SettingsScreenInteractor.Listener
        fun workersManager() : WorkersManager
    }

    @dagger.Module
    abstract class Module {

        @Binds
        internal abstract fun presenter(view: SettingsScreenView): SettingsScreenInteractor.ContactDetailPresenter

        @dagger.Module
        companion object {
            @Provides
            @JvmStatic
            internal fun router(component: Component,
                                view: SettingsScreenView,
                                interactor: SettingsScreenInteractor
            ): SettingsScreenRouter {
                return SettingsScreenRouter(view, interactor, component)
            }
        }
    }

    @dagger.Component(modules = [SettingsScreenBuilder.Module::class], dependencies = [SettingsScreenBuilder.ParentComponent::class])
    interface Component : InteractorBaseComponent<SettingsScreenInteractor>, BuilderComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun view(view: SettingsScreenView): SettingsScreenBuilder.Component.Builder

            fun parentComponent(component: SettingsScreenBuilder.ParentComponent): SettingsScreenBuilder.Component.Builder

            @BindsInstance
            fun interactor(interactor: SettingsScreenInteractor): SettingsScreenBuilder.Component.Builder

            fun build(): SettingsScreenBuilder.Component
        }
    }

    interface BuilderComponent {
        fun contactdetailRouter(): SettingsScreenRouter
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class ContactDetailScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class ContactDetailInternal
}
