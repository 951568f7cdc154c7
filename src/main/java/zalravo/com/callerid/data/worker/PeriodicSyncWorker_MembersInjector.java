/*
 * A Dagger members injector that sets PeriodicSyncWorker.syncInteractor from a provider.
 * injectMembers() reads the provider once per worker, and injectSyncInteractor() writes the field
 * directly.
 */
package zalravo.com.callerid.data.worker;

import zalravo.com.callerid.data.interactors.SyncInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeriodicSyncWorker_MembersInjector implements MembersInjector<PeriodicSyncWorker> {
  private final Provider<SyncInteractor> syncInteractorProvider;

  public PeriodicSyncWorker_MembersInjector(Provider<SyncInteractor> syncInteractorProvider) {
    this.syncInteractorProvider = syncInteractorProvider;
  }

  public static MembersInjector<PeriodicSyncWorker> create(Provider<SyncInteractor> syncInteractorProvider) {
    return new PeriodicSyncWorker_MembersInjector(syncInteractorProvider);
  }

  @Override
  public void injectMembers(PeriodicSyncWorker instance) {
    injectSyncInteractor(instance, syncInteractorProvider.get());
  }

  public static void injectSyncInteractor(PeriodicSyncWorker instance, SyncInteractor syncInteractor) {
    // Overwrites any value already set, so injecting twice swaps in whatever the provider returns
    // the second time.
    instance.syncInteractor = syncInteractor;
  }
}
