/*
 * Fills a CallsManagerService's four dependency fields from Dagger providers: call interactor,
 * service message interactor, workers manager and start-work interactor. The injector holds one
 * provider per field, given through the constructor or create. injectMembers pulls one value from
 * each and passes it to the matching static setter, which assigns the service's field directly.
 * Each static setter works on its own, so a single field can be replaced without touching the
 * others.
 */
package zalravo.com.callerid.service.call_service;

import zalravo.com.callerid.data.interactors.CallInteractor;
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor;
import zalravo.com.callerid.data.interactors.StartWorkInteractor;
import zalravo.com.callerid.data.worker.WorkersManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallsManagerService_MembersInjector implements MembersInjector<CallsManagerService> {
  private final Provider<CallInteractor> callInteractorProvider;

  private final Provider<ServiceMessageInteractor> serviceMessageInteractorProvider;

  private final Provider<WorkersManager> workersManagerProvider;

  private final Provider<StartWorkInteractor> startWorkInteractorProvider;

  public CallsManagerService_MembersInjector(
      Provider<CallInteractor> callInteractorProvider,
      Provider<ServiceMessageInteractor> serviceMessageInteractorProvider,
      Provider<WorkersManager> workersManagerProvider,
      Provider<StartWorkInteractor> startWorkInteractorProvider) {
    this.callInteractorProvider = callInteractorProvider;
    this.serviceMessageInteractorProvider = serviceMessageInteractorProvider;
    this.workersManagerProvider = workersManagerProvider;
    this.startWorkInteractorProvider = startWorkInteractorProvider;
  }

  public static MembersInjector<CallsManagerService> create(
      Provider<CallInteractor> callInteractorProvider,
      Provider<ServiceMessageInteractor> serviceMessageInteractorProvider,
      Provider<WorkersManager> workersManagerProvider,
      Provider<StartWorkInteractor> startWorkInteractorProvider) {
    // Returns the injector typed as MembersInjector so callers depend only on that interface.
    return new CallsManagerService_MembersInjector(callInteractorProvider, serviceMessageInteractorProvider, workersManagerProvider, startWorkInteractorProvider);
  }

  @Override
  public void injectMembers(CallsManagerService instance) {
    // Each call to injectMembers calls get on every provider again, so whether the service gets a
    // shared or a fresh object depends on how each provider is bound. The four assignments run in
    // this order, and a null instance fails at the first setter with a NullPointerException.
    injectCallInteractor(instance, callInteractorProvider.get());
    injectServiceMessageInteractor(instance, serviceMessageInteractorProvider.get());
    injectWorkersManager(instance, workersManagerProvider.get());
    injectStartWorkInteractor(instance, startWorkInteractorProvider.get());
  }

  public static void injectCallInteractor(CallsManagerService instance,
      CallInteractor callInteractor) {
    instance.callInteractor = callInteractor;
  }

  public static void injectServiceMessageInteractor(CallsManagerService instance,
      ServiceMessageInteractor serviceMessageInteractor) {
    instance.serviceMessageInteractor = serviceMessageInteractor;
  }

  public static void injectWorkersManager(CallsManagerService instance,
      WorkersManager workersManager) {
    instance.workersManager = workersManager;
  }

  public static void injectStartWorkInteractor(CallsManagerService instance,
      StartWorkInteractor startWorkInteractor) {
    instance.startWorkInteractor = startWorkInteractor;
  }
}
