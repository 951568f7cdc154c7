/*
 * Dagger factory for SyncStateListener: each get() or newInstance() call builds a new listener
 * with its own state subject.
 */
package zalravo.com.callerid.data;

import dagger.internal.Factory;

/**
 * The constructor takes nothing, so one shared factory serves every caller.
 */
public final class SyncStateListener_Factory implements Factory<SyncStateListener> {
  @Override
  public SyncStateListener get() {
    return newInstance();
  }

  public static SyncStateListener_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncStateListener newInstance() {
    return new SyncStateListener();
  }

  /**
   * Loads on the first create(), which builds the shared factory lazily and only once.
   */
  private static final class InstanceHolder {
    private static final SyncStateListener_Factory INSTANCE = new SyncStateListener_Factory();
  }
}
