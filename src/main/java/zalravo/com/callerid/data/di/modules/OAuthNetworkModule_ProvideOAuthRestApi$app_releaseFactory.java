/*
 * Dagger factory for OAuthRestApi: get() asks the Retrofit provider each time and passes the
 * result to OAuthNetworkModule, which creates the client.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.data.network.rest.OAuthRestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OAuthNetworkModule_ProvideOAuthRestApi$app_releaseFactory implements Factory<OAuthRestApi> {
  private final Provider<Retrofit> retrofitProvider;

  public OAuthNetworkModule_ProvideOAuthRestApi$app_releaseFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OAuthRestApi get() {
    return provideOAuthRestApi$app_release(retrofitProvider.get());
  }

  /**
   * Only stores the provider; Retrofit is resolved on each get().
   */
  public static OAuthNetworkModule_ProvideOAuthRestApi$app_releaseFactory create(Provider<Retrofit> retrofitProvider) {
    return new OAuthNetworkModule_ProvideOAuthRestApi$app_releaseFactory(retrofitProvider);
  }

  public static OAuthRestApi provideOAuthRestApi$app_release(Retrofit retrofit) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(OAuthNetworkModule.provideOAuthRestApi$app_release(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
