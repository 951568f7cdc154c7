/*
 * Dagger factory for LoginInteractor: create() stores providers for OAuthRestRepository and
 * AccountRepository, get() takes one value from each and passes them to newInstance(), and
 * newInstance() calls the constructor with the same argument order.
 */
package zalravo.com.callerid.data.interactors;

import zalravo.com.callerid.account.AccountRepository;
import zalravo.com.callerid.data.network.repository.OAuthRestRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginInteractor_Factory implements Factory<LoginInteractor> {
  private final Provider<OAuthRestRepository> oAuthRestRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  public LoginInteractor_Factory(Provider<OAuthRestRepository> oAuthRestRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.oAuthRestRepositoryProvider = oAuthRestRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public LoginInteractor get() {
    // Builds a new LoginInteractor on every call; nothing in this class caches it.
    return newInstance(oAuthRestRepositoryProvider.get(), accountRepositoryProvider.get());
  }

  public static LoginInteractor_Factory create(
      Provider<OAuthRestRepository> oAuthRestRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new LoginInteractor_Factory(oAuthRestRepositoryProvider, accountRepositoryProvider);
  }

  /**
   * The argument order matches the constructor, so reordering the constructor means changing this
   * method and get() as well.
   */
  public static LoginInteractor newInstance(OAuthRestRepository oAuthRestRepository,
      AccountRepository accountRepository) {
    return new LoginInteractor(oAuthRestRepository, accountRepository);
  }
}
