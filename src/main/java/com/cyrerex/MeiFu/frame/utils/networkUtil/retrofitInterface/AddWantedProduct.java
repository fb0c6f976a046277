/*
 * Retrofit interface for GET /product/addWantedProduct with uniqueId, token and pid. Both forms
 * yield a NetworkResponse, one directly and one through a Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AddWantedProduct {
    /**
     * The blocking form does network I/O on the calling thread, so on Android it cannot run on the
     * main thread.
     */
    @GET("/product/addWantedProduct")
    NetworkResponse addWantedProduct(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("pid") int pid);

    @GET("/product/addWantedProduct")//异步
    void addWantedProduct(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("pid") int pid, Callback<NetworkResponse> callback);
}
