/*
 * Declares an asynchronous GET to /product/getProductShelfLife that sends brandId and code as
 * query parameters and reports the NetworkResponse through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductShelfLife {

    @GET("/product/getProductShelfLife")
    void getProductShelfLife(@Query("brandId")int brandId,@Query("code")String code, Callback<NetworkResponse> callback);
}
