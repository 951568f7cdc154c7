/*
 * Dagger factory for ContactsApi: get() asks the Retrofit provider each time and passes the result
 * to ContactsNetworkModule, which creates the client.
 */
package zalravo.com.callerid.data.di.modules;

import zalravo.com.callerid.data.network.rest.ContactsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ContactsNetworkModule_ProvideContactsRestApi$app_releaseFactory implements Factory<ContactsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ContactsNetworkModule_ProvideContactsRestApi$app_releaseFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ContactsApi get() {
    return provideContactsRestApi$app_release(retrofitProvider.get());
  }

  /**
   * Only stores the provider; Retrofit is resolved on each get().
   */
  public static ContactsNetworkModule_ProvideContactsRestApi$app_releaseFactory create(Provider<Retrofit> retrofitProvider) {
    return new ContactsNetworkModule_ProvideContactsRestApi$app_releaseFactory(retrofitProvider);
  }

  public static ContactsApi provideContactsRestApi$app_release(Retrofit retrofit) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(ContactsNetworkModule.provideContactsRestApi$app_release(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
