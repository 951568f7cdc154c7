/*
 * Dagger factory for NotesApi: get() asks the Retrofit provider each time and passes the result to
 * NotesNetworkModule, which creates the client.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.data.network.rest.NotesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NotesNetworkModule_ProvideContactsRestApi$app_releaseFactory implements Factory<NotesApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NotesNetworkModule_ProvideContactsRestApi$app_releaseFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotesApi get() {
    return provideContactsRestApi$app_release(retrofitProvider.get());
  }

  /**
   * Only stores the provider; Retrofit is resolved on each get().
   */
  public static NotesNetworkModule_ProvideContactsRestApi$app_releaseFactory create(Provider<Retrofit> retrofitProvider) {
    return new NotesNetworkModule_ProvideContactsRestApi$app_releaseFactory(retrofitProvider);
  }

  public static NotesApi provideContactsRestApi$app_release(Retrofit retrofit) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(NotesNetworkModule.provideContactsRestApi$app_release(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
