/*
 * Retrofit.create returns a proxy implementing ContactsApi; @Singleton makes the component keep
 * one.
 */
package zalravo.com.callerid.data.di.modules

import zalravo.com.callerid.data.network.rest.ContactsApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object ContactsNetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideContactsRestApi(retrofit: Retrofit): ContactsApi = retrofit.create(ContactsApi::class.java)
}
