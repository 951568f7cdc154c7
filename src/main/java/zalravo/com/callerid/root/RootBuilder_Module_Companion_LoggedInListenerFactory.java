/*
 * Supplies the LoggedInInteractor.Listener for Dagger by passing a RootInteractor to
 * loggedInListener on the RootBuilder.Module.Companion captured at construction. The companion is
 * held as a plain reference, while the RootInteractor comes from a Provider read on each get().
 * The listener the companion returns is null-checked before it is handed back.
 */
package zalravo.com.callerid.root;

import zalravo.com.callerid.root.loggedin.LoggedInInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RootBuilder_Module_Companion_LoggedInListenerFactory implements Factory<LoggedInInteractor.Listener> {
  private final RootBuilder.Module.Companion module;

  private final Provider<RootInteractor> rootInteractorProvider;

  public RootBuilder_Module_Companion_LoggedInListenerFactory(RootBuilder.Module.Companion module,
      Provider<RootInteractor> rootInteractorProvider) {
    this.module = module;
    this.rootInteractorProvider = rootInteractorProvider;
  }

  @Override
  public LoggedInInteractor.Listener get() {
    return loggedInListener(module, rootInteractorProvider.get());
  }

  public static RootBuilder_Module_Companion_LoggedInListenerFactory create(
      RootBuilder.Module.Companion module, Provider<RootInteractor> rootInteractorProvider) {
    return new RootBuilder_Module_Companion_LoggedInListenerFactory(module, rootInteractorProvider);
  }

  public static LoggedInInteractor.Listener loggedInListener(RootBuilder.Module.Companion instance,
      RootInteractor rootInteractor) {
    // Throws NullPointerException with the message if the companion returns null for this
    // interactor.
    return Preconditions.checkNotNull(instance.loggedInListener(rootInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
