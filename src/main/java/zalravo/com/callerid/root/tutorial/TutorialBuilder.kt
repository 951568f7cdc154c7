/*
 * Assembles the tutorial screen. build inflates the TutorialView layout, wraps the parent's
 * listener in a new TutorialInteractor, and passes the parent, the view and the interactor to the
 * generated Dagger component. The component's module binds the view as the interactor's presenter
 * and builds the TutorialRouter from those same instances. The parent only has to expose
 * tutorialListener().
 */
package zalravo.com.callerid.root.tutorial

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

class TutorialBuilder(dependency: ParentComponent) :
    ViewBuilder<TutorialView, TutorialRouter, TutorialBuilder.ParentComponent>(dependency) {
    /**
     * Builds a new [TutorialRouter].
     *
     * @param parentViewGroup parent view group that this router's view will be added to.
     * @return a new [TutorialRouter].
     */
    fun build(parentViewGroup: ViewGroup): TutorialRouter {
        // createView goes through inflateView below, so the view comes from the tutorial_view
        // layout.
        val view =
            createView(
                parentViewGroup,
            )
        // The interactor is constructed here rather than by Dagger so it can take the listener;
        // binding this instance into the component makes the router and the injected fields share
        // it.
        val interactor = TutorialInteractor(dependency.tutorialListener())
        // DaggerTutorialBuilder_Component is generated from the Component interface below; its
        // builder needs the parent dependency and the bound instances set before build().
        val component =
            DaggerTutorialBuilder_Component.builder().parentComponent(dependency).view(view)
                .interactor(interactor).build()
        return component.tutorialRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): TutorialView {
        // With attachToRoot false the inflated view is returned unattached; the cast throws
        // ClassCastException unless the layout root is a TutorialView.
        return inflater.inflate(R.layout.tutorial_view, parentViewGroup, false) as TutorialView
    }


    interface BuilderComponent {
        fun tutorialRouter(): TutorialRouter
    }

    /**
     * Dependencies of the [TutorialScope] component.
     */
    interface ParentComponent {
        /**
         * This is the only thing the tutorial scope takes from its parent; the interactor reports
         * completion through it.
         */
        fun tutorialListener(): TutorialInteractor.Listener
    }

    /**
     * Used to qualify anything in the [TutorialScope].
     */
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class TutorialInternal

    /**
     * Scope annotation for things that are in the scope of [TutorialRouter].
     */
    @Scope
    @Retention(AnnotationRetention.BINARY)
    internal annotation class TutorialScope

    /**
     * Provides [TutorialRouter] and binds the view as the presenter.
     */
    @dagger.Module
    internal abstract class Module {
        /**
         * Whenever a TutorialPresenter is requested, Dagger supplies the TutorialView bound
         * through Builder.view, so the interactor's presenter is the view itself.
         */
        @Binds
        internal abstract fun presenter(view: TutorialView): TutorialInteractor.TutorialPresenter

        @dagger.Module
        companion object {
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: TutorialView,
                interactor: TutorialInteractor,
            ): TutorialRouter {
                // The component can be injected here because a Dagger component can always provide
                // itself.
                return TutorialRouter(view, interactor, component)
            }
        }
    }

    /**
     * Builder of the [TutorialScope] component.
     */
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    internal interface Component :
        InteractorBaseComponent<TutorialInteractor>, BuilderComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: TutorialInteractor?): Builder

            fun parentComponent(component: ParentComponent?): Builder

            @BindsInstance
            fun view(view: TutorialView): Builder

            fun build(): Component
        }
    }
}
