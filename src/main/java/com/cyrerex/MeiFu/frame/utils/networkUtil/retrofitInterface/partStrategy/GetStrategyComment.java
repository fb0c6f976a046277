/*
 * Declares paged GET /Strategy/getStrategyComment requests with uniqueId, token, strategyId, total
 * and lastId.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.PostDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetStrategyComment {

    @GET("/Strategy/getStrategyComment")
    NetworkResponse getStrategyComment(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("strategyId") int strategyId,@Query("total")int total,@Query("lastId")int lastId);

    /**
     * The asynchronous form has the converter parse the body into a PostDetail, not a
     * NetworkResponse, before handing it to the Callback.
     */
    @GET("/Strategy/getStrategyComment")
    void getStrategyComment(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("strategyId") int strategyId,@Query("total")int total,@Query("lastId")int lastId,Callback<PostDetail> callback);

}
