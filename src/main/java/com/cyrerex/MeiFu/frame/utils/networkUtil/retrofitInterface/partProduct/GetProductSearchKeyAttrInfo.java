/*
 * Declares an asynchronous GET to /product/getProductSearchKeyAttrInfo with a single key query
 * parameter. Retrofit URL-encodes the key and delivers the response to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductSearchKeyAttrInfo {

    @GET("/product/getProductSearchKeyAttrInfo")
    void getProductSearchKeyAttrInfo(@Query("key")String key, Callback<NetworkResponse> callback);

}
