/*
 * Dagger factory for AccountRepository: get() resolves the keystore wrapper provider and then the
 * account helper provider, and passes both to a new repository on each call.
 */
package zalravo.com.callerid.account;

import zalravo.com.callerid.utils.KeyStoreWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountRepository_Factory implements Factory<AccountRepository> {
  private final Provider<KeyStoreWrapper> keyStoreWrapperProvider;

  private final Provider<AccountManagerHelper> accountManagerHelperProvider;

  public AccountRepository_Factory(Provider<KeyStoreWrapper> keyStoreWrapperProvider,
      Provider<AccountManagerHelper> accountManagerHelperProvider) {
    this.keyStoreWrapperProvider = keyStoreWrapperProvider;
    this.accountManagerHelperProvider = accountManagerHelperProvider;
  }

  @Override
  public AccountRepository get() {
    return newInstance(keyStoreWrapperProvider.get(), accountManagerHelperProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static AccountRepository_Factory create(Provider<KeyStoreWrapper> keyStoreWrapperProvider,
      Provider<AccountManagerHelper> accountManagerHelperProvider) {
    return new AccountRepository_Factory(keyStoreWrapperProvider, accountManagerHelperProvider);
  }

  /**
   * Builds the repository from ready dependencies; because the constructor reads storage, each
   * call reads the account store and keystore again.
   */
  public static AccountRepository newInstance(KeyStoreWrapper keyStoreWrapper,
      AccountManagerHelper accountManagerHelper) {
    return new AccountRepository(keyStoreWrapper, accountManagerHelper);
  }
}
