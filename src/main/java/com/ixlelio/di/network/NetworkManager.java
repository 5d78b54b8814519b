/*
 * Builds one Retrofit setup and creates the three service interfaces from it. Bodies are converted
 * by a lenient Gson that carries the "data"-unwrapping factory. The OkHttp client runs the
 * auth-header interceptor first and the logging one second, so logged requests show the added
 * headers with Authorization redacted. Each instance builds its own client and services, and the
 * getters only return them.
 */
package com.ixlelio.di.network;

import com.ixlelio.di.network.service.AppService;
import com.ixlelio.di.network.service.UploadService;
import com.ixlelio.di.network.service.UserService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {

    private UploadService uploadService;
    private UserService userService;
    private AppService appService;

    public NetworkManager() {
        // HEADERS level logs request and response lines and headers, never the bodies, which can
        // hold passwords and tokens.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Keep the auth token out of the request logs
        interceptor.redactHeader("Authorization");

        // setLenient lets the converter accept JSON-like input that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient().registerTypeAdapterFactory(new ItemTypeAdapterFactory()).create();
        // Interceptors run in the order they are added, so logging after AuthInterceptor sees the
        // final headers. A connection may take up to 10 s and each read up to 30 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(interceptor)
                .build();

        // The relative paths in the service annotations resolve against this base, which ends in
        // "/" as Retrofit requires.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.backend.example/mobile_api/v1/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        this.uploadService = retrofit.create(UploadService.class);
        this.userService = retrofit.create(UserService.class);
        this.appService = retrofit.create(AppService.class);
    }

    public AppService getAppService() {
        return appService;
    }

    public UploadService getUploadService() {
        return uploadService;
    }

    public UserService getUserService() {
        return userService;
    }

}
