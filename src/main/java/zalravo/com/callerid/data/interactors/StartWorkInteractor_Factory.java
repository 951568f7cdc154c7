/*
 * Dagger factory for the dependency-free StartWorkInteractor: create() returns one shared factory,
 * while get() and newInstance() each build a new interactor.
 */
package zalravo.com.callerid.data.interactors;

import dagger.internal.Factory;

/**
 * The constructor takes nothing, so one shared factory serves every caller.
 */
public final class StartWorkInteractor_Factory implements Factory<StartWorkInteractor> {
  @Override
  public StartWorkInteractor get() {
    return newInstance();
  }

  public static StartWorkInteractor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StartWorkInteractor newInstance() {
    return new StartWorkInteractor();
  }

  /**
   * The holder class builds the factory on the first create() call, and class initialisation makes
   * that happen once.
   */
  private static final class InstanceHolder {
    private static final StartWorkInteractor_Factory INSTANCE = new StartWorkInteractor_Factory();
  }
}
