/*
 * Produces the Retrofit instance for Dagger from the same four kinds of input: SocketFactory,
 * X509TrustManager, UserAgentInterceptor and AccountRepository. Each get() pulls a value from
 * every provider and forwards them through the static provideRetrofitInterface$app_release to
 * BaseNetworkModule, then rejects a null Retrofit.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.account.AccountRepository;
import zalravo.com.callerid.data.network.SocketFactory;
import zalravo.com.callerid.data.network.interceptors.UserAgentInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

public final class BaseNetworkModule_ProvideRetrofitInterface$app_releaseFactory implements Factory<Retrofit> {
  private final Provider<SocketFactory> socketFactoryProvider;

  private final Provider<X509TrustManager> x509TrustManagerProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * The constructor keeps only the four providers and defers resolving them to get(), so building
   * this factory creates none of the network pieces.
   */
  public BaseNetworkModule_ProvideRetrofitInterface$app_releaseFactory(
      Provider<SocketFactory> socketFactoryProvider,
      Provider<X509TrustManager> x509TrustManagerProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.socketFactoryProvider = socketFactoryProvider;
    this.x509TrustManagerProvider = x509TrustManagerProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public Retrofit get() {
    // Every call reads all four providers again, in argument order. Whether that yields fresh or
    // shared objects depends on how each provider is bound.
    return provideRetrofitInterface$app_release(socketFactoryProvider.get(), x509TrustManagerProvider.get(), userAgentInterceptorProvider.get(), accountRepositoryProvider.get());
  }

  public static BaseNetworkModule_ProvideRetrofitInterface$app_releaseFactory create(
      Provider<SocketFactory> socketFactoryProvider,
      Provider<X509TrustManager> x509TrustManagerProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new BaseNetworkModule_ProvideRetrofitInterface$app_releaseFactory(socketFactoryProvider, x509TrustManagerProvider, userAgentInterceptorProvider, accountRepositoryProvider);
  }

  /**
   * Calls BaseNetworkModule statically, so no module instance is needed. A null result is turned
   * into a NullPointerException with the message instead of being returned.
   */
  public static Retrofit provideRetrofitInterface$app_release(SocketFactory socketFactory,
      X509TrustManager x509TrustManager, UserAgentInterceptor userAgentInterceptor,
      AccountRepository accountRepository) {
    return Preconditions.checkNotNull(BaseNetworkModule.provideRetrofitInterface$app_release(socketFactory, x509TrustManager, userAgentInterceptor, accountRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
