/*
 * A Dagger members injector that sets CallNotesWorker.callInteractor from a provider.
 * injectMembers() reads the provider once per worker, and injectCallInteractor() writes the field
 * directly.
 */
package zalravo.com.callerid.data.worker;

import zalravo.com.callerid.data.interactors.CallInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallNotesWorker_MembersInjector implements MembersInjector<CallNotesWorker> {
  private final Provider<CallInteractor> callInteractorProvider;

  public CallNotesWorker_MembersInjector(Provider<CallInteractor> callInteractorProvider) {
    this.callInteractorProvider = callInteractorProvider;
  }

  public static MembersInjector<CallNotesWorker> create(Provider<CallInteractor> callInteractorProvider) {
    return new CallNotesWorker_MembersInjector(callInteractorProvider);
  }

  @Override
  public void injectMembers(CallNotesWorker instance) {
    injectCallInteractor(instance, callInteractorProvider.get());
  }

  public static void injectCallInteractor(CallNotesWorker instance, CallInteractor callInteractor) {
    // Overwrites any value already set, so injecting twice swaps in whatever the provider returns
    // the second time.
    instance.callInteractor = callInteractor;
  }
}
