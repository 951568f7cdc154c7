/*
 * Supplies the tutorial router by calling the static router$app_release on TutorialBuilder.Module,
 * with the component, view and interactor from three providers. DaggerTutorialBuilder_Component
 * creates this factory in initialize and wraps it in DoubleCheck, so within that component get()
 * is called at most once. It keeps no module instance, unlike the companion-based factory.
 */
package zalravo.com.callerid.root.tutorial;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TutorialBuilder_Module_Router$app_releaseFactory implements Factory<TutorialRouter> {
  private final Provider<TutorialBuilder.Component> componentProvider;

  private final Provider<TutorialView> viewProvider;

  private final Provider<TutorialInteractor> interactorProvider;

  public TutorialBuilder_Module_Router$app_releaseFactory(
      Provider<TutorialBuilder.Component> componentProvider, Provider<TutorialView> viewProvider,
      Provider<TutorialInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TutorialRouter get() {
    // Every call reads the providers again and calls the module method anew. Caching is the job of
    // whatever wraps this factory.
    return router$app_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static TutorialBuilder_Module_Router$app_releaseFactory create(
      Provider<TutorialBuilder.Component> componentProvider, Provider<TutorialView> viewProvider,
      Provider<TutorialInteractor> interactorProvider) {
    return new TutorialBuilder_Module_Router$app_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static TutorialRouter router$app_release(TutorialBuilder.Component component, TutorialView view,
      TutorialInteractor interactor) {
    // Throws a NullPointerException with this message if the module method returns null, so no
    // null router escapes.
    return Preconditions.checkNotNull(TutorialBuilder.Module.router$app_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
