/*
 * Creates AccountRestRepository objects for Dagger from an AccountApi, a LoginInteractor and a
 * ChangeUserInfoListener. get() resolves the three providers and passes them to newInstance, which
 * calls the constructor directly, so each get() returns a new repository. Unlike the module-backed
 * factories there is no null check, because a constructor call cannot yield null.
 */
package zalravo.com.callerid.data.network.repository;

import zalravo.com.callerid.data.ChangeUserInfoListener;
import zalravo.com.callerid.data.interactors.LoginInteractor;
import zalravo.com.callerid.data.network.rest.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountRestRepository_Factory implements Factory<AccountRestRepository> {
  private final Provider<AccountApi> apiProvider;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<ChangeUserInfoListener> changeUserInfoListenerProvider;

  public AccountRestRepository_Factory(Provider<AccountApi> apiProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<ChangeUserInfoListener> changeUserInfoListenerProvider) {
    this.apiProvider = apiProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.changeUserInfoListenerProvider = changeUserInfoListenerProvider;
  }

  @Override
  public AccountRestRepository get() {
    // Providers are read in constructor-parameter order: the api, then the login interactor, then
    // the change-user-info listener.
    return newInstance(apiProvider.get(), loginInteractorProvider.get(), changeUserInfoListenerProvider.get());
  }

  public static AccountRestRepository_Factory create(Provider<AccountApi> apiProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<ChangeUserInfoListener> changeUserInfoListenerProvider) {
    return new AccountRestRepository_Factory(apiProvider, loginInteractorProvider, changeUserInfoListenerProvider);
  }

  /**
   * Public and static so the same construction can be done with values already resolved, bypassing
   * the providers.
   */
  public static AccountRestRepository newInstance(AccountApi api, LoginInteractor loginInteractor,
      ChangeUserInfoListener changeUserInfoListener) {
    return new AccountRestRepository(api, loginInteractor, changeUserInfoListener);
  }
}
