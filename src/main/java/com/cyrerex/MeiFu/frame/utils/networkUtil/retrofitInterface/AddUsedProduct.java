/*
 * Retrofit interface for GET /product/addUsedProduct, passing uniqueId, token and pid as query
 * values with no uid. It has a blocking form returning NetworkResponse and a Callback form. The
 * blocking form throws RetrofitError on a network or HTTP failure.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AddUsedProduct {
    @GET("/product/addUsedProduct")
    NetworkResponse addUsedProduct(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("pid") int pid);

    @GET("/product/addUsedProduct")
    void addUsedProduct(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("pid") int pid, Callback<NetworkResponse> callback);
}
