/*
 * Creates the settings screen router through the static
 * SettingsScreenBuilder.Module.router$app_release, so it needs no module instance, only providers
 * for the component, view and interactor. DaggerSettingsScreenBuilder_Component builds this
 * factory from its own providers and wraps it in DoubleCheck, so within that component this get
 * runs at most once.
 */
package zalravo.com.callerid.root.loggedin.settings_screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsScreenBuilder_Module_Router$app_releaseFactory implements Factory<SettingsScreenRouter> {
  private final Provider<SettingsScreenBuilder.Component> componentProvider;

  private final Provider<SettingsScreenView> viewProvider;

  private final Provider<SettingsScreenInteractor> interactorProvider;

  public SettingsScreenBuilder_Module_Router$app_releaseFactory(
      Provider<SettingsScreenBuilder.Component> componentProvider,
      Provider<SettingsScreenView> viewProvider,
      Provider<SettingsScreenInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SettingsScreenRouter get() {
    // The three providers are read on every call in the order component, view, interactor, and
    // nothing is kept between calls.
    return router$app_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SettingsScreenBuilder_Module_Router$app_releaseFactory create(
      Provider<SettingsScreenBuilder.Component> componentProvider,
      Provider<SettingsScreenView> viewProvider,
      Provider<SettingsScreenInteractor> interactorProvider) {
    return new SettingsScreenBuilder_Module_Router$app_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static SettingsScreenRouter router$app_release(SettingsScreenBuilder.Component component,
      SettingsScreenView view, SettingsScreenInteractor interactor) {
    // A null result from the module method throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(SettingsScreenBuilder.Module.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
