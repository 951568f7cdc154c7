/*
 * Dagger factory for the network SocketFactory: on each get() it resolves the trust manager
 * provider and hands the result to BaseNetworkModule.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.data.network.SocketFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

public final class BaseNetworkModule_ProvideSocketFactory$app_releaseFactory implements Factory<SocketFactory> {
  private final Provider<X509TrustManager> x509TrustManagerProvider;

  public BaseNetworkModule_ProvideSocketFactory$app_releaseFactory(
      Provider<X509TrustManager> x509TrustManagerProvider) {
    this.x509TrustManagerProvider = x509TrustManagerProvider;
  }

  @Override
  public SocketFactory get() {
    // The trust manager may be null, because its own provision passes null through; it reaches the
    // module unchanged.
    return provideSocketFactory$app_release(x509TrustManagerProvider.get());
  }

  public static BaseNetworkModule_ProvideSocketFactory$app_releaseFactory create(
      Provider<X509TrustManager> x509TrustManagerProvider) {
    return new BaseNetworkModule_ProvideSocketFactory$app_releaseFactory(x509TrustManagerProvider);
  }

  public static SocketFactory provideSocketFactory$app_release(X509TrustManager x509TrustManager) {
    // Unlike the trust manager, a null SocketFactory here throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(BaseNetworkModule.provideSocketFactory$app_release(x509TrustManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
