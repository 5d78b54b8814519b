// Stand-in for the Facebook SDK's stored sign-in session.
package com.facebook;

import android.content.Context;

/** The session is kept in the SharedPreferences file SESSION_PREFS. */
public class FacebookSessionHelper {

    public static final String SESSION_PREFS = "facebook_session";

    /** Forgets the stored session. */
    public static void clearSession(Context context) {
        context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
