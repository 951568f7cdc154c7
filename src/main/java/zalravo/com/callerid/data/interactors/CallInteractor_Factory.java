/*
 * Builds CallInteractor instances for Dagger from four providers: the contact database repository,
 * the notes REST repository, LoginInteractor and libphonenumber's PhoneNumberUtil. create() wraps
 * the providers in a factory, get() pulls one value from each provider in constructor order and
 * hands them to newInstance(), and newInstance() is the only place here that calls the
 * constructor. A change to CallInteractor's constructor parameters must therefore be mirrored in
 * the fields, in get(), in create() and in newInstance().
 */
package zalravo.com.callerid.data.interactors;

import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.network.repository.NotesRepository;

import dagger.internal.Factory;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import javax.inject.Provider;

/**
 * Creates a new CallInteractor on every get(); sharing one comes from the wrapping DoubleCheck.
 */
public final class CallInteractor_Factory implements Factory<CallInteractor> {
  private final Provider<ContactDbRepository> dbRepositoryProvider;

  private final Provider<NotesRepository> notesRepositoryProvider;

  private final Provider<LoginInteractor> loginInteractorProvider;

  private final Provider<PhoneNumberUtil> phoneUtilProvider;

  public CallInteractor_Factory(Provider<ContactDbRepository> dbRepositoryProvider,
      Provider<NotesRepository> notesRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<PhoneNumberUtil> phoneUtilProvider) {
    this.dbRepositoryProvider = dbRepositoryProvider;
    this.notesRepositoryProvider = notesRepositoryProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.phoneUtilProvider = phoneUtilProvider;
  }

  @Override
  public CallInteractor get() {
    // Each provider is asked again on every call, so whether the four dependencies are shared
    // depends on how those providers are scoped.
    return newInstance(dbRepositoryProvider.get(), notesRepositoryProvider.get(), loginInteractorProvider.get(), phoneUtilProvider.get());
  }

  public static CallInteractor_Factory create(Provider<ContactDbRepository> dbRepositoryProvider,
      Provider<NotesRepository> notesRepositoryProvider,
      Provider<LoginInteractor> loginInteractorProvider,
      Provider<PhoneNumberUtil> phoneUtilProvider) {
    return new CallInteractor_Factory(dbRepositoryProvider, notesRepositoryProvider, loginInteractorProvider, phoneUtilProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build one without going through
   * providers.
   */
  public static CallInteractor newInstance(ContactDbRepository dbRepository,
      NotesRepository notesRepository, LoginInteractor loginInteractor, PhoneNumberUtil phoneUtil) {
    return new CallInteractor(dbRepository, notesRepository, loginInteractor, phoneUtil);
  }
}
