/*
 * Declares GET /Strategy/useStrategy with uniqueId, token and strategyId as query parameters,
 * either blocking for a NetworkResponse or asynchronously through a Callback. Both Java methods
 * are named collectStrategy, although the path is useStrategy.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CollectStrategy {

    @GET("/Strategy/useStrategy")
    NetworkResponse collectStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("strategyId") int strategyId);

    @GET("/Strategy/useStrategy")
    void collectStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("strategyId") int strategyId,Callback<NetworkResponse> callback);
}
