/*
 * Wires the root screen's dependency graph and serves it to the child screens. The builder takes
 * the interactor, the view and the parent component, and initialize turns each into a provider.
 * The router and presenter providers are built from those. Listener methods return bindings built
 * around the root interactor. Most other methods forward to the parent component, with a non-null
 * check on each result.
 */
package zalravo.com.callerid.root;

import zalravo.com.callerid.account.AccountRepository;
import zalravo.com.callerid.data.ChangeUserInfoListener;
import zalravo.com.callerid.data.SyncStateListener;
import zalravo.com.callerid.data.database.ContactDbRepository;
import zalravo.com.callerid.data.interactors.LoginInteractor;
import zalravo.com.callerid.data.network.repository.AccountRestRepository;
import zalravo.com.callerid.data.network.repository.OAuthRestRepository;
import zalravo.com.callerid.data.worker.WorkersManager;
import zalravo.com.callerid.root.loggedin.LoggedInInteractor;
import zalravo.com.callerid.root.loggedout.LoggedOutInteractor;
import zalravo.com.callerid.root.tutorial.TutorialInteractor;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the root router and hands the app-wide bindings of the parent component on to the three
 * child screens.
 */
public final class DaggerRootBuilder_Component implements RootBuilder.Component {
  /**
   * Kept so that each forwarding method can ask the parent again on every call; nothing from it is
   * cached here.
   */
  private final RootBuilder.ParentComponent parentComponent;

  private final RootInteractor interactor;

  private final RootView view;

  /**
   * Lets the router factory receive this component itself, so the router can later hand it to
   * child builders.
   */
  private Provider<RootBuilder.Component> componentProvider;

  private Provider<RootView> viewProvider;

  private Provider<RootInteractor> interactorProvider;

  private Provider<RootInteractor.RootPresenter> presenterProvider;

  /**
   * Wrapped in DoubleCheck, so the first rootRouter() call builds the router and every later call
   * returns that same instance.
   */
  private Provider<RootRouter> router$app_releaseProvider;

  private DaggerRootBuilder_Component(RootBuilder.ParentComponent parentComponentParam,
      RootInteractor interactorParam, RootView viewParam) {
    this.parentComponent = parentComponentParam;
    this.interactor = interactorParam;
    this.view = viewParam;
    // Runs after the three fields are set; the providers it builds take the constructor arguments
    // directly rather than reading these fields.
    initialize(interactorParam, viewParam);
  }

  public static RootBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final RootInteractor interactorParam, final RootView viewParam) {
    // Created first because the router provider on the last line of this method needs it, together
    // with the view and interactor providers.
    this.componentProvider = InstanceFactory.<RootBuilder.Component>create(this);
    this.viewProvider = InstanceFactory.create(viewParam);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // The view itself serves as the presenter.
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // The factory receives providers, not values, so the router is only built on the first get(),
    // which happens in rootRouter().
    this.router$app_releaseProvider = DoubleCheck.provider(RootBuilder_Module_Companion_Router$app_releaseFactory.create(RootBuilder.Module.Companion, componentProvider, viewProvider, interactorProvider));
  }

  @Override
  public void inject(RootInteractor arg0) {
    injectRootInteractor(arg0);
  }

  @Override
  public RootRouter rootRouter() {
    return router$app_releaseProvider.get();
  }

  @Override
  public LoggedOutInteractor.Listener listener() {
    // The root interactor handed to the builder is passed to the module companion, which builds
    // the logged-out screen's listener from it; each call asks the companion again.
    return RootBuilder_Module_Companion_LoggedOutListenerFactory.loggedOutListener(RootBuilder.Module.Companion, interactor);
  }

  @Override
  public LoggedInInteractor.Listener logoutListener() {
    // Same pattern as listener(): the logged-in child's listener is built from the same root
    // interactor.
    return RootBuilder_Module_Companion_LoggedInListenerFactory.loggedInListener(RootBuilder.Module.Companion, interactor);
  }

  @Override
  public TutorialInteractor.Listener tutorialListener() {
    return RootBuilder_Module_Companion_TutorialListenerFactory.tutorialListener(RootBuilder.Module.Companion, interactor);
  }

  @Override
  public RootView rootView() {
    // Returns the exact view given to the builder, so children attach to the same view the root
    // router holds.
    return view;
  }

  /**
   * Unscoped: each call wraps the database in a new repository.
   */
  @Override
  public ContactDbRepository contactDbRepository() {
    return RootBuilder_Module_Companion_RoomRepositoryFactory.roomRepository(RootBuilder.Module.Companion, RootBuilder_Module_Companion_RoomDatabaseFactory.roomDatabase(RootBuilder.Module.Companion));
  }

  @Override
  public OAuthRestRepository oAuthRepository() {
    // If the parent returns null, checkNotNull throws a NullPointerException carrying this
    // message, so a missing parent binding fails at the call rather than later in a child.
    return Preconditions.checkNotNull(parentComponent.oAuthRestRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AccountRepository accountRepository() {
    return Preconditions.checkNotNull(parentComponent.accountRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AccountRestRepository accountRestRepository() {
    return Preconditions.checkNotNull(parentComponent.accountRestRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public LoginInteractor loginInteractor() {
    return Preconditions.checkNotNull(parentComponent.loginInteractor(), "Cannot return null from a non-@Nullable component method");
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
  public WorkersManager workersManager() {
    return Preconditions.checkNotNull(parentComponent.workersManager(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The presenter is written twice: once to the base Interactor field and once to this
   * interactor's own field.
   */
  private RootInteractor injectRootInteractor(RootInteractor instance) {
    // presenterProvider is a DoubleCheck over a fixed view, so both calls yield the same view
    // object.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    RootInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Collects the three required inputs. Each setter rejects null at once and returns this, so
   * calls can be chained in any order before build().
   */
  private static final class Builder implements RootBuilder.Component.Builder {
    private RootInteractor interactor;

    private RootView view;

    private RootBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(RootInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(RootView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(RootBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public RootBuilder.Component build() {
      // checkBuilderRequirement throws IllegalStateException naming the class when a setter was
      // never called. A missing interactor, view or parent therefore fails here, before any
      // provider is created.
      Preconditions.checkBuilderRequirement(interactor, RootInteractor.class);
      Preconditions.checkBuilderRequirement(view, RootView.class);
      Preconditions.checkBuilderRequirement(parentComponent, RootBuilder.ParentComponent.class);
      return new DaggerRootBuilder_Component(parentComponent, interactor, view);
    }
  }
}
