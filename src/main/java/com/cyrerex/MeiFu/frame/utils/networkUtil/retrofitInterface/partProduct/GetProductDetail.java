/*
 * Retrofit GETs to /product/getProductDetail sending uniqueId and id, plus token where given, as
 * query parameters. One overload is asynchronous through a Callback; the two returning
 * NetworkResponse block the calling thread and throw RetrofitError on failure, so they belong on a
 * background thread.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductDetail {
    /**.
     * 获取产品详情
     * @param uniqueId
     * @param id
     * @param token
     * @param cb
     */
    @GET("/product/getProductDetail")
    void getProductDetail(@Query("uniqueId") String uniqueId,
                          @Query("id")int id,
                          @Query("token") String token,
                          Callback<NetworkResponse> cb);

/** 同上面的方法区别点在于这里是同步机制。*/
    @GET("/product/getProductDetail")
    NetworkResponse getProductDetail(@Query("uniqueId") String uniqueId,
                          @Query("id")int id,
                          @Query("token") String token);


    /** 无token的同步版本。*/
    @GET("/product/getProductDetail")
    NetworkResponse getProductDetail(@Query("uniqueId") String uniqueId,
                           @Query("id")int id);
}
