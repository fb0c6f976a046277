/*
 * Retrofit service interface that requests the active product brand list with a GET and delivers
 * the parsed NetworkResponse to a callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

//get brand list
public interface GetProductActiveBrandList {
    /**
     * Because the method returns void and takes a Callback, Retrofit runs the request
     * asynchronously and reports success or failure through the callback.
     */
    @GET("/product/getProductActiveBrandList")
    void getProductActiveBrandList(Callback<NetworkResponse> callback);
}
