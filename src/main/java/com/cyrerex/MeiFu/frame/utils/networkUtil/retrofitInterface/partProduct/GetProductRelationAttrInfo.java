/*
 * Declares an asynchronous GET to /product/getProductRelationAttrInfo that sends flag and id as
 * query parameters and delivers the outcome to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductRelationAttrInfo {

    @GET("/product/getProductRelationAttrInfo")
    void getProductRelationAttrInfo(@Query("flag")String flag, @Query("id")int id, Callback<NetworkResponse> callback);

}
