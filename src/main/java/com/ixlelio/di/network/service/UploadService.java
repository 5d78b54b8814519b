/*
 * Posts a profile picture body to a URL the caller supplies with each call, not to a fixed path.
 */
package com.ixlelio.di.network.service;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UploadService {

    @POST
    Call<Object> uploadProfilePicture(@Url String url, @Body RequestBody data);

}
