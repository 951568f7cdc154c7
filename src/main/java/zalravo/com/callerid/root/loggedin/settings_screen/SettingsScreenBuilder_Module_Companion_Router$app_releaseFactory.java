/*
 * Produces a SettingsScreenRouter by handing the settings component, view and interactor to the
 * router$app_release method of a module companion instance. get reads the three providers in the
 * order component, view, interactor and passes the values through the static router$app_release,
 * which also accepts ready-made values directly. Unlike the Module factory beside it, this one
 * holds a companion instance and calls an instance method rather than a static one.
 */
package zalravo.com.callerid.root.loggedin.settings_screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsScreenBuilder_Module_Companion_Router$app_releaseFactory implements Factory<SettingsScreenRouter> {
  private final SettingsScreenBuilder.Module.Companion module;

  private final Provider<SettingsScreenBuilder.Component> componentProvider;

  private final Provider<SettingsScreenView> viewProvider;

  private final Provider<SettingsScreenInteractor> interactorProvider;

  public SettingsScreenBuilder_Module_Companion_Router$app_releaseFactory(
      SettingsScreenBuilder.Module.Companion module,
      Provider<SettingsScreenBuilder.Component> componentProvider,
      Provider<SettingsScreenView> viewProvider,
      Provider<SettingsScreenInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SettingsScreenRouter get() {
    // No router is cached, so repeated calls return whatever the companion returns for the values
    // the providers give at that time.
    return router$app_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SettingsScreenBuilder_Module_Companion_Router$app_releaseFactory create(
      SettingsScreenBuilder.Module.Companion module,
      Provider<SettingsScreenBuilder.Component> componentProvider,
      Provider<SettingsScreenView> viewProvider,
      Provider<SettingsScreenInteractor> interactorProvider) {
    return new SettingsScreenBuilder_Module_Companion_Router$app_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static SettingsScreenRouter router$app_release(SettingsScreenBuilder.Module.Companion instance,
      SettingsScreenBuilder.Component component, SettingsScreenView view,
      SettingsScreenInteractor interactor) {
    // A null router from the companion throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
