/*
 * Fills a SyncService's sync interactor, service message interactor and sync state listener fields
 * from Dagger providers. The constructor or create stores one provider per field; injectMembers
 * draws one value from each and routes it through the matching static setter, which writes the
 * field directly. Because the assignment is direct, these fields of SyncService cannot be private.
 */
package zalravo.com.callerid.service.sync_service;

import zalravo.com.callerid.data.SyncStateListener;
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor;
import zalravo.com.callerid.data.interactors.SyncInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncService_MembersInjector implements MembersInjector<SyncService> {
  private final Provider<SyncInteractor> syncInteractorProvider;

  private final Provider<ServiceMessageInteractor> serviceMessageInteractorProvider;

  private final Provider<SyncStateListener> syncStateListenerProvider;

  public SyncService_MembersInjector(Provider<SyncInteractor> syncInteractorProvider,
      Provider<ServiceMessageInteractor> serviceMessageInteractorProvider,
      Provider<SyncStateListener> syncStateListenerProvider) {
    this.syncInteractorProvider = syncInteractorProvider;
    this.serviceMessageInteractorProvider = serviceMessageInteractorProvider;
    this.syncStateListenerProvider = syncStateListenerProvider;
  }

  public static MembersInjector<SyncService> create(
      Provider<SyncInteractor> syncInteractorProvider,
      Provider<ServiceMessageInteractor> serviceMessageInteractorProvider,
      Provider<SyncStateListener> syncStateListenerProvider) {
    return new SyncService_MembersInjector(syncInteractorProvider, serviceMessageInteractorProvider, syncStateListenerProvider);
  }

  @Override
  public void injectMembers(SyncService instance) {
    // Providers are queried in field order. An exception from one leaves earlier fields assigned
    // and later ones untouched, and a null result is stored as is, since no setter checks for
    // null.
    injectSyncInteractor(instance, syncInteractorProvider.get());
    injectServiceMessageInteractor(instance, serviceMessageInteractorProvider.get());
    injectSyncStateListener(instance, syncStateListenerProvider.get());
  }

  public static void injectSyncInteractor(SyncService instance,
      SyncInteractor syncInteractor) {
    // Overwrites any value already in the field, so calling injectMembers twice replaces all three
    // fields.
    instance.syncInteractor = syncInteractor;
  }

  public static void injectServiceMessageInteractor(SyncService instance,
      ServiceMessageInteractor serviceMessageInteractor) {
    instance.serviceMessageInteractor = serviceMessageInteractor;
  }

  public static void injectSyncStateListener(SyncService instance,
      SyncStateListener syncStateListener) {
    instance.syncStateListener = syncStateListener;
  }
}
