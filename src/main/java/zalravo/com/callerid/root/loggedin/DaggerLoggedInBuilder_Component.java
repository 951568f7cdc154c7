/*
 * Wires the logged-in screen's dependency graph and serves bindings to its child screens. The
 * builder takes the interactor and the parent component; a contacts module is also accepted but
 * not stored. initialize builds the router provider from this component, the interactor and a
 * provider that asks the parent for the root view. Listener methods wrap the interactor via the
 * module companion, and the remaining methods forward to the parent, checking each result for
 * null.
 */
package zalravo.com.callerid.root.loggedin;

import zalravo.com.callerid.data.ChangeUserInfoListener;
import zalravo.com.callerid.data.SyncStateListener;
import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.di.modules.ContactsNetworkModule;
import zalravo.com.callerid.data.worker.WorkersManager;
import zalravo.com.callerid.root.RootView;
import zalravo.com.callerid.root.loggedin.settings_screen.SettingsScreenInteractor;
import zalravo.com.callerid.root.loggedin.sync_screen.SyncScreenInteractor;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the logged-in router and passes the parent's bindings on to the sync and settings
 * screens.
 */
public final class DaggerLoggedInBuilder_Component implements LoggedInBuilder.Component {
  /**
   * Queried anew on every forwarding call and by the root-view provider; nothing from it is
   * cached.
   */
  private final LoggedInBuilder.ParentComponent parentComponent;

  /**
   * Passed to the module companion by both listener methods, so the sync and settings screens
   * report back to this interactor.
   */
  private final LoggedInInteractor interactor;

  private Provider<LoggedInBuilder.Component> componentProvider;

  private Provider<LoggedInInteractor> interactorProvider;

  /**
   * Only reads the parent's rootView() when get() runs, so a null from the parent fails when the
   * router is first built, not in build().
   */
  private Provider<RootView> rootViewProvider;

  private Provider<LoggedInRouter> router$app_releaseProvider;

  private DaggerLoggedInBuilder_Component(LoggedInBuilder.ParentComponent parentComponentParam,
      LoggedInInteractor interactorParam) {
    this.parentComponent = parentComponentParam;
    this.interactor = interactorParam;
    initialize(parentComponentParam, interactorParam);
  }

  public static LoggedInBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final LoggedInBuilder.ParentComponent parentComponentParam,
      final LoggedInInteractor interactorParam) {
    this.componentProvider = InstanceFactory.<LoggedInBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // The nested provider class at the end of this file adapts parentComponent.rootView() into a
    // Provider the router factory can take.
    this.rootViewProvider = new zalravo_com_callerid_root_loggedin_LoggedInBuilder_ParentComponent_rootView(parentComponentParam);
    // One router per component: loggedinRouter() always returns the same instance.
    this.router$app_releaseProvider = DoubleCheck.provider(LoggedInBuilder_Module_Companion_Router$app_releaseFactory.create(LoggedInBuilder.Module.Companion, componentProvider, interactorProvider, rootViewProvider));
  }

  @Override
  public void inject(LoggedInInteractor arg0) {
    injectLoggedInInteractor(arg0);
  }

  @Override
  public LoggedInRouter loggedinRouter() {
    return router$app_releaseProvider.get();
  }

  @Override
  public SyncScreenInteractor.Listener syncScreenListener() {
    // The companion builds the sync screen's listener from this interactor; a new call asks the
    // companion again.
    return LoggedInBuilder_Module_Companion_ContactClickedListenerFactory.contactClickedListener(LoggedInBuilder.Module.Companion, interactor);
  }

  @Override
  public SettingsScreenInteractor.Listener listenerPref() {
    // Same pattern for the settings screen's listener, built from the same interactor.
    return LoggedInBuilder_Module_Companion_ContactPrefListenerFactory.contactPrefListener(LoggedInBuilder.Module.Companion, interactor);
  }

  @Override
  public ChangeUserInfoListener changeUserInfoListener() {
    return Preconditions.checkNotNull(parentComponent.changeUserInfoListener(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SyncStateListener syncStateListener() {
    return Preconditions.checkNotNull(parentComponent.syncStateListener(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ContactDbRepository contactDbRepository() {
    return Preconditions.checkNotNull(parentComponent.contactDbRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public WorkersManager workersManager() {
    return Preconditions.checkNotNull(parentComponent.workersManager(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The interactor has no presenter of its own; only the base Interactor field is set.
   */
  private LoggedInInteractor injectLoggedInInteractor(LoggedInInteractor instance) {
    // Calls the static factory method directly, so the companion's presenter$app_release() is
    // asked on every injection and no presenter is held by this component.
    Interactor_MembersInjector.injectPresenter(instance, LoggedInBuilder_Module_Companion_Presenter$app_releaseFactory.presenter$app_release(LoggedInBuilder.Module.Companion));
    return instance;
  }

  /**
   * Needs the interactor and the parent component; build() fails if either setter was skipped.
   */
  private static final class Builder implements LoggedInBuilder.Component.Builder {
    private LoggedInInteractor interactor;

    private LoggedInBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(LoggedInInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder parentComponent(LoggedInBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * No binding of this graph uses the module, so it is only checked and then dropped.
     */
    @Override
    public Builder contactsModule(ContactsNetworkModule contactsModule) {
      Preconditions.checkNotNull(contactsModule);
      return this;
    }

    @Override
    public LoggedInBuilder.Component build() {
      // Throws IllegalStateException naming the missing class. contactsModule is not checked here,
      // so leaving it out does not stop the build.
      Preconditions.checkBuilderRequirement(interactor, LoggedInInteractor.class);
      Preconditions.checkBuilderRequirement(parentComponent, LoggedInBuilder.ParentComponent.class);
      return new DaggerLoggedInBuilder_Component(parentComponent, interactor);
    }
  }

  /**
   * Adapts the parent's rootView() to the Provider interface. Each get() asks the parent again and
   * throws a NullPointerException with the message below if the parent returns null.
   */
  private static class zalravo_com_callerid_root_loggedin_LoggedInBuilder_ParentComponent_rootView implements Provider<RootView> {
    private final LoggedInBuilder.ParentComponent parentComponent;

    zalravo_com_callerid_root_loggedin_LoggedInBuilder_ParentComponent_rootView(
        LoggedInBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public RootView get() {
      return Preconditions.checkNotNull(parentComponent.rootView(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
