/*
 * Sets the presenter on a RootInteractor that was built outside the graph. injectMembers writes
 * two presenter fields, using one provider.get() call for each.
 */
package zalravo.com.callerid.root;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills both presenter fields of an interactor that already exists.
 */
public final class RootInteractor_MembersInjector implements MembersInjector<RootInteractor> {
  private final Provider<RootInteractor.RootPresenter> presenterProvider;

  public RootInteractor_MembersInjector(
      Provider<RootInteractor.RootPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RootInteractor> create(
      Provider<RootInteractor.RootPresenter> presenterProvider) {
    return new RootInteractor_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RootInteractor instance) {
    // Writes the base Interactor's presenter field first. The provider is read once per field, so
    // both fields match only if it returns the same object each time, which holds for the
    // DoubleCheck provider the root component uses.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(RootInteractor instance,
      RootInteractor.RootPresenter presenter) {
    // A plain field assignment, so RootInteractor's presenter field must be reachable from this
    // package.
    instance.presenter = presenter;
  }
}
