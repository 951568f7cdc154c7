/*
 * Injects the presenter into a SettingsScreenInteractor that already exists, setting both the
 * field on the library's Interactor base class and the interactor's own presenter field. The
 * static injectPresenter writes only the latter and needs no provider.
 */
package zalravo.com.callerid.root.loggedin.settings_screen;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsScreenInteractor_MembersInjector implements MembersInjector<SettingsScreenInteractor> {
  private final Provider<SettingsScreenInteractor.ContactDetailPresenter> presenterProvider;

  public SettingsScreenInteractor_MembersInjector(
      Provider<SettingsScreenInteractor.ContactDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsScreenInteractor> create(
      Provider<SettingsScreenInteractor.ContactDetailPresenter> presenterProvider) {
    return new SettingsScreenInteractor_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsScreenInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // get is called once for each assignment, so both fields hold one object only if the provider
    // returns the same instance every time.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SettingsScreenInteractor instance,
      SettingsScreenInteractor.ContactDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
