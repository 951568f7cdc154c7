/*
 * Yields the ContactDbRepository by giving a ContactRoomDatabase to roomRepository on the stored
 * RootBuilder.Module.Companion. The database comes from a Provider resolved on every get(). The
 * static roomRepository helper is the one path used both by get() and by outside callers, and it
 * fails with NullPointerException if the companion returns null.
 */
package zalravo.com.callerid.root;

import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.database.ContactRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RootBuilder_Module_Companion_RoomRepositoryFactory implements Factory<ContactDbRepository> {
  private final RootBuilder.Module.Companion module;

  private final Provider<ContactRoomDatabase> roomDatabaseProvider;

  public RootBuilder_Module_Companion_RoomRepositoryFactory(RootBuilder.Module.Companion module,
      Provider<ContactRoomDatabase> roomDatabaseProvider) {
    this.module = module;
    this.roomDatabaseProvider = roomDatabaseProvider;
  }

  @Override
  public ContactDbRepository get() {
    return roomRepository(module, roomDatabaseProvider.get());
  }

  public static RootBuilder_Module_Companion_RoomRepositoryFactory create(
      RootBuilder.Module.Companion module, Provider<ContactRoomDatabase> roomDatabaseProvider) {
    return new RootBuilder_Module_Companion_RoomRepositoryFactory(module, roomDatabaseProvider);
  }

  /**
   * Callers that already hold the database can call this directly. The companion instance must be
   * non-null, or the method call itself throws.
   */
  public static ContactDbRepository roomRepository(RootBuilder.Module.Companion instance,
      ContactRoomDatabase roomDatabase) {
    return Preconditions.checkNotNull(instance.roomRepository(roomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
