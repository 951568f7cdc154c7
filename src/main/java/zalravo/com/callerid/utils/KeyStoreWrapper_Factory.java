/*
 * Dagger factory for KeyStoreWrapper. The factory itself is one lazily created instance held by
 * InstanceHolder, while each get() builds a new KeyStoreWrapper.
 */
package zalravo.com.callerid.utils;

import dagger.internal.Factory;

public final class KeyStoreWrapper_Factory implements Factory<KeyStoreWrapper> {
  @Override
  public KeyStoreWrapper get() {
    return newInstance();
  }

  public static KeyStoreWrapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeyStoreWrapper newInstance() {
    return new KeyStoreWrapper();
  }

  private static final class InstanceHolder {
    private static final KeyStoreWrapper_Factory INSTANCE = new KeyStoreWrapper_Factory();
  }
}
