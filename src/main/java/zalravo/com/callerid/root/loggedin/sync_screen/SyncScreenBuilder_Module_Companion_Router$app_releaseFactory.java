/*
 * Supplies the sync screen router by calling router$app_release on a given Module.Companion
 * instance, with a component, view and interactor read from three providers. create(...) builds a
 * factory that holds the companion and the providers. Each get() reads all three providers again
 * and passes the values to the static router$app_release, which can also be called directly with
 * ready values. Nothing is cached here, so every get() calls the companion's method again.
 */
package zalravo.com.callerid.root.loggedin.sync_screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncScreenBuilder_Module_Companion_Router$app_releaseFactory implements Factory<SyncScreenRouter> {
  private final SyncScreenBuilder.Module.Companion module;

  private final Provider<SyncScreenBuilder.Component> componentProvider;

  private final Provider<SyncScreenView> viewProvider;

  private final Provider<SyncScreenInteractor> interactorProvider;

  public SyncScreenBuilder_Module_Companion_Router$app_releaseFactory(SyncScreenBuilder.Module.Companion module,
      Provider<SyncScreenBuilder.Component> componentProvider, Provider<SyncScreenView> viewProvider,
      Provider<SyncScreenInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SyncScreenRouter get() {
    // Providers are read in the order component, view, interactor, which matches the parameter
    // order of the companion's method.
    return router$app_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SyncScreenBuilder_Module_Companion_Router$app_releaseFactory create(
      SyncScreenBuilder.Module.Companion module,
      Provider<SyncScreenBuilder.Component> componentProvider,
      Provider<SyncScreenView> viewProvider, Provider<SyncScreenInteractor> interactorProvider) {
    return new SyncScreenBuilder_Module_Companion_Router$app_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static SyncScreenRouter router$app_release(SyncScreenBuilder.Module.Companion instance,
      SyncScreenBuilder.Component component, SyncScreenView view,
      SyncScreenInteractor interactor) {
    // A null result from the companion's method becomes a NullPointerException with this message,
    // so callers never receive a null router.
    return Preconditions.checkNotNull(instance.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
