/*
 * Builds the LoggedInRouter by passing the logged-in component, its interactor and the root view
 * to the module companion's router$app_release method. The three values come from separate
 * providers, read in the order component, interactor, root view each time get runs. create is the
 * static way to make the factory, and the static router$app_release is the single call that every
 * path ends in.
 */
package zalravo.com.callerid.root.loggedin;

import zalravo.com.callerid.root.RootView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggedInBuilder_Module_Companion_Router$app_releaseFactory implements Factory<LoggedInRouter> {
  private final LoggedInBuilder.Module.Companion module;

  private final Provider<LoggedInBuilder.Component> componentProvider;

  private final Provider<LoggedInInteractor> interactorProvider;

  private final Provider<RootView> rootViewProvider;

  public LoggedInBuilder_Module_Companion_Router$app_releaseFactory(
      LoggedInBuilder.Module.Companion module,
      Provider<LoggedInBuilder.Component> componentProvider,
      Provider<LoggedInInteractor> interactorProvider,
      Provider<RootView> rootViewProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.interactorProvider = interactorProvider;
    this.rootViewProvider = rootViewProvider;
  }

  @Override
  public LoggedInRouter get() {
    // No router is kept, so each call returns whatever the companion returns for these three
    // values; a single shared router needs a caching wrapper such as DoubleCheck around this
    // factory.
    return router$app_release(module, componentProvider.get(), interactorProvider.get(), rootViewProvider.get());
  }

  public static LoggedInBuilder_Module_Companion_Router$app_releaseFactory create(
      LoggedInBuilder.Module.Companion module,
      Provider<LoggedInBuilder.Component> componentProvider,
      Provider<LoggedInInteractor> interactorProvider,
      Provider<RootView> rootViewProvider) {
    return new LoggedInBuilder_Module_Companion_Router$app_releaseFactory(module, componentProvider, interactorProvider, rootViewProvider);
  }

  public static LoggedInRouter router$app_release(LoggedInBuilder.Module.Companion instance,
      LoggedInBuilder.Component component, LoggedInInteractor interactor, RootView rootView) {
    // A null router throws a NullPointerException with the message below rather than reaching the
    // caller.
    return Preconditions.checkNotNull(instance.router$app_release(component, interactor, rootView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
