/*
 * Wires the logged-out screen's graph from the interactor, view and parent component given to the
 * builder. initialize wraps the view as the presenter and builds a router provider from this
 * component, the view and the interactor. inject writes the same presenter into the base
 * Interactor field and into the interactor's own field.
 */
package zalravo.com.callerid.root.loggedout;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the logged-out router and fills the interactor's presenter from the view and interactor
 * handed to the builder.
 */
public final class DaggerLoggedOutBuilder_Component implements LoggedOutBuilder.Component {
  private Provider<LoggedOutBuilder.Component> componentProvider;

  private Provider<LoggedOutInteractor> interactorProvider;

  private Provider<LoggedOutView> viewProvider;

  private Provider<LoggedOutInteractor.LoggedOutPresenter> presenterProvider;

  /**
   * Wrapped in DoubleCheck, so loggedoutRouter() builds the router once and returns that instance
   * on every later call.
   */
  private Provider<LoggedOutRouter> routerProvider;

  /**
   * The parent component goes only to initialize and is not stored in a field.
   */
  private DaggerLoggedOutBuilder_Component(LoggedOutBuilder.ParentComponent parentComponent,
      LoggedOutInteractor interactorParam, LoggedOutView viewParam) {
    initialize(parentComponent, interactorParam, viewParam);
  }

  public static LoggedOutBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final LoggedOutBuilder.ParentComponent parentComponent,
      final LoggedOutInteractor interactorParam, final LoggedOutView viewParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The view itself serves as the presenter.
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    this.componentProvider = InstanceFactory.<LoggedOutBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // The router factory gets providers, so the router is built on the first get() in
    // loggedoutRouter().
    this.routerProvider = DoubleCheck.provider(LoggedOutBuilder_Module_Companion_Router$app_releaseFactory.create(LoggedOutBuilder.Module.Companion, componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(LoggedOutInteractor arg0) {
    injectLoggedOutInteractor(arg0);
  }

  @Override
  public LoggedOutRouter loggedoutRouter() {
    return routerProvider.get();
  }

  private LoggedOutInteractor injectLoggedOutInteractor(LoggedOutInteractor instance) {
    // Both calls read the DoubleCheck provider over the fixed view, so both fields receive the
    // same view object.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    LoggedOutInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Needs all three inputs; each setter rejects null at once and returns this for chaining.
   */
  private static final class Builder implements LoggedOutBuilder.Component.Builder {
    private LoggedOutInteractor interactor;

    private LoggedOutView view;

    private LoggedOutBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(LoggedOutInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(LoggedOutView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(LoggedOutBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public LoggedOutBuilder.Component build() {
      // Throws IllegalStateException naming the class of any input whose setter was never called.
      Preconditions.checkBuilderRequirement(interactor, LoggedOutInteractor.class);
      Preconditions.checkBuilderRequirement(view, LoggedOutView.class);
      Preconditions.checkBuilderRequirement(parentComponent, LoggedOutBuilder.ParentComponent.class);
      return new DaggerLoggedOutBuilder_Component(parentComponent, interactor, view);
    }
  }
}
