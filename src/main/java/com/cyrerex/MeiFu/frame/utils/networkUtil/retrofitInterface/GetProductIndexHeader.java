/*
 * Retrofit interface for GET /product/getProductIndexHeader taking only uniqueId. Both the
 * blocking and the Callback form yield a NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductIndexHeader {
    @GET("/product/getProductIndexHeader")
    NetworkResponse getProductIndexHeader(@Query("uniqueId") String uniqueId);

    @GET("/product/getProductIndexHeader")
    void getProductIndexHeader(@Query("uniqueId") String uniqueId, Callback<NetworkResponse> callback);
}
