// Stand-in for the OneSignal push SDK's entry point (init, subscription and the device's player id).
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps this device's player id: a UUID made once and kept in the app's SharedPreferences. No
 * push token is fetched, so idsAvailable gets null for it.
 */
public class OneSignal {

    private static final String PREFS = "push_service";
    private static final String KEY_PLAYER_ID = "player_id";

    private static Context appContext;
    private static final List<IdsAvailableHandler> pending = new ArrayList<>();

    /** Receives the device's ids once they are known. */
    public interface IdsAvailableHandler {
        void idsAvailable(String playerId, String pushToken);
    }

    /** How the SDK itself shows a push arriving while the app is open: this one never does. */
    public enum OSInFocusDisplayOption {
        None
    }

    /** Init settings; init() finishes the init. */
    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption inFocusDisplay) {
            // The option is ignored here. In the OneSignal SDK it sets how a push shows while the
            // app is in focus, and None means it is not shown.
            return this;
        }

        /** Finishes the init and hands the player id to callers that asked before it. */
        public void init() {
            // Nothing registers with the OneSignal service here, whereas the SDK's init reads the
            // app id and registers the device to obtain its player id.
            appContext = context;
            for (IdsAvailableHandler callback : pending) {
                callback.idsAvailable(playerId(), null);
            }
            pending.clear();
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Subscribes this device: makes sure its player id exists. */
    public static void D() {
        if (appContext != null) {
            playerId();
        }
    }

    /** Calls back with the player id now, or right after init when init hasn't run yet. */
    public static void idsAvailable(IdsAvailableHandler callback) {
        if (appContext == null) {
            pending.add(callback);
        } else {
            callback.idsAvailable(playerId(), null);
        }
    }

    private static synchronized String playerId() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PLAYER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PLAYER_ID, id).apply();
        }
        return id;
    }
}
