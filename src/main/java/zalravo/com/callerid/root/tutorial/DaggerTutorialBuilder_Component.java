/*
 * Wires one tutorial screen's view, interactor and router together. A caller obtains a Builder
 * from builder(), sets the interactor, the view and the parent component, and build() creates the
 * component, whose constructor sets up every provider in initialize. inject(...) then gives the
 * interactor the view as its presenter. tutorialRouter() creates the router from this component,
 * the view and the interactor on its first call and returns the same router on every later call.
 */
package zalravo.com.callerid.root.tutorial;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTutorialBuilder_Component implements TutorialBuilder.Component {
  private Provider<TutorialBuilder.Component> componentProvider;

  private Provider<TutorialInteractor> interactorProvider;

  private Provider<TutorialView> viewProvider;

  /**
   * Caches the view provider's result. Since that provider always returns the single view passed
   * in, the presenter is that view.
   */
  private Provider<TutorialInteractor.TutorialPresenter> presenterProvider;

  private Provider<TutorialRouter> routerProvider;

  /**
   * Private, so construction goes through Builder.build(), which has already confirmed that every
   * argument was set.
   */
  private DaggerTutorialBuilder_Component(TutorialBuilder.ParentComponent parentComponent,
      TutorialInteractor interactorParam ,
      TutorialView viewParam ) {

    initialize(parentComponent, interactorParam, viewParam);
  }

  public static TutorialBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * The providers must be assigned in this order. presenterProvider captures viewProvider, and the
   * router factory captures componentProvider, viewProvider and interactorProvider, so none can be
   * wrapped before it exists.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final TutorialBuilder.ParentComponent parentComponent,
      final TutorialInteractor interactorParam,
      final TutorialView viewParam) {


    this.viewProvider = InstanceFactory.create(viewParam);
    // The view itself serves as the presenter.
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // Wraps this component for the router. It is only read on the router provider's first get(),
    // after initialize has finished.
    this.componentProvider = InstanceFactory.<TutorialBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // DoubleCheck stores the first router built, so the module's router method runs at most once
    // per component.
    this.routerProvider = DoubleCheck.provider(TutorialBuilder_Module_Router$app_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(TutorialInteractor arg0) {
    injectTutorialInteractor(arg0);
  }

  @Override
  public TutorialRouter tutorialRouter() {
    return routerProvider.get();
  }

  /**
   * Hands the presenter both to the library's Interactor_MembersInjector and to
   * TutorialInteractor's own presenter field. presenterProvider is cached, so both receive the
   * same view.
   */
  private TutorialInteractor injectTutorialInteractor(TutorialInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    TutorialInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Gathers the three inputs that build() needs. Each setter throws NullPointerException when
   * given null and returns this for chaining.
   */
  private static final class Builder implements TutorialBuilder.Component.Builder {
    private TutorialInteractor interactor;

    private TutorialView view;

    private TutorialBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(TutorialInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(TutorialView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(TutorialBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public TutorialBuilder.Component build() {
      // A missing input causes an IllegalStateException, checked in the order interactor, view,
      // parent component. For example, calling only interactor(...) and view(...) fails on the
      // parent component check.
      Preconditions.checkBuilderRequirement(interactor, TutorialInteractor.class);
      Preconditions.checkBuilderRequirement(view, TutorialView.class);
      Preconditions.checkBuilderRequirement(parentComponent, TutorialBuilder.ParentComponent.class);
      return new DaggerTutorialBuilder_Component(parentComponent, interactor, view);
    }
  }
}
