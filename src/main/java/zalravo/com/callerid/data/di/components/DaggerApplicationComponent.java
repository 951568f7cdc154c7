/*
 * Builds and holds the app's dependency graph: one AppModule supplies the Context, the
 * PhoneNumberUtil and the user-agent interceptor, and every other dependency comes from static
 * factories chained together in initialize. The constructor runs initialize once, and initialize
 * only creates providers; no object is built until a provider's get is first called. Each provider
 * is wrapped by DoubleCheck, so each type resolves to one shared instance per component. The
 * accessor methods and the inject methods hand out those same instances. Callers get the component
 * through Builder, which must receive an AppModule before build.
 */
package zalravo.com.callerid.data.di.components;

import zalravo.com.callerid.account.AccountManagerHelper;
import zalravo.com.callerid.account.AccountManagerHelper_Factory;
import zalravo.com.callerid.account.AccountRepository;
import zalravo.com.callerid.account.AccountRepository_Factory;
import zalravo.com.callerid.data.ChangeUserInfoListener;
import zalravo.com.callerid.data.ChangeUserInfoListener_Factory;
import zalravo.com.callerid.data.SyncStateListener;
import zalravo.com.callerid.data.SyncStateListener_Factory;
import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.database.RoomModule;
import zalravo.com.callerid.data.database.RoomModule_ProvideDbRepository$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.AccountNetworkModule;
import zalravo.com.callerid.data.di.modules.AccountNetworkModule_ProvideAccountRestApi$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.AppModule;
import zalravo.com.callerid.data.di.modules.AppModule_ProvideContextFactory;
import zalravo.com.callerid.data.di.modules.AppModule_ProvidePhoneNumberUtilFactory;
import zalravo.com.callerid.data.di.modules.AppModule_ProvideUserAgentInterceptorFactory;
import zalravo.com.callerid.data.di.modules.BaseNetworkModule;
import zalravo.com.callerid.data.di.modules.BaseNetworkModule_ProvideRetrofitInterface$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.BaseNetworkModule_ProvideSocketFactory$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.BaseNetworkModule_ProvideTrustManager$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.ContactsNetworkModule;
import zalravo.com.callerid.data.di.modules.ContactsNetworkModule_ProvideContactsRestApi$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.NotesNetworkModule;
import zalravo.com.callerid.data.di.modules.NotesNetworkModule_ProvideContactsRestApi$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.OAuthNetworkModule;
import zalravo.com.callerid.data.di.modules.OAuthNetworkModule_ProvideOAuthRestApi$app_releaseFactory;
import zalravo.com.callerid.data.di.modules.SyncServiceModule;
import zalravo.com.callerid.data.interactors.CallInteractor;
import zalravo.com.callerid.data.interactors.CallInteractor_Factory;
import zalravo.com.callerid.data.interactors.LoginInteractor;
import zalravo.com.callerid.data.interactors.LoginInteractor_Factory;
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor;
import zalravo.com.callerid.data.interactors.ServiceMessageInteractor_Factory;
import zalravo.com.callerid.data.interactors.StartWorkInteractor;
import zalravo.com.callerid.data.interactors.StartWorkInteractor_Factory;
import zalravo.com.callerid.data.interactors.SyncInteractor;
import zalravo.com.callerid.data.interactors.SyncInteractor_Factory;
import zalravo.com.callerid.data.network.SocketFactory;
import zalravo.com.callerid.data.network.interceptors.UserAgentInterceptor;
import zalravo.com.callerid.data.network.repository.AccountRestRepository;
import zalravo.com.callerid.data.network.repository.AccountRestRepository_Factory;
import zalravo.com.callerid.data.network.repository.ContactsRestRepository;
import zalravo.com.callerid.data.network.repository.ContactsRestRepository_Factory;
import zalravo.com.callerid.data.network.repository.NotesRepository;
import zalravo.com.callerid.data.network.repository.NotesRepository_Factory;
import zalravo.com.callerid.data.network.repository.OAuthRestRepository;
import zalravo.com.callerid.data.network.repository.OAuthRestRepository_Factory;
import zalravo.com.callerid.data.network.rest.AccountApi;
import zalravo.com.callerid.data.network.rest.ContactsApi;
import zalravo.com.callerid.data.network.rest.NotesApi;
import zalravo.com.callerid.data.network.rest.OAuthRestApi;
import zalravo.com.callerid.data.worker.CallNotesWorker;
import zalravo.com.callerid.data.worker.CallNotesWorker_MembersInjector;
import zalravo.com.callerid.data.worker.PeriodicSyncWorker;
import zalravo.com.callerid.data.worker.PeriodicSyncWorker_MembersInjector;
import zalravo.com.callerid.data.worker.WorkersManager;
import zalravo.com.callerid.data.worker.WorkersManager_Factory;
import zalravo.com.callerid.service.call_service.CallFloatingWindow;
import zalravo.com.callerid.service.call_service.CallFloatingWindow_MembersInjector;
import zalravo.com.callerid.service.call_service.CallsManagerService;
import zalravo.com.callerid.service.call_service.CallsManagerService_MembersInjector;
import zalravo.com.callerid.service.network_service.NetworkReceiver;
import zalravo.com.callerid.service.network_service.NetworkReceiver_MembersInjector;
import zalravo.com.callerid.service.sync_service.SyncService;
import zalravo.com.callerid.service.sync_service.SyncService_MembersInjector;
import zalravo.com.callerid.utils.KeyStoreWrapper;
import zalravo.com.callerid.utils.KeyStoreWrapper_Factory;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

/**
 * Implements ApplicationComponent with one memoizing provider per dependency; accessors return
 * provider.get(), and the inject overloads set fields on services, workers, the floating window
 * and the network receiver, which are created outside this graph.
 */
@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Provider fields are assigned only in initialize and then read by the accessors and inject
   * helpers; each is a DoubleCheck wrapper, so its first get builds the object and later gets
   * return that same object.
   */
  private Provider<SocketFactory> provideSocketFactory$app_releaseProvider;

  private Provider<X509TrustManager> provideTrustManager$app_releaseProvider;

  private Provider<UserAgentInterceptor> provideUserAgentInterceptorProvider;

  /**
   * Comes from the AppModule given to the builder; both AccountManagerHelper and WorkersManager
   * receive Context through this provider.
   */
  private Provider<Context> provideContextProvider;

  private Provider<KeyStoreWrapper> keyStoreWrapperProvider;

  private Provider<AccountManagerHelper> accountManagerHelperProvider;

  private Provider<AccountRepository> accountRepositoryProvider;

  /**
   * A single Retrofit provider feeds all four REST APIs (OAuth, account, contacts, notes), so they
   * share one socket factory, trust manager, interceptor and account repository.
   */
  private Provider<Retrofit> provideRetrofitInterface$app_releaseProvider;

  private Provider<OAuthRestApi> provideOAuthRestApi$app_releaseProvider;

  private Provider<OAuthRestRepository> oAuthRestRepositoryProvider;

  private Provider<LoginInteractor> loginInteractorProvider;

  private Provider<AccountApi> provideAccountRestApi$app_releaseProvider;

  private Provider<ChangeUserInfoListener> changeUserInfoListenerProvider;

  private Provider<AccountRestRepository> accountRestRepositoryProvider;

  private Provider<SyncStateListener> syncStateListenerProvider;

  private Provider<WorkersManager> workersManagerProvider;

  /**
   * The database repository is shared by SyncInteractor, CallInteractor and CallFloatingWindow,
   * which all get this one instance.
   */
  private Provider<ContactDbRepository> provideDbRepository$app_releaseProvider;

  private Provider<ContactsApi> provideContactsRestApi$app_releaseProvider;

  private Provider<ContactsRestRepository> contactsRestRepositoryProvider;

  private Provider<SyncInteractor> syncInteractorProvider;

  private Provider<ServiceMessageInteractor> serviceMessageInteractorProvider;

  private Provider<PhoneNumberUtil> providePhoneNumberUtilProvider;

  private Provider<NotesApi> provideNotesRestApiProvider;

  private Provider<NotesRepository> notesRepositoryProvider;

  private Provider<CallInteractor> callInteractorProvider;

  private Provider<StartWorkInteractor> startWorkInteractorProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the
   * AppModule is present.
   */
  private DaggerApplicationComponent(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statements are ordered so that every provider is assigned before it is passed to a factory
   * that depends on it; create receives the field's current value, so moving a line above its
   * dependencies would hand a null provider down.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {

    // Built first because both the socket factory and the Retrofit factory take it; both receive
    // this same provider, so they end up with one X509TrustManager instance.
    this.provideTrustManager$app_releaseProvider =
        DoubleCheck.provider(BaseNetworkModule_ProvideTrustManager$app_releaseFactory.create());

    this.provideSocketFactory$app_releaseProvider =
        DoubleCheck.provider(
            BaseNetworkModule_ProvideSocketFactory$app_releaseFactory.create(
                provideTrustManager$app_releaseProvider));

    this.provideUserAgentInterceptorProvider =
        DoubleCheck.provider(AppModule_ProvideUserAgentInterceptorFactory.create(appModuleParam));

    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));

    // AccountRepository combines this key store wrapper with the account manager helper; because
    // Retrofit depends on AccountRepository, the first use of any REST API also builds these two.
    this.keyStoreWrapperProvider = DoubleCheck.provider(KeyStoreWrapper_Factory.create());

    this.accountManagerHelperProvider =
        DoubleCheck.provider(AccountManagerHelper_Factory.create(provideContextProvider));

    this.accountRepositoryProvider =
        DoubleCheck.provider(
            AccountRepository_Factory.create(keyStoreWrapperProvider, accountManagerHelperProvider));

    // The first get here resolves the socket factory (and with it the trust manager), the
    // interceptor and the account repository (key store wrapper plus account manager helper, which
    // pulls Context), then builds Retrofit once; the API providers below all call get on this one
    // provider.
    this.provideRetrofitInterface$app_releaseProvider =
        DoubleCheck.provider(
            BaseNetworkModule_ProvideRetrofitInterface$app_releaseFactory.create(
                provideSocketFactory$app_releaseProvider,
                provideTrustManager$app_releaseProvider,
                provideUserAgentInterceptorProvider,
                accountRepositoryProvider));

    this.provideOAuthRestApi$app_releaseProvider =
        DoubleCheck.provider(
            OAuthNetworkModule_ProvideOAuthRestApi$app_releaseFactory.create(
                provideRetrofitInterface$app_releaseProvider));

    this.oAuthRestRepositoryProvider =
        DoubleCheck.provider(
            OAuthRestRepository_Factory.create(provideOAuthRestApi$app_releaseProvider, accountRepositoryProvider));

    // The same LoginInteractor goes to AccountRestRepository, SyncInteractor and CallInteractor,
    // and loginInteractor() returns it too. Example: calling loginInteractor() first builds
    // OAuthRestApi from Retrofit, then OAuthRestRepository, then the interactor; a later
    // SyncInteractor get reuses that interactor instead of making a second one.
    this.loginInteractorProvider =
        DoubleCheck.provider(
            LoginInteractor_Factory.create(oAuthRestRepositoryProvider, accountRepositoryProvider));

    this.provideAccountRestApi$app_releaseProvider =
        DoubleCheck.provider(
            AccountNetworkModule_ProvideAccountRestApi$app_releaseFactory.create(
                provideRetrofitInterface$app_releaseProvider));

    this.changeUserInfoListenerProvider =
        DoubleCheck.provider(ChangeUserInfoListener_Factory.create());

    // Takes the account API, the login interactor and the change-user-info listener; the listener
    // is the same instance that changeUserInfoListener() returns.
    this.accountRestRepositoryProvider =
        DoubleCheck.provider(
            AccountRestRepository_Factory.create(
                provideAccountRestApi$app_releaseProvider,
                loginInteractorProvider,
                changeUserInfoListenerProvider));

    // One SyncStateListener is reachable three ways: through syncStateListener(), inside
    // SyncInteractor, and as a field injected into SyncService, so all three refer to one object.
    this.syncStateListenerProvider = DoubleCheck.provider(SyncStateListener_Factory.create());

    this.workersManagerProvider = DoubleCheck.provider(WorkersManager_Factory.create(provideContextProvider));

    // Its factory takes no providers.
    this.provideDbRepository$app_releaseProvider =
        DoubleCheck.provider(RoomModule_ProvideDbRepository$app_releaseFactory.create());

    this.provideContactsRestApi$app_releaseProvider =
        DoubleCheck.provider(
            ContactsNetworkModule_ProvideContactsRestApi$app_releaseFactory.create(
                provideRetrofitInterface$app_releaseProvider));

    this.contactsRestRepositoryProvider =
        DoubleCheck.provider(
            ContactsRestRepository_Factory.create(provideContactsRestApi$app_releaseProvider));

    // Placed after all five of its inputs are assigned: the database repository, the contacts REST
    // repository, the login interactor, the account REST repository and the sync state listener.
    this.syncInteractorProvider =
        DoubleCheck.provider(
            SyncInteractor_Factory.create(
                provideDbRepository$app_releaseProvider,
                contactsRestRepositoryProvider,
                loginInteractorProvider,
                accountRestRepositoryProvider,
                syncStateListenerProvider));

    this.serviceMessageInteractorProvider =
        DoubleCheck.provider(ServiceMessageInteractor_Factory.create());

    this.providePhoneNumberUtilProvider =
        DoubleCheck.provider(AppModule_ProvidePhoneNumberUtilFactory.create(appModuleParam));

    // Like the other APIs, this one reads the shared Retrofit provider, so notes calls go through
    // the same client setup.
    this.provideNotesRestApiProvider =
        DoubleCheck.provider(
            NotesNetworkModule_ProvideContactsRestApi$app_releaseFactory.create(
                provideRetrofitInterface$app_releaseProvider));

    this.notesRepositoryProvider =
        DoubleCheck.provider(NotesRepository_Factory.create(provideNotesRestApiProvider));

    // Combines the database repository, the notes repository, the login interactor and
    // PhoneNumberUtil; it is injected into both CallsManagerService and CallNotesWorker, which
    // therefore share it.
    this.callInteractorProvider =
        DoubleCheck.provider(
            CallInteractor_Factory.create(
                provideDbRepository$app_releaseProvider,
                notesRepositoryProvider,
                loginInteractorProvider,
                providePhoneNumberUtilProvider));

    this.startWorkInteractorProvider = DoubleCheck.provider(StartWorkInteractor_Factory.create());
  }

  /**
   * Each accessor returns provider.get(), so repeated calls return the same instance, and the
   * first call on any of them may build a long chain of dependencies.
   */
  @Override
  public LoginInteractor loginInteractor() {
    return loginInteractorProvider.get();
  }

  @Override
  public AccountRestRepository accountRestRepository() {
    return accountRestRepositoryProvider.get();
  }

  @Override
  public OAuthRestRepository oAuthRestRepository() {
    return oAuthRestRepositoryProvider.get();
  }

  @Override
  public ChangeUserInfoListener changeUserInfoListener() {
    return changeUserInfoListenerProvider.get();
  }

  @Override
  public SyncStateListener syncStateListener() {
    return syncStateListenerProvider.get();
  }

  @Override
  public AccountRepository accountRepository() {
    return accountRepositoryProvider.get();
  }

  @Override
  public WorkersManager workersManager() {
    return workersManagerProvider.get();
  }

  /**
   * These overloads let objects that the platform creates, such as services, workers and
   * receivers, receive their fields; each one delegates to a private helper that sets the fields
   * and returns the instance.
   */
  @Override
  public void inject(SyncService syncService) {
    injectSyncService(syncService);
  }

  @Override
  public void inject(CallFloatingWindow callFloatingWindow) {
    injectCallFloatingWindow(callFloatingWindow);
  }

  @Override
  public void inject(CallsManagerService callsManagerService) {
    injectCallsManagerService(callsManagerService);
  }

  @Override
  public void inject(CallNotesWorker callNotesWorker) {
    injectCallNotesWorker(callNotesWorker);
  }

  @Override
  public void inject(PeriodicSyncWorker periodicSyncWorker) {
    injectPeriodicSyncWorker(periodicSyncWorker);
  }

  @Override
  public void inject(NetworkReceiver networkReceiver) {
    injectNetworkReceiver(networkReceiver);
  }

  /**
   * SyncService gets the same SyncInteractor as PeriodicSyncWorker and the same SyncStateListener
   * that syncStateListener() returns.
   */
  private SyncService injectSyncService(SyncService instance) {
    SyncService_MembersInjector.injectSyncInteractor(instance, syncInteractorProvider.get());
    SyncService_MembersInjector.injectServiceMessageInteractor(
        instance, serviceMessageInteractorProvider.get());
    SyncService_MembersInjector.injectSyncStateListener(instance, syncStateListenerProvider.get());
    return instance;
  }

  /**
   * The floating window receives the database repository and PhoneNumberUtil directly rather than
   * through CallInteractor; these are the same instances that CallInteractor holds.
   */
  private CallFloatingWindow injectCallFloatingWindow(CallFloatingWindow instance) {
    CallFloatingWindow_MembersInjector.injectServiceMessageInteractor(
        instance, serviceMessageInteractorProvider.get());
    CallFloatingWindow_MembersInjector.injectContactDbRepository(
        instance, provideDbRepository$app_releaseProvider.get());
    CallFloatingWindow_MembersInjector.injectPhoneUtil(instance, providePhoneNumberUtilProvider.get());
    return instance;
  }

  /**
   * Its StartWorkInteractor is the same instance that NetworkReceiver receives, and its
   * WorkersManager is the one that workersManager() returns.
   */
  private CallsManagerService injectCallsManagerService(CallsManagerService instance) {
    CallsManagerService_MembersInjector.injectCallInteractor(instance, callInteractorProvider.get());
    CallsManagerService_MembersInjector.injectServiceMessageInteractor(
        instance, serviceMessageInteractorProvider.get());
    CallsManagerService_MembersInjector.injectWorkersManager(instance, workersManagerProvider.get());
    CallsManagerService_MembersInjector.injectStartWorkInteractor(
        instance, startWorkInteractorProvider.get());
    return instance;
  }

  /**
   * Needs only CallInteractor, the same instance that CallsManagerService holds.
   */
  private CallNotesWorker injectCallNotesWorker(CallNotesWorker instance) {
    CallNotesWorker_MembersInjector.injectCallInteractor(instance, callInteractorProvider.get());
    return instance;
  }

  /**
   * Needs only SyncInteractor, so a periodic sync and SyncService act on one interactor.
   */
  private PeriodicSyncWorker injectPeriodicSyncWorker(PeriodicSyncWorker instance) {
    PeriodicSyncWorker_MembersInjector.injectSyncInteractor(instance, syncInteractorProvider.get());
    return instance;
  }

  /**
   * Needs only StartWorkInteractor, which it shares with CallsManagerService.
   */
  private NetworkReceiver injectNetworkReceiver(NetworkReceiver instance) {
    NetworkReceiver_MembersInjector.injectStartWorkInteractor(
        instance, startWorkInteractorProvider.get());
    return instance;
  }

  /**
   * Collects the one required AppModule; the other module setters accept a module, reject null and
   * keep nothing.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * checkBuilderRequirement throws IllegalStateException when appModule was never set, so build
     * fails before any provider is created.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerApplicationComponent(appModule);
    }

    /**
     * A null module throws NullPointerException here rather than at build; calling this twice
     * keeps the last module. It returns this so calls can be chained.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The argument is only checked for null and then dropped, because initialize creates this
     * module's factories without a module instance; the same holds for each deprecated setter
     * below.
     */
    @Deprecated
    public Builder accountNetworkModule(AccountNetworkModule accountNetworkModule) {
      Preconditions.checkNotNull(accountNetworkModule);
      return this;
    }

    @Deprecated
    public Builder oAuthNetworkModule(OAuthNetworkModule oAuthNetworkModule) {
      Preconditions.checkNotNull(oAuthNetworkModule);
      return this;
    }

    @Deprecated
    public Builder notesNetworkModule(NotesNetworkModule notesNetworkModule) {
      Preconditions.checkNotNull(notesNetworkModule);
      return this;
    }

    @Deprecated
    public Builder baseNetworkModule(BaseNetworkModule baseNetworkModule) {
      Preconditions.checkNotNull(baseNetworkModule);
      return this;
    }

    @Deprecated
    public Builder contactsNetworkModule(ContactsNetworkModule contactsNetworkModule) {
      Preconditions.checkNotNull(contactsNetworkModule);
      return this;
    }

    @Deprecated
    public Builder syncServiceModule(SyncServiceModule syncServiceModule) {
      Preconditions.checkNotNull(syncServiceModule);
      return this;
    }

    @Deprecated
    public Builder roomModule(RoomModule roomModule) {
      Preconditions.checkNotNull(roomModule);
      return this;
    }
  }
}
