/*
 * Declares a form-encoded Retrofit POST that adds a comment to a reading item; token, id, cid and
 * content travel in the request body, not the URL.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**  
 *
 * 添加阅读评论
 */
public interface AddReadComment {

    @FormUrlEncoded
    @POST("/Read/addReadComment")
    void addReadComment(@Field("token")String token, @Field("id") int id, @Field("cid") int cid, @Field("content") String content, Callback<NetworkResponse> callback);

}
