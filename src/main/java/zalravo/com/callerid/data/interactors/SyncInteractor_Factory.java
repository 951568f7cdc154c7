/*
 * Dagger factory for SyncInteractor, holding providers for the contact database repository, the
 * contacts and account REST repositories, LoginInteractor and SyncStateListener. create() stores
 * them, get() reads each provider once per call and passes the values to newInstance(), and
 * newInstance() calls the constructor in the same order.
 */
package zalravo.com.callerid.data.interactors;

import zalravo.com.callerid.data.SyncStateListener;
import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.network.repository.AccountRestRepository;
import zalravo.com.callerid.data.network.repository.ContactsRestRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new SyncInteractor on every get(); sharing one comes from the wrapping DoubleCheck.
 */
public final class SyncInteractor_Factory implements Factory<SyncInteractor> {
  private final Provider<ContactDbRepository> contactDbRepositoryProvider;

  private final Provider<ContactsRestRepository> contactsRestRepositoryProvider;

  private final Provider<LoginInteractor> loginInteractorProvider;

  /**
   * Supplies AccountRestRepository, the repository that loads the current user's details.
   */
  private final Provider<AccountRestRepository> accountRepositoryProvider;

  private final Provider<SyncStateListener> syncStateListenerProvider;

  public SyncInteractor_Factory(Provider<ContactDbRepository> contactDbRepositoryProvider,
      Provider<ContactsRestRepository> contactsRestRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<AccountRestRepository> accountRepositoryProvider,
      Provider<SyncStateListener> syncStateListenerProvider) {
    this.contactDbRepositoryProvider = contactDbRepositoryProvider;
    this.contactsRestRepositoryProvider = contactsRestRepositoryProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.syncStateListenerProvider = syncStateListenerProvider;
  }

  @Override
  public SyncInteractor get() {
    // Arguments are read in constructor order. Each get() asks all five providers again, so an
    // unscoped provider gives each SyncInteractor its own dependency.
    return newInstance(contactDbRepositoryProvider.get(), contactsRestRepositoryProvider.get(), loginInteractorProvider.get(), accountRepositoryProvider.get(), syncStateListenerProvider.get());
  }

  public static SyncInteractor_Factory create(
      Provider<ContactDbRepository> contactDbRepositoryProvider,
      Provider<ContactsRestRepository> contactsRestRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<AccountRestRepository> accountRepositoryProvider,
      Provider<SyncStateListener> syncStateListenerProvider) {
    return new SyncInteractor_Factory(contactDbRepositoryProvider, contactsRestRepositoryProvider, loginInteractorProvider, accountRepositoryProvider, syncStateListenerProvider);
  }

  /**
   * Both get() and callers that already hold the five dependencies use this method. Any change to
   * SyncInteractor's constructor must be copied into this signature and into the call below.
   */
  public static SyncInteractor newInstance(ContactDbRepository contactDbRepository,
      ContactsRestRepository contactsRestRepository, LoginInteractor loginInteractor,
      AccountRestRepository accountRepository, SyncStateListener syncStateListener) {
    return new SyncInteractor(contactDbRepository, contactsRestRepository, loginInteractor, accountRepository, syncStateListener);
  }
}
