/*
 * Fills in a tutorial interactor's presenter from a provider. injectMembers passes a presenter to
 * the library's Interactor_MembersInjector, then sets TutorialInteractor's own presenter field
 * through the static injectPresenter. DaggerTutorialBuilder_Component calls that static method
 * directly.
 */
package zalravo.com.callerid.root.tutorial;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialInteractor_MembersInjector implements MembersInjector<TutorialInteractor> {
  private final Provider<TutorialInteractor.TutorialPresenter> presenterProvider;

  public TutorialInteractor_MembersInjector(
      Provider<TutorialInteractor.TutorialPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TutorialInteractor> create(
      Provider<TutorialInteractor.TutorialPresenter> presenterProvider) {
    return new TutorialInteractor_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TutorialInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // Each assignment makes its own get() call, so both fields get one object only if the provider
    // returns the same instance every time. The component's cached view provider does.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TutorialInteractor instance,
      TutorialInteractor.TutorialPresenter presenter) {
    instance.presenter = presenter;
  }
}
