/*
 * Provides ContactDbRepository over ContactRoomDatabase.getInstance for the application context;
 * the !! throws if that returns null.
 */
package zalravo.com.callerid.data.database

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import zalravo.com.callerid.app.App

@Module
object RoomModule {

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideDbRepository(): ContactDbRepository {
        return ContactDbRepository(ContactRoomDatabase.getInstance(App.applicationContext())!!)
    }
}
