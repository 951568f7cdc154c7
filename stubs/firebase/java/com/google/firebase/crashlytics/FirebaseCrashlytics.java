// Stand-in for Firebase Crashlytics (needs Google's backend): reports go to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
  private static final String TAG = "Crashlytics";
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private FirebaseCrashlytics() {}

  /**
   * Returns one fixed instance with no FirebaseApp needed, unlike Firebase's getInstance, which
   * throws when the default app is not initialized.
   */
  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.i(TAG, message);
  }

  public void setCustomKey(String key, String value) {
    Log.i(TAG, key + " = " + value);
  }

  public void setCustomKey(String key, boolean value) {
    setCustomKey(key, String.valueOf(value));
  }

  public void recordException(Throwable throwable) {
    Log.e(TAG, "recordException", throwable);
  }
}
