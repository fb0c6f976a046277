/*
 * Asynchronous, parameterless Retrofit GET to /product/getProductTypeList, answered through the
 * Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductTypeList {
    /**.
     * 获取产品类型列表
     * @param cb
     */
    @GET("/product/getProductTypeList")
    void getProductTypeList(Callback<NetworkResponse> cb) ;
}
