/*
 * Synchronous Retrofit POST to /product/doCollect with token, pid and type as form fields; it
 * blocks until the NetworkResponse arrives, so call it off the main thread.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DoCollect {
    /**
     改变产品的收藏状态
     **/
    @FormUrlEncoded
    @POST("/product/doCollect")
    NetworkResponse doCollect(@Field("token") String token, @Field("pid") int pid, @Field("type") String type) ;
}
