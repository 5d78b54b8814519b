/*
 * Application class that, on creation, records itself as the shared instance, sets the app-wide
 * fonts and starts the OneSignal push SDK. It also lazily builds one Volley request queue and one
 * NetworkManager, which the rest of the app reaches through getInstance(). Requests are tagged
 * when they are added, so cancelPendingRequests can later cancel them by that tag.
 */
package com.ixlelio.di.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.ixlelio.di.network.NetworkManager;
import com.onesignal.OneSignal;

import com.sylversky.fontreplacer.FontReplacer;
import com.sylversky.fontreplacer.Replacer;

public class App extends MultiDexApplication {

    private RequestQueue mRequestQueue;
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static App mInstance;
    private NetworkManager networkManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Replacer font = FontReplacer.Build(getApplicationContext());
        font.setDefaultFont("Montserrat-Regular.ttf");
        font.setBoldFont("Montserrat-Bold.ttf");
        font.setThinFont("Montserrat-Thin.ttf");
        font.setLightFont("Montserrat-Light.ttf");
        font.setMediumFont("Montserrat-Light.ttf");
        font.applyFont();
        // With the None in-focus option, OneSignal itself shows nothing when a push arrives while
        // the app is in the foreground.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .init();
        OneSignal.D();
    }

    public NetworkManager getNetworkManager() {
        if (this.networkManager == null) {
            this.networkManager = new NetworkManager();
        }
        return this.networkManager;
    }

    /**
     * Created on first use with the application context, so the queue is not tied to any single
     * activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs and loads classes from them.
        MultiDex.install(this);
    }

    public static synchronized App getInstance() {
        return mInstance;
    }


    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to VolleyLog.TAG, the same tag the one-argument overload
        // uses, so cancelPendingRequests(VolleyLog.TAG) cancels requests from both overloads.
        req.setTag(TextUtils.isEmpty(tag) ? VolleyLog.TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(VolleyLog.TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever added, the queue does not exist yet and there is nothing to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
