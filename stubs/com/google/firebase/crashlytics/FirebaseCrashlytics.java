// Stand-in for the Firebase Crashlytics crash reporting service: records reported exceptions in the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Records a non-fatal exception. */
    public void recordException(Throwable throwable) {
        Log.e("CrashReport", "non-fatal exception", throwable);
    }
}
