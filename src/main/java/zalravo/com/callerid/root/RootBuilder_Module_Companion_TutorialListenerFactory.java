/*
 * Supplies TutorialInteractor.Listener by asking the stored RootBuilder.Module.Companion for
 * tutorialListener with a RootInteractor. get() resolves the interactor provider on each call and
 * goes through the static tutorialListener helper. That same null-checked path is open to callers
 * that already hold both values.
 */
package zalravo.com.callerid.root;

import zalravo.com.callerid.root.tutorial.TutorialInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RootBuilder_Module_Companion_TutorialListenerFactory implements Factory<TutorialInteractor.Listener> {
  private final RootBuilder.Module.Companion module;

  private final Provider<RootInteractor> rootInteractorProvider;

  public RootBuilder_Module_Companion_TutorialListenerFactory(RootBuilder.Module.Companion module,
      Provider<RootInteractor> rootInteractorProvider) {
    this.module = module;
    this.rootInteractorProvider = rootInteractorProvider;
  }

  @Override
  public TutorialInteractor.Listener get() {
    // The companion itself is not re-resolved; only the RootInteractor provider is read here.
    return tutorialListener(module, rootInteractorProvider.get());
  }

  public static RootBuilder_Module_Companion_TutorialListenerFactory create(
      RootBuilder.Module.Companion module, Provider<RootInteractor> rootInteractorProvider) {
    return new RootBuilder_Module_Companion_TutorialListenerFactory(module, rootInteractorProvider);
  }

  public static TutorialInteractor.Listener tutorialListener(RootBuilder.Module.Companion instance,
      RootInteractor rootInteractor) {
    // Throws NullPointerException with the message instead of returning a null listener.
    return Preconditions.checkNotNull(instance.tutorialListener(rootInteractor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
