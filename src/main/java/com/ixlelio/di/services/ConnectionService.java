/*
 * Sends JSON requests through a shared Volley queue to the same API base as the Retrofit client
 * and reports results through a ResultService callback. Each call builds a JsonObjectRequest from
 * a path, an HTTP method and a parameter map, then adds brand and platform headers, plus the token
 * only when the call is marked as inside. On an error it may reset the session or open the
 * suspension screen, depending on the status code. It then maps the Volley error class to a
 * message for the callback.
 */
package com.ixlelio.di.services;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixlelio.di.R;
import com.ixlelio.di.SplashActivity;
import com.ixlelio.di.SuspendActivity;
import com.ixlelio.di.base.App;
import com.ixlelio.di.helper.PrefencesHelper;
import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectionService {

    /**
     * Created lazily on the first call to sharedInstance and reused after that.
     */
    private static ConnectionService instance;

    private final String connectUrl;

    private ConnectionService() {
        // Paths given to sendDataVolley are appended to this base as they are, so a url of "x"
        // requests the base followed by "x".
        connectUrl = "https://api.backend.example/mobile_api/v1/";
    }

    public static ConnectionService sharedInstance() {
        if (instance == null) {
            instance = new ConnectionService();
        }
        return instance;
    }

    /**
     * Type is a Volley Request.Method constant, params becomes the JSON body, and isInside decides
     * whether the token header is sent. finalCallback may be null. context is used for headers,
     * string resources and starting screens.
     */
    public void sendDataVolley(final String url, final int Type,
                               final ResultService finalCallback,
                               final Activity context,
                               final Map<String, Object> params, final
                               Boolean isInside) {

        // The queue must exist before addToRequestQueue, which throws otherwise. init does nothing
        // after its first successful run.
        VolleyApplication.getInstance().init(context);
        final JsonObjectRequest jsObjRequest;

        try {
            // Any exception while building or queuing the request is caught below and only
            // printed, so the callback then gets neither a success nor an error.
            jsObjRequest = new JsonObjectRequest(Type, connectUrl + url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject jsonObject) {
                            Log.d("dönen", jsonObject.toString());
                            if (finalCallback != null) {

                                finalCallback.notifySuccess(jsonObject);
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(final VolleyError error) {
                    // The status switch runs only when Volley got a response with a body, so
                    // timeouts and connection failures go straight to the message mapping below.
                    // The unbraced if covers only the switch.
                    if (error.networkResponse != null && error.networkResponse.data != null)
                        switch (error.networkResponse.statusCode) {

                            // On 401 this clears the default shared preferences, logs out of the
                            // Facebook session and restarts at the splash screen in a new task
                            // with the stack above it cleared.
                            case 401:
                                PreferenceManager
                                        .getDefaultSharedPreferences(App.getInstance().getApplicationContext())
                                        .edit()
                                        .clear()
                                        .apply();

                                LoginManager.getInstance().logOut();
                                Intent intent = new Intent(context, SplashActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;


                            // 403 and 404 both open the suspension screen. After either status
                            // branch the callback below still runs.
                            case 403:
                            case 404:
                                Intent intentosp = new Intent(context, SuspendActivity.class);
                                intentosp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentosp);
                                break;
                        }

                    if (finalCallback != null) {
                        // This default message is kept when the error matches none of the classes
                        // below, for example a ServerError on a 5xx status. NoConnectionError
                        // extends NetworkError, so it takes the first branch, which gives the same
                        // message.
                        String errorString = context.getResources().getString(R.string.ef_error_null_cursor);
                        if (error instanceof NetworkError) {

                            errorString = context.getResources().getString(R.string.NoConnectionMessage);
                        } else if (error instanceof ClientError) {
                            // Volley raises ClientError for 4xx statuses other than 401 and 403;
                            // those two arrive as AuthFailureError.
                            errorString = context.getResources().getString(R.string.userallreadyexist);
                        } else if (error instanceof AuthFailureError) {

                            errorString = context.getResources().getString(R.string.AuthFailureError);
                        } else if (error instanceof ParseError) {

                            errorString = context.getResources().getString(R.string.NoConnectionMessage);
                        } else if (error instanceof NoConnectionError) {
                            errorString = context.getResources().getString(R.string.NoConnectionMessage);
                        } else if (error instanceof TimeoutError) {
                            errorString = context.getResources().getString(R.string.NoConnectionMessage);
                        }
                        finalCallback.notifyError(errorString);
                    }


                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Platform", context.getString(R.string.xplatform));
                    headers.put("Application-Brand", context.getString(R.string.applicationbrand));
                    headers.put("Accept-Language", "en");
                    headers.put("X-Application", "metapod");
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    headers.put("X-Client-Version", "1.4.0");
                    if (isInside) {
                        headers.put("Authorization", PrefencesHelper.sharedInstance().getPrefences(context, "token"));
                    }

                    return headers;
                }


            };


            VolleyApplication.getInstance().addToRequestQueue(jsObjRequest);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
