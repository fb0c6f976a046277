/*
 * Declares a parameterless asynchronous GET to /product/getProductShelfLifeBrand, answered through
 * the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductShelfLifeBrand {
    @GET("/product/getProductShelfLifeBrand")
    void getProductShelfLifeBrand(Callback<NetworkResponse> callback);
}
