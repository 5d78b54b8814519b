/*
 * Declares GET endpoints for brand information and the user inbox, resolved against the shared
 * Retrofit base URL.
 */
package com.ixlelio.di.network.service;

import com.ixlelio.di.model.BrandInfo;
import com.ixlelio.di.model.UserInbox;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    @GET("brand_information")
    Call<BrandInfo> getBrandInformation();

    @GET("user_inboxes/all_seen")
    Call<ResponseBody> allSeen();

    @GET("user_inboxes/unseen_count")
    Call<ResponseBody> getUnseenCount();

    /**
     * The page number goes in the query string, so page 2 requests user_inboxes?page=2.
     */
    @GET("user_inboxes")
    Call<ArrayList<UserInbox>> getNotifications(@Query("page") int page);
}
