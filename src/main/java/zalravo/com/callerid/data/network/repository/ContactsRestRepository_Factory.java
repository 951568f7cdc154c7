/*
 * Creates a new ContactsRestRepository on each get(). It resolves the ContactsApi provider and
 * passes the result to the repository constructor through newInstance.
 */
package zalravo.com.callerid.data.network.repository;

import zalravo.com.callerid.data.network.rest.ContactsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactsRestRepository_Factory implements Factory<ContactsRestRepository> {
  private final Provider<ContactsApi> apiProvider;

  public ContactsRestRepository_Factory(Provider<ContactsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ContactsRestRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ContactsRestRepository_Factory create(Provider<ContactsApi> apiProvider) {
    return new ContactsRestRepository_Factory(apiProvider);
  }

  /**
   * This is a plain constructor call, so no null check is applied.
   */
  public static ContactsRestRepository newInstance(ContactsApi api) {
    return new ContactsRestRepository(api);
  }
}
