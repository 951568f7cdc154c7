/*
 * Fills in a sync screen interactor's presenter from a provider. injectMembers first hands a
 * presenter to the library's Interactor_MembersInjector, then sets SyncScreenInteractor's own
 * presenter field through the static injectPresenter. DaggerSyncScreenBuilder_Component also calls
 * that static method directly.
 */
package zalravo.com.callerid.root.loggedin.sync_screen;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncScreenInteractor_MembersInjector implements MembersInjector<SyncScreenInteractor> {
  private final Provider<SyncScreenInteractor.ContactListPresenter> presenterProvider;

  public SyncScreenInteractor_MembersInjector(
      Provider<SyncScreenInteractor.ContactListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SyncScreenInteractor> create(
      Provider<SyncScreenInteractor.ContactListPresenter> presenterProvider) {
    return new SyncScreenInteractor_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SyncScreenInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // get() is called once per assignment, so the two fields hold the same object only when the
    // provider returns the same instance each time. The component's memoized view provider does
    // return the same instance.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SyncScreenInteractor instance,
      SyncScreenInteractor.ContactListPresenter presenter) {
    instance.presenter = presenter;
  }
}
