/*
 * Builds the RootRouter for Dagger out of a RootBuilder.Component, a RootView and a
 * RootInteractor, delegating to router$app_release on the RootBuilder.Module.Companion held since
 * construction. Only the companion is a direct reference; the other three come from providers read
 * afresh on each get(). The router the companion returns is null-checked before it is handed back.
 */
package zalravo.com.callerid.root;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RootBuilder_Module_Companion_Router$app_releaseFactory implements Factory<RootRouter> {
  private final RootBuilder.Module.Companion module;

  private final Provider<RootBuilder.Component> componentProvider;

  private final Provider<RootView> viewProvider;

  private final Provider<RootInteractor> interactorProvider;

  public RootBuilder_Module_Companion_Router$app_releaseFactory(
      RootBuilder.Module.Companion module, Provider<RootBuilder.Component> componentProvider,
      Provider<RootView> viewProvider, Provider<RootInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RootRouter get() {
    // Providers are read component, then view, then interactor, matching the companion method's
    // parameter order. If any provider throws, the companion is never called.
    return router$app_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static RootBuilder_Module_Companion_Router$app_releaseFactory create(
      RootBuilder.Module.Companion module, Provider<RootBuilder.Component> componentProvider,
      Provider<RootView> viewProvider, Provider<RootInteractor> interactorProvider) {
    return new RootBuilder_Module_Companion_Router$app_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  /**
   * Static form for callers that already have the values resolved. A null router becomes a
   * NullPointerException carrying the message.
   */
  public static RootRouter router$app_release(RootBuilder.Module.Companion instance,
      RootBuilder.Component component, RootView view, RootInteractor interactor) {
    return Preconditions.checkNotNull(instance.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
