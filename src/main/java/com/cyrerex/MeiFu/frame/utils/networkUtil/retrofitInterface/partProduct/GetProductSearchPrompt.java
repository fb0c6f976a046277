/*
 * Retrofit GET to /product/getProductSearchPrompt sending the key as a query parameter, either
 * asynchronously via Callback or as a blocking call that returns the NetworkResponse on the
 * calling thread.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductSearchPrompt {
    /**
     * 获取正在输入字符的关键字
     * @param key 正在输入的内容
     * @param cb Cb.
     */
    @GET("/product/getProductSearchPrompt")
    void getProductSearchPrompt(@Query("key") String key ,Callback<NetworkResponse> cb);


    @GET("/product/getProductSearchPrompt")
    NetworkResponse getProductSearchPrompt(@Query("key") String key );
}
