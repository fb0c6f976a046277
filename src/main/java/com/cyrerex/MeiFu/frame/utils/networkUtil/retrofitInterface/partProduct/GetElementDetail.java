/*
 * Declares GET /product/getElementDetail with an id query in two forms: one blocks and returns
 * NetworkResponse, the other returns immediately and reports through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetElementDetail {
    @GET("/product/getElementDetail")
    NetworkResponse getElementDetail(@Query("id") int id);

    @GET("/product/getElementDetail")
    void getElementDetail(@Query("id") int id, Callback<NetworkResponse> callback);
}
