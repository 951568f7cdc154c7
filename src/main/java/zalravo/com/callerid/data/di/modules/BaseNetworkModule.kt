/*
 * Dagger module that wires the HTTP stack. It takes a trust manager from the platform's default
 * store and builds a socket factory on it. It then builds an OkHttp client with token, user-agent
 * and logging interceptors and 20-second timeouts, and puts a Retrofit instance on top. Gson gets
 * custom deserializers for contact lists, contacts and notes responses.
 */
package zalravo.com.callerid.data.di.modules

import zalravo.com.callerid.account.AccountRepository
import zalravo.com.callerid.data.models.contact.ContactPojo
import zalravo.com.callerid.data.models.notes.NotesResponseContent
import zalravo.com.callerid.data.network.ContactListPayload
import zalravo.com.callerid.data.network.NotesResponseDeserializer
import zalravo.com.callerid.data.network.SocketFactory
import zalravo.com.callerid.data.network.interceptors.TokenInterceptor
import zalravo.com.callerid.data.network.interceptors.UserAgentInterceptor
import zalravo.com.callerid.utils.background
import zalravo.com.callerid.utils.deserializer.ContactDataDeserializer
import zalravo.com.callerid.utils.deserializer.ContactDeserializer
import zalravo.com.callerid.utils.printDebugThrowable
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
object BaseNetworkModule {

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideRetrofitInterface(
        socketFactory : SocketFactory,
        x509TrustManager: X509TrustManager,
        userAgentInterceptor: UserAgentInterceptor,
        accountRepository: AccountRepository
    ): Retrofit {


        // Each registered adapter replaces Gson's reflective parsing for exactly that class; any
        // other response type still uses default field mapping.
        val gson = GsonBuilder()
            .registerTypeAdapter(ContactListPayload::class.java, ContactDataDeserializer())
            .registerTypeAdapter(ContactPojo::class.java, ContactDeserializer())
            .registerTypeAdapter(NotesResponseContent::class.java, NotesResponseDeserializer())
            .create()

        return Retrofit.Builder()
            .baseUrl("https://www.crm-service.example")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(background()))
            .client(
                createOkHttpClient(socketFactory,
                    x509TrustManager,
                    userAgentInterceptor,
                    accountRepository)).build()
    }

    @Provides
    @Singleton
    @JvmStatic
    internal fun createOkHttpClient(
        socketFactory: SocketFactory,
        x509TrustManager: X509TrustManager,
        userAgentInterceptor: UserAgentInterceptor,
        accountRepository: AccountRepository
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // At level NONE the logging interceptor passes requests through without writing anything.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // Interceptors run in the order added: the token interceptor sees each request first, then
        // the user-agent interceptor, then the logging one.
        return OkHttpClient.Builder()
            .addInterceptor(TokenInterceptor(accountRepository))
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(loggingInterceptor)
            .sslSocketFactory(socketFactory, x509TrustManager)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }


    @Provides
    @Singleton
    @JvmStatic
    internal fun provideSocketFactory(x509TrustManager: X509TrustManager): SocketFactory {
        return SocketFactory(x509TrustManager)
    }

    @Provides
    @Singleton
    @JvmStatic
    internal fun provideTrustManager(): X509TrustManager? {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // A null KeyStore makes the factory use the system's default trusted certificates; the
            // first manager it returns is cast to X509TrustManager.
            trustManagerFactory.init(null as KeyStore?)
            return trustManagerFactory.trustManagers[0] as X509TrustManager
        } catch (ex: NoSuchAlgorithmException) {
            printDebugThrowable(ex)
        } catch (ex: KeyStoreException) {
            printDebugThrowable(ex)
        }

        return null
    }

}
