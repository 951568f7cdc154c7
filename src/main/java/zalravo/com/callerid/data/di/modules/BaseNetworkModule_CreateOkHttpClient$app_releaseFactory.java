/*
 * Builds the OkHttpClient for Dagger from four inputs: a SocketFactory, an X509TrustManager, a
 * UserAgentInterceptor and an AccountRepository. The instance holds one Provider per input. Each
 * get() resolves all four and passes them to the static createOkHttpClient$app_release, which
 * hands them to BaseNetworkModule and null-checks the client it gets back. Beyond the providers
 * themselves, no state is kept between calls.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.account.AccountRepository;
import zalravo.com.callerid.data.network.SocketFactory;
import zalravo.com.callerid.data.network.interceptors.UserAgentInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class BaseNetworkModule_CreateOkHttpClient$app_releaseFactory implements Factory<OkHttpClient> {
  private final Provider<SocketFactory> socketFactoryProvider;

  private final Provider<X509TrustManager> x509TrustManagerProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  /**
   * Only providers are stored here, and nothing is resolved until get() is called.
   */
  public BaseNetworkModule_CreateOkHttpClient$app_releaseFactory(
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
  public OkHttpClient get() {
    // On every call the providers are resolved left to right in Java's argument order, socket
    // factory first and account repository last. If any provider throws, the build stops before
    // BaseNetworkModule runs.
    return createOkHttpClient$app_release(socketFactoryProvider.get(), x509TrustManagerProvider.get(), userAgentInterceptorProvider.get(), accountRepositoryProvider.get());
  }

  public static BaseNetworkModule_CreateOkHttpClient$app_releaseFactory create(
      Provider<SocketFactory> socketFactoryProvider,
      Provider<X509TrustManager> x509TrustManagerProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new BaseNetworkModule_CreateOkHttpClient$app_releaseFactory(socketFactoryProvider, x509TrustManagerProvider, userAgentInterceptorProvider, accountRepositoryProvider);
  }

  /**
   * This static entry point can be used without a factory instance when the values are already in
   * hand. It calls BaseNetworkModule as a static method, so no module object is involved.
   */
  public static OkHttpClient createOkHttpClient$app_release(SocketFactory socketFactory,
      X509TrustManager x509TrustManager, UserAgentInterceptor userAgentInterceptor,
      AccountRepository accountRepository) {
    return Preconditions.checkNotNull(BaseNetworkModule.createOkHttpClient$app_release(socketFactory, x509TrustManager, userAgentInterceptor, accountRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
