/*
 * Supplies the sync screen router by calling the static router$app_release on
 * SyncScreenBuilder.Module, passing the component, view and interactor from three providers.
 * DaggerSyncScreenBuilder_Component creates this factory in initialize and wraps it in
 * DoubleCheck, so within that component get() runs at most once. Unlike the companion-based
 * factory, it holds no module instance.
 */
package zalravo.com.callerid.root.loggedin.sync_screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncScreenBuilder_Module_Router$app_releaseFactory implements Factory<SyncScreenRouter> {
  private final Provider<SyncScreenBuilder.Component> componentProvider;

  private final Provider<SyncScreenView> viewProvider;

  private final Provider<SyncScreenInteractor> interactorProvider;

  public SyncScreenBuilder_Module_Router$app_releaseFactory(
      Provider<SyncScreenBuilder.Component> componentProvider,
      Provider<SyncScreenView> viewProvider, Provider<SyncScreenInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SyncScreenRouter get() {
    // Each call reads the three providers again and invokes the module method anew. Any caching is
    // left to the provider that wraps this factory.
    return router$app_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static SyncScreenBuilder_Module_Router$app_releaseFactory create(
      Provider<SyncScreenBuilder.Component> componentProvider,
      Provider<SyncScreenView> viewProvider, Provider<SyncScreenInteractor> interactorProvider) {
    return new SyncScreenBuilder_Module_Router$app_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static SyncScreenRouter router$app_release(SyncScreenBuilder.Component component, SyncScreenView view,
      SyncScreenInteractor interactor) {
    // A null router from the module method is turned into a NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(SyncScreenBuilder.Module.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
