/*
 * Declares GET /strategy/getDefaultStrategy with only a uniqueId query parameter, in a blocking
 * form that returns NetworkResponse and an asynchronous form that reports through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetDefaultStrategy {
    @GET("/strategy/getDefaultStrategy")
    NetworkResponse getDefaultStrategy(@Query("uniqueId") String uniqueId);
    @GET("/strategy/getDefaultStrategy")
    void getDefaultStrategy(@Query("uniqueId") String uniqueId,Callback<NetworkResponse> callback);
}
