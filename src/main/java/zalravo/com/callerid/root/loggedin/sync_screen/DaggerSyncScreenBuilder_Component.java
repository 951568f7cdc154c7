/*
 * Wires one sync screen's view, interactor and router together. A caller gets a Builder from
 * builder(), supplies the interactor, the view and the parent component, and build() creates the
 * component, whose constructor sets up every provider once in initialize. After that, inject(...)
 * hands the view to the interactor as its presenter. contactlistRouter() builds the router from
 * this component, the view and the interactor on its first call and returns that same router
 * afterwards.
 */
package zalravo.com.callerid.root.loggedin.sync_screen;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSyncScreenBuilder_Component implements SyncScreenBuilder.Component {
  private Provider<SyncScreenBuilder.Component> componentProvider;

  private Provider<SyncScreenInteractor> interactorProvider;

  private Provider<SyncScreenView> viewProvider;

  /**
   * A memoizing provider over the view provider. The view provider always yields the one view
   * passed in, so every get() here returns that same object.
   */
  private Provider<SyncScreenInteractor.ContactListPresenter> presenterProvider;

  private Provider<SyncScreenRouter> routerProvider;

  /**
   * Private, so instances come only through Builder.build(), which has already checked that all
   * three arguments were set.
   */
  private DaggerSyncScreenBuilder_Component(SyncScreenBuilder.ParentComponent parentComponent,
      SyncScreenInteractor interactorParam ,
      SyncScreenView viewParam ) {

    initialize(parentComponent, interactorParam, viewParam);
  }

  public static SyncScreenBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. presenterProvider captures viewProvider, and the router factory captures
   * componentProvider, viewProvider and interactorProvider, so each must be assigned before the
   * line that wraps it.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final SyncScreenBuilder.ParentComponent parentComponent,
      final SyncScreenInteractor interactorParam,
      final SyncScreenView viewParam) {


    this.viewProvider = InstanceFactory.create(viewParam);
    // The view itself serves as the presenter.
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // Wraps this component so the router can receive it. Nothing is read from it until the router
    // provider's first get(), which can only happen after initialize returns.
    this.componentProvider = InstanceFactory.<SyncScreenBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // DoubleCheck caches the factory's result, so the module's router method runs at most once per
    // component.
    this.routerProvider = DoubleCheck.provider(SyncScreenBuilder_Module_Router$app_releaseFactory.create(componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(SyncScreenInteractor arg0) {
    injectSyncScreenInteractor(arg0);
  }

  @Override
  public SyncScreenRouter contactlistRouter() {
    // The first call creates the router and later calls return the cached one.
    return routerProvider.get();
  }

  /**
   * Sets the presenter twice: once through the library's Interactor_MembersInjector and once on
   * SyncScreenInteractor's own presenter field. Both get() calls return the same view because
   * presenterProvider caches it.
   */
  private SyncScreenInteractor injectSyncScreenInteractor(SyncScreenInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    SyncScreenInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Collects the three required inputs. Each setter throws NullPointerException on null and
   * returns this, so calls can be chained.
   */
  private static final class Builder implements SyncScreenBuilder.Component.Builder {
    private SyncScreenInteractor interactor;

    private SyncScreenView view;

    private SyncScreenBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(SyncScreenInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(SyncScreenView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(SyncScreenBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public SyncScreenBuilder.Component build() {
      // Each check throws IllegalStateException if its input was never set, tested in the order
      // interactor, view, parent component. For example, a builder given only view and
      // parentComponent fails on the interactor check.
      Preconditions.checkBuilderRequirement(interactor, SyncScreenInteractor.class);
      Preconditions.checkBuilderRequirement(view, SyncScreenView.class);
      Preconditions.checkBuilderRequirement(parentComponent, SyncScreenBuilder.ParentComponent.class);
      return new DaggerSyncScreenBuilder_Component(parentComponent, interactor, view);
    }
  }
}
