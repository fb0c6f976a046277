/*
 * Retrofit interface for GET /product/getHotBrand, whose only parameter is uniqueId. Its blocking
 * and Callback forms both yield NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetHotBrand {
    @GET("/product/getHotBrand")
    NetworkResponse getHotBrand(@Query("uniqueId") String uniqueId);

    @GET("/product/getHotBrand")
    void getHotBrand(@Query("uniqueId") String uniqueId, Callback<NetworkResponse> callback);
}
