/*
 * Retrofit.create returns a proxy implementing NotesApi; @Singleton makes the component keep one.
 */
package zalravo.com.callerid.data.di.modules

import zalravo.com.callerid.data.network.rest.NotesApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object NotesNetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideContactsRestApi(retrofit: Retrofit): NotesApi = retrofit.create(NotesApi::class.java)
}
