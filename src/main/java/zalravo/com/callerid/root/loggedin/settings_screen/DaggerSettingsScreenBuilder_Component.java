/*
 * Wires the settings screen. The builder collects the interactor, view and parent component, and
 * build passes them to a new component whose initialize turns them into providers. The view also
 * serves as the presenter, and the router is made from the component itself, the view and the
 * interactor. inject fills the interactor's presenter fields and contactdetailRouter hands out the
 * router; both use providers that cache their first result, so repeated calls get the same
 * presenter and the same router.
 */
package zalravo.com.callerid.root.loggedin.settings_screen;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSettingsScreenBuilder_Component implements SettingsScreenBuilder.Component {
  private Provider<SettingsScreenBuilder.Component> componentProvider;

  private Provider<SettingsScreenView> viewProvider;

  private Provider<SettingsScreenInteractor> interactorProvider;

  private Provider<SettingsScreenInteractor.ContactDetailPresenter> presenter$app_releaseProvider;

  private Provider<SettingsScreenRouter> router$app_releaseProvider;

  private DaggerSettingsScreenBuilder_Component(
      SettingsScreenBuilder.ParentComponent parentComponent, SettingsScreenInteractor interactor,
      SettingsScreenView view) {

    initialize(parentComponent, interactor,
        view);

  }

  public static SettingsScreenBuilder.Component.Builder builder() {
    return new DaggerSettingsScreenBuilder_Component.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final SettingsScreenBuilder.ParentComponent parentComponent, final SettingsScreenInteractor interactor, final SettingsScreenView view) {

    // viewProvider is assigned first because the presenter and router providers below take it when
    // they are created; building them earlier would store a null provider.
    this.viewProvider = InstanceFactory.create(view);

    // The view itself serves as the presenter
    this.presenter$app_releaseProvider = DoubleCheck.provider((Provider) viewProvider);

    // The component offers itself as a dependency so the router can reach back into it, and it
    // must be set before the router provider captures componentProvider.
    this.componentProvider = InstanceFactory.create(this);

    this.interactorProvider = InstanceFactory.create(interactor);

    // Through DoubleCheck the first contactdetailRouter call builds the router via the module's
    // static method, and every later call returns that same object.
    this.router$app_releaseProvider = DoubleCheck.provider(SettingsScreenBuilder_Module_Router$app_releaseFactory.create(componentProvider, viewProvider, interactorProvider));

  }

  @Override
  public void inject(SettingsScreenInteractor interactor) {
    injectSettingsScreenInteractor(interactor);
  }

  @Override
  public SettingsScreenRouter contactdetailRouter() {
    return router$app_releaseProvider.get();
  }

  private SettingsScreenInteractor injectSettingsScreenInteractor(
      SettingsScreenInteractor instance) {
    // The one cached view goes into two fields: the presenter on the library's Interactor base and
    // the presenter declared on SettingsScreenInteractor.
    Interactor_MembersInjector.injectPresenter(instance, presenter$app_releaseProvider.get());
    SettingsScreenInteractor_MembersInjector.injectPresenter(instance, presenter$app_releaseProvider.get());
    return instance;
  }

  private static final class Builder implements SettingsScreenBuilder.Component.Builder {
    private SettingsScreenInteractor interactor;

    private SettingsScreenView view;

    private SettingsScreenBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(SettingsScreenInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(SettingsScreenView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(SettingsScreenBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public SettingsScreenBuilder.Component build() {
      // The setters already reject null, so these checks catch only a value that was never set,
      // and build fails before any component exists.
      Preconditions.checkBuilderRequirement(interactor, SettingsScreenInteractor.class);
      Preconditions.checkBuilderRequirement(view, SettingsScreenView.class);
      Preconditions.checkBuilderRequirement(parentComponent, SettingsScreenBuilder.ParentComponent.class);
      return new DaggerSettingsScreenBuilder_Component(parentComponent, interactor, view);
    }
  }
}
