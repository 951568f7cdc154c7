/*
 * Provides the contact database to the root graph by calling roomDatabase() on the module
 * companion. get() and the static roomDatabase method share one path: get() passes the stored
 * companion to it. A null result is turned into a NullPointerException with the message below.
 */
package zalravo.com.callerid.root;

import zalravo.com.callerid.data.database.ContactRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks the module companion for the database on every get(); caching is up to the database.
 */
public final class RootBuilder_Module_Companion_RoomDatabaseFactory implements Factory<ContactRoomDatabase> {
  private final RootBuilder.Module.Companion module;

  public RootBuilder_Module_Companion_RoomDatabaseFactory(RootBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public ContactRoomDatabase get() {
    return roomDatabase(module);
  }

  public static RootBuilder_Module_Companion_RoomDatabaseFactory create(
      RootBuilder.Module.Companion module) {
    return new RootBuilder_Module_Companion_RoomDatabaseFactory(module);
  }

  public static ContactRoomDatabase roomDatabase(RootBuilder.Module.Companion instance) {
    // Any database reuse across calls depends on the companion's own roomDatabase(). This method
    // adds no caching of its own.
    return Preconditions.checkNotNull(instance.roomDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
