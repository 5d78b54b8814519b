/*
 * Holds one lazily created Volley request queue backed by a 1 MiB disk cache in the app's cache
 * directory. init must run before addToRequestQueue, which throws "Init first" otherwise. Later
 * init calls are ignored, so the context passed first decides the cache directory.
 */
package com.ixlelio.di.services;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

final class VolleyApplication {
    private static VolleyApplication instance;
    private boolean initialized = false;
    private RequestQueue requestQueue;

    private VolleyApplication() {
    }

    static VolleyApplication getInstance() {
        if (instance == null) {
            instance = new VolleyApplication();
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new RuntimeException("Init first");
        }
        return requestQueue;
    }

    <T> void addToRequestQueue(Request<T> request) {
        // 30000 ms timeout, 0 retries and a backoff multiplier of 1.0: each request is tried once
        // and fails after 30 s without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        getRequestQueue().add(request);
    }

    void init(Context context) {
        if (initialized) return;

        Network network = new BasicNetwork(new HurlStack());
        Cache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);
        requestQueue = new RequestQueue(cache, network);
        // start launches the cache and network dispatcher threads that process queued requests.
        requestQueue.start();
        initialized = true;
    }
}
