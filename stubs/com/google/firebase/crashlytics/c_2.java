// Stand-in for the Firebase Crashlytics crash reporting service: records reported exceptions in the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public static c_2 a() {
        return INSTANCE;
    }

    /** Records a non-fatal exception. */
    public void c(Throwable throwable) {
        Log.e("CrashReport", "non-fatal exception", throwable);
    }
}
