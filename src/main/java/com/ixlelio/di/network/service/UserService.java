/*
 * Requests a password reset, then confirms it with a PATCH whose path carries the token. Both
 * calls send a raw JSON object body.
 */
package com.ixlelio.di.network.service;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserService {

    @POST("users/reset_password")
    Call<ResponseBody> resetPassword(@Body JsonObject data);

    /**
     * The token is substituted into the path, and Retrofit URL-encodes it by default.
     */
    @PATCH("users/reset_password/{token}")
    Call<Object> resetPasswordVerification(@Body JsonObject data,
                                           @Path("token") String token);

}
