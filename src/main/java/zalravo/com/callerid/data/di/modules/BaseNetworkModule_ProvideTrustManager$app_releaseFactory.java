/*
 * Dagger factory for the X509TrustManager, asking BaseNetworkModule on each get().
 */
package zalravo.com.callerid.data.di.modules;

import dagger.internal.Factory;

import javax.net.ssl.X509TrustManager;

/**
 * The provider is nullable, so a null trust manager is passed on unchecked.
 */
public final class BaseNetworkModule_ProvideTrustManager$app_releaseFactory implements Factory<X509TrustManager> {
  /**
   * Built when the class loads; create() always returns this one stateless instance.
   */
  private static final BaseNetworkModule_ProvideTrustManager$app_releaseFactory INSTANCE =
      new BaseNetworkModule_ProvideTrustManager$app_releaseFactory();

  @Override
  public X509TrustManager get() {
    return provideTrustManager$app_release();
  }

  public static BaseNetworkModule_ProvideTrustManager$app_releaseFactory create() {
    return INSTANCE;
  }

  public static X509TrustManager provideTrustManager$app_release() {
    // No null check, so callers such as the socket factory provision may receive null.
    return BaseNetworkModule.provideTrustManager$app_release();
  }
}
