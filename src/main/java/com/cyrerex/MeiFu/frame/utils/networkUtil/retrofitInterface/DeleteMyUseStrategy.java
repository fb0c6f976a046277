/*
 * Retrofit interface for GET /Strategy/delMyUseStrategy, identifying the strategy by the
 * strategyId query value alongside uniqueId and token. One method blocks for a NetworkResponse,
 * and the other delivers it to a Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface DeleteMyUseStrategy {
    @GET("/Strategy/delMyUseStrategy")
    NetworkResponse deleteStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("strategyId") int strategyId);

    @GET("/Strategy/delMyUseStrategy")
    void deleteStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("strategyId") int strategyId, Callback<NetworkResponse> callback);
}
