/*
 * Asynchronous, parameterless Retrofit GET to /product/getProductSearchPromptHot, delivering the
 * NetworkResponse to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductSearchPromptHot {
    /**
     * 获取热门搜索关键字
     * @param cb Cb.
     */
    @GET("/product/getProductSearchPromptHot")
    void getProductSearchPromptHot(Callback<NetworkResponse> cb);
}
