/*
 * Member injection for LoggedOutInteractor in Dagger's MembersInjector shape. create wraps a
 * presenter provider, and injectMembers sets the presenter field of the RIB Interactor base class
 * and then the interactor's own lateinit presenter. It has to run before didBecomeActive reads
 * that field.
 */
package zalravo.com.callerid.root.loggedout;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills both presenter fields of an interactor that already exists.
 */
public final class LoggedOutInteractor_MembersInjector implements MembersInjector<LoggedOutInteractor> {
  private final Provider<LoggedOutInteractor.LoggedOutPresenter> presenterProvider;

  public LoggedOutInteractor_MembersInjector(
      Provider<LoggedOutInteractor.LoggedOutPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoggedOutInteractor> create(
      Provider<LoggedOutInteractor.LoggedOutPresenter> presenterProvider) {
    return new LoggedOutInteractor_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoggedOutInteractor instance) {
    // The base class field is set first, then the subclass field, with a separate provider call
    // for each.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(LoggedOutInteractor instance,
      LoggedOutInteractor.LoggedOutPresenter presenter) {
    instance.presenter = presenter;
  }
}
