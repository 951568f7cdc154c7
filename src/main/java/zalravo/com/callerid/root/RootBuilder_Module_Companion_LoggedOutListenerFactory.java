/*
 * Provides LoggedOutInteractor.Listener values built from a RootInteractor. get() resolves the
 * interactor provider and hands it, together with the stored RootBuilder.Module.Companion, to the
 * static loggedOutListener. That method calls the companion and refuses a null answer.
 */
package zalravo.com.callerid.root;

import zalravo.com.callerid.root.loggedout.LoggedOutInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RootBuilder_Module_Companion_LoggedOutListenerFactory implements Factory<LoggedOutInteractor.Listener> {
  private final RootBuilder.Module.Companion module;

  private final Provider<RootInteractor> rootInteractorProvider;

  /**
   * The companion stays fixed for the factory's lifetime, while the interactor is looked up again
   * on each get().
   */
  public RootBuilder_Module_Companion_LoggedOutListenerFactory(RootBuilder.Module.Companion module,
      Provider<RootInteractor> rootInteractorProvider) {
    this.module = module;
    this.rootInteractorProvider = rootInteractorProvider;
  }

  @Override
  public LoggedOutInteractor.Listener get() {
    return loggedOutListener(module, rootInteractorProvider.get());
  }

  public static RootBuilder_Module_Companion_LoggedOutListenerFactory create(
      RootBuilder.Module.Companion module, Provider<RootInteractor> rootInteractorProvider) {
    return new RootBuilder_Module_Companion_LoggedOutListenerFactory(module, rootInteractorProvider);
  }

  public static LoggedOutInteractor.Listener loggedOutListener(
      RootBuilder.Module.Companion instance, RootInteractor rootInteractor) {
    // A null listener fails here with NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNull(instance.loggedOutListener(rootInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
