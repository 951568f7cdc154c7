/*
 * Supplies the listener that the settings screen reports to, by handing the logged-in interactor
 * to the module companion's contactPrefListener method. get reads the interactor from its provider
 * on each call and goes through the static contactPrefListener, which callers holding ready-made
 * values can also use directly.
 */
package zalravo.com.callerid.root.loggedin;

import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggedInBuilder_Module_Companion_ContactPrefListenerFactory implements Factory<SettingsScreenInteractor.Listener> {
  private final LoggedInBuilder.Module.Companion module;

  private final Provider<LoggedInInteractor> loggedInInteractorProvider;

  public LoggedInBuilder_Module_Companion_ContactPrefListenerFactory(
      LoggedInBuilder.Module.Companion module,
      Provider<LoggedInInteractor> loggedInInteractorProvider) {
    this.module = module;
    this.loggedInInteractorProvider = loggedInInteractorProvider;
  }

  @Override
  public SettingsScreenInteractor.Listener get() {
    // Nothing is cached, so each call yields whatever the companion returns for the interactor the
    // provider gives at that moment.
    return contactPrefListener(module, loggedInInteractorProvider.get());
  }

  public static LoggedInBuilder_Module_Companion_ContactPrefListenerFactory create(
      LoggedInBuilder.Module.Companion module,
      Provider<LoggedInInteractor> loggedInInteractorProvider) {
    return new LoggedInBuilder_Module_Companion_ContactPrefListenerFactory(module, loggedInInteractorProvider);
  }

  public static SettingsScreenInteractor.Listener contactPrefListener(
      LoggedInBuilder.Module.Companion instance, LoggedInInteractor loggedInInteractor) {
    // A null listener from the companion stops here with a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(instance.contactPrefListener(loggedInInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
