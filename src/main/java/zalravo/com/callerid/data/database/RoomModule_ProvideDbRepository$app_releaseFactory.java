/*
 * Dagger factory for ContactDbRepository through RoomModule; a single static instance serves every
 * create().
 */
package zalravo.com.callerid.data.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no state: each get() asks RoomModule again, which wraps the shared database instance.
 */
public final class RoomModule_ProvideDbRepository$app_releaseFactory implements Factory<ContactDbRepository> {
  private static final RoomModule_ProvideDbRepository$app_releaseFactory INSTANCE =
      new RoomModule_ProvideDbRepository$app_releaseFactory();

  @Override
  public ContactDbRepository get() {
    // Each call builds a new repository object; caching for the @Singleton scope does not happen
    // here.
    return provideDbRepository$app_release();
  }

  public static RoomModule_ProvideDbRepository$app_releaseFactory create() {
    return INSTANCE;
  }

  public static ContactDbRepository provideDbRepository$app_release() {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(RoomModule.provideDbRepository$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
