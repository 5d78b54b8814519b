/*
 * onCreate does the host's setup first and only then runs App.onCreate. The backend, the content
 * provider and the patched method list are therefore ready for any request the app makes while
 * starting. Stale Volley requests are cancelled before the backend starts.
 */
package com.ixlelio.di.host;

import com.android.volley.RequestQueue;
import com.ixlelio.di.base.App;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.Arrays;

import backend.StubBackend;

/**
 * The host's part of starting the app in Robolectric: the stub backend is up, the manifest's
 * content provider exists (Robolectric creates none) and the JVM's HttpURLConnection accepts PATCH,
 * as Android's does. Then the app's own App.onCreate runs.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        allowPatch();
        dropStaleRequests();
        StubBackend.start();
        Robolectric.setupContentProvider(PicassoProvider.class, getPackageName() + ".com.squareup.picasso");
        super.onCreate();
    }

    /**
     * The app's Volley queue is static and outlives a test: requests a previous test left in flight
     * are cancelled so that their answers (a 401 wipes the preferences) don't land in this one.
     */
    private static void dropStaleRequests() {
        RequestQueue queue = Host.volleyQueue();
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
    }

    private static void allowPatch() {
        try {
            Field field = HttpURLConnection.class.getDeclaredField("methods");
            field.setAccessible(true);
            String[] methods = (String[]) field.get(null);
            if (!Arrays.asList(methods).contains("PATCH")) {
                // The JDK's list of accepted methods is a fixed-length array changed in place, so
                // PATCH takes TRACE's slot. The contains check keeps a later app in the same JVM
                // from looking for TRACE again, which would give index -1.
                methods[Arrays.asList(methods).indexOf("TRACE")] = "PATCH";
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
