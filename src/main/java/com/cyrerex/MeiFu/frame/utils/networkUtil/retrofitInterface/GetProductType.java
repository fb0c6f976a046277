/*
 * Fetches product types for an id from one endpoint in two forms: a blocking call that returns the
 * response, and a callback form.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductType {
    @GET("/product/getProductType")
    NetworkResponse getProductTypeList(@Query("id") int id);
    @GET("/product/getProductType")
    void getProductTypeList(@Query("id") int id,Callback<NetworkResponse> callback);
}
