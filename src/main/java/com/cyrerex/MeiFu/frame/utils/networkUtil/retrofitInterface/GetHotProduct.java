/*
 * Retrofit interface for GET /product/getHotProduct, sending uniqueId, total and lastId as query
 * parameters. Both forms yield a NetworkResponse: the blocking one as its return value and the
 * other through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetHotProduct {

    @GET("/product/getHotProduct")
    NetworkResponse getHotProduct(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId);

    @GET("/product/getHotProduct")//异步
    void getHotProduct(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, Callback<NetworkResponse> callback);


}
