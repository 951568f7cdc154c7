/*
 * Dagger factory for ChangeUserInfoListener: each get() or newInstance() call builds a new
 * listener.
 */
package zalravo.com.callerid.data;

import dagger.internal.Factory;

/**
 * The constructor takes nothing, so one shared factory serves every caller.
 */
public final class ChangeUserInfoListener_Factory implements Factory<ChangeUserInfoListener> {
  @Override
  public ChangeUserInfoListener get() {
    return newInstance();
  }

  public static ChangeUserInfoListener_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChangeUserInfoListener newInstance() {
    return new ChangeUserInfoListener();
  }

  /**
   * The holder class loads on the first create(), so the shared factory is built lazily and only
   * once.
   */
  private static final class InstanceHolder {
    private static final ChangeUserInfoListener_Factory INSTANCE = new ChangeUserInfoListener_Factory();
  }
}
