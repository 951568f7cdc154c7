/*
 * Dagger factory for OAuthRestRepository: create() keeps providers for OAuthRestApi and
 * AccountRepository, get() reads both on each call and passes them to newInstance(), and
 * newInstance() calls the constructor in that order.
 */
package zalravo.com.callerid.data.network.repository;

import zalravo.com.callerid.account.AccountRepository;
import zalravo.com.callerid.data.network.rest.OAuthRestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OAuthRestRepository_Factory implements Factory<OAuthRestRepository> {
  private final Provider<OAuthRestApi> apiProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  public OAuthRestRepository_Factory(Provider<OAuthRestApi> apiProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public OAuthRestRepository get() {
    // Builds a new repository on every call; nothing in this class caches it.
    return newInstance(apiProvider.get(), accountRepositoryProvider.get());
  }

  public static OAuthRestRepository_Factory create(Provider<OAuthRestApi> apiProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new OAuthRestRepository_Factory(apiProvider, accountRepositoryProvider);
  }

  /**
   * Builds one directly for callers that already hold both dependencies; it must stay in step with
   * the constructor.
   */
  public static OAuthRestRepository newInstance(OAuthRestApi api, AccountRepository accountRepository) {
    return new OAuthRestRepository(api, accountRepository);
  }
}
