/*
 * Retrofit GET to /product/getProductFuncList with no parameters, offered both asynchronously via
 * Callback and synchronously as a blocking call returning NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductFuncList {
    /**.
     * 获取产品功能列表
     * @param cb
     */
    @GET("/product/getProductFuncList")
    void getProductFuncList(Callback<NetworkResponse> cb) ;

    @GET("/product/getProductFuncList")
    NetworkResponse getProductFuncList();
}
