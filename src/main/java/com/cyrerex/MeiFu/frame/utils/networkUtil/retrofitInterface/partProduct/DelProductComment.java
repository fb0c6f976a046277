/*
 * Asynchronous Retrofit POST to /product/delProductComment with the comment id and token as form
 * fields, reporting the outcome to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DelProductComment {
    /**
     * 根据评论id删除某一条评论
     * @param id
     * @param token
     * @param cb
     */
    @FormUrlEncoded
    @POST("/product/delProductComment")
    void delProductComment(@Field("id")int id,@Field("token") String token,Callback<NetworkResponse> cb) ;
}
