/*
 * Dagger factory for AccountApi: get() asks the Retrofit provider each time and passes the result
 * to AccountNetworkModule, which creates the client.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.data.network.rest.AccountApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AccountNetworkModule_ProvideAccountRestApi$app_releaseFactory implements Factory<AccountApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AccountNetworkModule_ProvideAccountRestApi$app_releaseFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {
    return provideAccountRestApi$app_release(retrofitProvider.get());
  }

  /**
   * Only stores the provider; Retrofit is resolved on each get().
   */
  public static AccountNetworkModule_ProvideAccountRestApi$app_releaseFactory create(Provider<Retrofit> retrofitProvider) {
    return new AccountNetworkModule_ProvideAccountRestApi$app_releaseFactory(retrofitProvider);
  }

  public static AccountApi provideAccountRestApi$app_release(Retrofit retrofit) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(AccountNetworkModule.provideAccountRestApi$app_release(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
