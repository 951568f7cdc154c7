/*
 * Retrofit.create returns a proxy implementing OAuthRestApi; @Singleton makes the component keep
 * one.
 */
package zalravo.com.callerid.data.di.modules

import zalravo.com.callerid.data.network.rest.OAuthRestApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
object OAuthNetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideOAuthRestApi(retrofit: Retrofit): OAuthRestApi = retrofit.create(OAuthRestApi::class.java)
}
