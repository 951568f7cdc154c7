/*
 * Fills a CallFloatingWindow's three dependency fields from Dagger providers. The constructor or
 * create keeps one provider per dependency; injectMembers then asks each provider for a value and
 * hands it to the matching static setter, which writes straight to the window's field. The setters
 * can also be called alone to set one field, for instance in a test. The window's fields must be
 * reachable from this package, since they are assigned directly.
 */
package zalravo.com.callerid.service.call_service;

import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor;

import dagger.MembersInjector;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import javax.inject.Provider;

public final class CallFloatingWindow_MembersInjector implements MembersInjector<CallFloatingWindow> {
  private final Provider<ServiceMessageInteractor> serviceMessageInteractorProvider;

  private final Provider<ContactDbRepository> contactDbRepositoryProvider;

  private final Provider<PhoneNumberUtil> phoneUtilProvider;

  public CallFloatingWindow_MembersInjector(
      Provider<ServiceMessageInteractor> serviceMessageInteractorProvider,
      Provider<ContactDbRepository> contactDbRepositoryProvider,
      Provider<PhoneNumberUtil> phoneUtilProvider) {
    this.serviceMessageInteractorProvider = serviceMessageInteractorProvider;
    this.contactDbRepositoryProvider = contactDbRepositoryProvider;
    this.phoneUtilProvider = phoneUtilProvider;
  }

  public static MembersInjector<CallFloatingWindow> create(
      Provider<ServiceMessageInteractor> serviceMessageInteractorProvider,
      Provider<ContactDbRepository> contactDbRepositoryProvider,
      Provider<PhoneNumberUtil> phoneUtilProvider) {
    // create just wraps the constructor so callers can obtain the injector as a MembersInjector
    // without naming this class.
    return new CallFloatingWindow_MembersInjector(serviceMessageInteractorProvider, contactDbRepositoryProvider, phoneUtilProvider);
  }

  @Override
  public void injectMembers(CallFloatingWindow instance) {
    // Fields are set in order: interactor, repository, then phone util. If a provider's get
    // throws, fields already set stay set and later ones stay unset.
    injectServiceMessageInteractor(instance, serviceMessageInteractorProvider.get());
    injectContactDbRepository(instance, contactDbRepositoryProvider.get());
    injectPhoneUtil(instance, phoneUtilProvider.get());
  }

  public static void injectServiceMessageInteractor(CallFloatingWindow instance,
      ServiceMessageInteractor serviceMessageInteractor) {
    instance.serviceMessageInteractor = serviceMessageInteractor;
  }

  public static void injectContactDbRepository(CallFloatingWindow instance,
      ContactDbRepository contactDbRepository) {
    instance.contactDbRepository = contactDbRepository;
  }

  public static void injectPhoneUtil(CallFloatingWindow instance, PhoneNumberUtil phoneUtil) {
    instance.phoneUtil = phoneUtil;
  }
}
