/*
 * Sets the StartWorkInteractor field of an existing NetworkReceiver in Dagger's MembersInjector
 * shape. create wraps a provider, injectMembers asks it for a value on each call, and the static
 * injectStartWorkInteractor assigns it. That assignment needs the field to be visible from this
 * package.
 */
package zalravo.com.callerid.service.network_service;

import zalravo.com.callerid.data.interactors.StartWorkInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NetworkReceiver_MembersInjector implements MembersInjector<NetworkReceiver> {
  private final Provider<StartWorkInteractor> startWorkInteractorProvider;

  public NetworkReceiver_MembersInjector(Provider<StartWorkInteractor> startWorkInteractorProvider) {
    this.startWorkInteractorProvider = startWorkInteractorProvider;
  }

  public static MembersInjector<NetworkReceiver> create(Provider<StartWorkInteractor> startWorkInteractorProvider) {
    return new NetworkReceiver_MembersInjector(startWorkInteractorProvider);
  }

  @Override
  public void injectMembers(NetworkReceiver instance) {
    injectStartWorkInteractor(instance, startWorkInteractorProvider.get());
  }

  public static void injectStartWorkInteractor(NetworkReceiver instance, StartWorkInteractor startWorkInteractor) {
    instance.startWorkInteractor = startWorkInteractor;
  }
}
