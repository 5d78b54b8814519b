/*
 * Adds a fixed set of headers to each outgoing OkHttp request, with the stored token as the
 * Authorization value, and passes the rebuilt request on down the chain. getAuthToken is called on
 * each intercept, so a token saved or cleared between requests is used on the next one without
 * rebuilding the client.
 */
package com.ixlelio.di.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixlelio.di.R;
import com.ixlelio.di.base.App;
import com.ixlelio.di.helper.PrefencesHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    /**
     * Returns the "token" preference, or an empty string when it is null or empty
     * (TextUtils.isEmpty covers both), so the header value is never null.
     */
    private String getAuthToken() throws IllegalStateException {
        String ret = PrefencesHelper.sharedInstance().getPrefences(App.getInstance(), "token");
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return "";
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();

        // addHeader appends rather than replaces, so a header the caller already set gets a second
        // value. With no stored token, Authorization is sent with an empty value.
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "en")
                .addHeader("Application-Brand", App.getInstance().getString(R.string.applicationbrand))
                .addHeader("Authorization", getAuthToken())
                .addHeader("Content-Type", "application/json")
                .addHeader("X-Application", "metapod")
                .addHeader("X-Client-Version", "1.4.0")
                .addHeader("X-Platform", App.getInstance().getString(R.string.xplatform));

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

}
