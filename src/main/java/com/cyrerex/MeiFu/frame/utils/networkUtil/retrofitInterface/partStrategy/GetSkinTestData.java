/*
 * Requests skin test data with a GET whose only query parameter is versionNo, passed through as
 * given and answered asynchronously via the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetSkinTestData {

    @GET("/Strategy/getSkinTestData")
    void getSkinTestData(@Query("versionNo") String versionNo,Callback<NetworkResponse> callback);
}
