/*
 * Dagger factory for AccountManagerHelper: get() asks the Context provider and builds a new helper
 * on each call, while newInstance serves callers that already hold a Context.
 */
package zalravo.com.callerid.account;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountManagerHelper_Factory implements Factory<AccountManagerHelper> {
  private final Provider<Context> contextProvider;

  public AccountManagerHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManagerHelper get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only stores the provider; the Context is fetched on get().
   */
  public static AccountManagerHelper_Factory create(Provider<Context> contextProvider) {
    return new AccountManagerHelper_Factory(contextProvider);
  }

  public static AccountManagerHelper newInstance(Context context) {
    return new AccountManagerHelper(context);
  }
}
