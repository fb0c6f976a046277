/*
 * Declares GET /product/getProductElement keyed by id, in a blocking form that returns
 * NetworkResponse and an asynchronous form that reports through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductElement {
    @GET("/product/getProductElement")
    NetworkResponse getProductElement(@Query("id")int id);

    @GET("/product/getProductElement")
    void getProductElement(@Query("id")int id, Callback<NetworkResponse> callback);
}
