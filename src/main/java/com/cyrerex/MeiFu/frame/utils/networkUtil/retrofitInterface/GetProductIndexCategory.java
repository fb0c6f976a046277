/*
 * Retrofit interface for GET /product/getProductIndexCategory taking only uniqueId, with a
 * blocking form returning NetworkResponse and a Callback form.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductIndexCategory {
    @GET("/product/getProductIndexCategory")
    NetworkResponse getProductIndexCategory(@Query("uniqueId") String uniqueId);

    @GET("/product/getProductIndexCategory")
    void getProductIndexCategory(@Query("uniqueId") String uniqueId, Callback<NetworkResponse> callback);
}
