/*
 * Declares GET /strategy/getMyUseStrategy for a caller identified by uniqueId and token.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetMyUseStrategy {
    @GET("/strategy/getMyUseStrategy")
     NetworkResponse getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("total") int total, @Query("lastId") int lastId);
    /**
     * Unlike the blocking form, this asynchronous form sends no total or lastId, so it requests
     * the list without paging parameters.
     */
    @GET("/strategy/getMyUseStrategy")
    void getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, Callback<NetworkResponse> callback);

}
