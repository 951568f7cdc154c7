/*
 * Supplies the tutorial router by calling router$app_release on a TutorialBuilder.Module.Companion
 * instance, with the component, view and interactor drawn from three providers. create(...) builds
 * a factory holding the companion and those providers. Every get() reads all three providers again
 * and forwards the values to the static router$app_release, which can also be called with values
 * already in hand. No result is kept, so each get() invokes the companion's method again.
 */
package zalravo.com.callerid.root.tutorial;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TutorialBuilder_Module_Companion_Router$app_releaseFactory implements Factory<TutorialRouter> {
  private final TutorialBuilder.Module.Companion module;

  private final Provider<TutorialBuilder.Component> componentProvider;

  private final Provider<TutorialView> viewProvider;

  private final Provider<TutorialInteractor> interactorProvider;

  public TutorialBuilder_Module_Companion_Router$app_releaseFactory(TutorialBuilder.Module.Companion module,
      Provider<TutorialBuilder.Component> componentProvider, Provider<TutorialView> viewProvider,
      Provider<TutorialInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TutorialRouter get() {
    // Values are read in the order component, view, interactor, the same order as the companion
    // method's parameters.
    return router$app_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static TutorialBuilder_Module_Companion_Router$app_releaseFactory create(
      TutorialBuilder.Module.Companion module,
      Provider<TutorialBuilder.Component> componentProvider, Provider<TutorialView> viewProvider,
      Provider<TutorialInteractor> interactorProvider) {
    return new TutorialBuilder_Module_Companion_Router$app_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static TutorialRouter router$app_release(TutorialBuilder.Module.Companion instance,
      TutorialBuilder.Component component, TutorialView view,
      TutorialInteractor interactor) {
    // A null return from the companion's method is converted into a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(instance.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
