/*
 * Supplies WorkersManager objects to the dependency graph: get() reads a Context from the provider
 * on each call and passes it to newInstance, which builds a new manager every time, so this
 * factory keeps no instance of its own.
 */
package zalravo.com.callerid.data.worker;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkersManager_Factory implements Factory<WorkersManager> {
  private final Provider<Context> contextProvider;

  public WorkersManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkersManager get() {
    return newInstance(contextProvider.get());
  }

  public static WorkersManager_Factory create(Provider<Context> contextProvider) {
    return new WorkersManager_Factory(contextProvider);
  }

  public static WorkersManager newInstance(Context context) {
    return new WorkersManager(context);
  }
}
