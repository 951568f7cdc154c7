/*
 * Supplies a PhoneNumberUtil to Dagger by delegating to the AppModule captured at construction.
 * get() and the static providePhoneNumberUtil share one path, and that path rejects a null result.
 */
package zalravo.com.callerid.data.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

public final class AppModule_ProvidePhoneNumberUtilFactory implements Factory<PhoneNumberUtil> {
  private final AppModule module;

  public AppModule_ProvidePhoneNumberUtilFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PhoneNumberUtil get() {
    return providePhoneNumberUtil(module);
  }

  public static AppModule_ProvidePhoneNumberUtilFactory create(AppModule module) {
    return new AppModule_ProvidePhoneNumberUtilFactory(module);
  }

  /**
   * If the module method returns null, this throws NullPointerException with the given message, so
   * callers never receive null.
   */
  public static PhoneNumberUtil providePhoneNumberUtil(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providePhoneNumberUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
