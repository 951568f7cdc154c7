/*
 * Supplies the UserAgentInterceptor to Dagger from the AppModule held since construction. The
 * instance get() and the static helper both go through one null-checked call to the module.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.data.network.interceptors.UserAgentInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUserAgentInterceptorFactory implements Factory<UserAgentInterceptor> {
  private final AppModule module;

  public AppModule_ProvideUserAgentInterceptorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UserAgentInterceptor get() {
    return provideUserAgentInterceptor(module);
  }

  public static AppModule_ProvideUserAgentInterceptorFactory create(AppModule module) {
    return new AppModule_ProvideUserAgentInterceptorFactory(module);
  }

  /**
   * A null from the module method surfaces here as a NullPointerException carrying the message,
   * rather than at the interceptor's first use.
   */
  public static UserAgentInterceptor provideUserAgentInterceptor(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUserAgentInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
