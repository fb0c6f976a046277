/*
 * Declares a parameterless asynchronous GET to /product/getProductBanner whose NetworkResponse or
 * error is delivered to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductBanner {

    @GET("/product/getProductBanner")
    void getProductBanner(Callback<NetworkResponse> callback);
}
