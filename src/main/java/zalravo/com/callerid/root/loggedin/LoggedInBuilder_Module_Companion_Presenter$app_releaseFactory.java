/*
 * Provides the logged-in screen's presenter by asking the module companion's
 * presenter$app_release(). The instance get() and the static method share one path, and a null
 * result becomes a NullPointerException.
 */
package zalravo.com.callerid.root.loggedin;

import com.uber.rib.core.EmptyPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks the module companion for a new EmptyPresenter on every get().
 */
public final class LoggedInBuilder_Module_Companion_Presenter$app_releaseFactory implements Factory<EmptyPresenter> {
  private final LoggedInBuilder.Module.Companion module;

  public LoggedInBuilder_Module_Companion_Presenter$app_releaseFactory(
      LoggedInBuilder.Module.Companion module) {
    this.module = module;
  }

  @Override
  public EmptyPresenter get() {
    return presenter$app_release(module);
  }

  public static LoggedInBuilder_Module_Companion_Presenter$app_releaseFactory create(
      LoggedInBuilder.Module.Companion module) {
    return new LoggedInBuilder_Module_Companion_Presenter$app_releaseFactory(module);
  }

  /**
   * The logged-in component calls this static method itself when injecting the interactor,
   * bypassing get(), so it is the only path that graph uses.
   */
  public static EmptyPresenter presenter$app_release(LoggedInBuilder.Module.Companion instance) {
    return Preconditions.checkNotNull(instance.presenter$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
