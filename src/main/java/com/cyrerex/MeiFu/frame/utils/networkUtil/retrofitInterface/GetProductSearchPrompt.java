/*
 * Asynchronous GET to the product search-prompt endpoint that sends key, total and lastId as query
 * parameters and delivers the parsed NetworkResponse to the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductSearchPrompt {
    @GET("/product/getProductSearchPrompt")
    void getProductSearchPrompt(@Query("key") String key, @Query("total") int total, @Query("lastId") int lastId, Callback<NetworkResponse> networkResponseCallback);

}
