/*
 * Supplies the logged-out screen's router by calling router$app_release on a
 * LoggedOutBuilder.Module.Companion instance, with the component, view and interactor taken from
 * three providers. create(...) stores the companion and the providers. Each get() fetches fresh
 * values from all three providers and passes them to the static router$app_release, which can also
 * be called directly when the values are already at hand. The factory keeps no result, so repeated
 * get() calls invoke the companion's method each time.
 */
package zalravo.com.callerid.root.loggedout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggedOutBuilder_Module_Companion_Router$app_releaseFactory implements Factory<LoggedOutRouter> {
  private final LoggedOutBuilder.Module.Companion module;

  private final Provider<LoggedOutBuilder.Component> componentProvider;

  private final Provider<LoggedOutView> viewProvider;

  private final Provider<LoggedOutInteractor> interactorProvider;

  public LoggedOutBuilder_Module_Companion_Router$app_releaseFactory(LoggedOutBuilder.Module.Companion module,
      Provider<LoggedOutBuilder.Component> componentProvider, Provider<LoggedOutView> viewProvider,
      Provider<LoggedOutInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public LoggedOutRouter get() {
    // The component, view and interactor are fetched in that order, matching the parameters of the
    // companion's method.
    return router$app_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static LoggedOutBuilder_Module_Companion_Router$app_releaseFactory create(
      LoggedOutBuilder.Module.Companion module,
      Provider<LoggedOutBuilder.Component> componentProvider,
      Provider<LoggedOutView> viewProvider, Provider<LoggedOutInteractor> interactorProvider) {
    return new LoggedOutBuilder_Module_Companion_Router$app_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static LoggedOutRouter router$app_release(LoggedOutBuilder.Module.Companion instance,
      LoggedOutBuilder.Component component, LoggedOutView view,
      LoggedOutInteractor interactor) {
    // If the companion's method returns null, this throws a NullPointerException with the given
    // message rather than passing null on.
    return Preconditions.checkNotNull(instance.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
