/*
 * Dagger factory for the dependency-free ServiceMessageInteractor: create() returns one shared
 * factory, while get() and newInstance() each build a new interactor.
 */
package zalravo.com.callerid.data.interactors;

import dagger.internal.Factory;

/**
 * The constructor takes nothing, so one shared factory serves every caller.
 */
public final class ServiceMessageInteractor_Factory implements Factory<ServiceMessageInteractor> {
  @Override
  public ServiceMessageInteractor get() {
    return newInstance();
  }

  public static ServiceMessageInteractor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ServiceMessageInteractor newInstance() {
    return new ServiceMessageInteractor();
  }

  /**
   * The holder class builds the factory on the first create() call, and class initialisation makes
   * that happen once.
   */
  private static final class InstanceHolder {
    private static final ServiceMessageInteractor_Factory INSTANCE = new ServiceMessageInteractor_Factory();
  }
}
