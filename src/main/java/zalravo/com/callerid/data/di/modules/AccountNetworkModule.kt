/*
 * Retrofit.create returns a proxy implementing AccountApi; @Singleton makes the component keep
 * one.
 */
package zalravo.com.callerid.data.di.modules

import zalravo.com.callerid.data.network.rest.AccountApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object AccountNetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideAccountRestApi(retrofit: Retrofit): AccountApi = retrofit.create(AccountApi::class.java)
}
