/*
 * Creates a main post by form-posting token, title, cid, content and image, in callback and
 * blocking forms that send identical fields.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddMainPost {
    /**
     * The callback form returns at once, and the result or a network or conversion failure is
     * delivered to the callback.
     */
    @FormUrlEncoded
    @POST("/forum/addMainPost")
    void sentMainPost(@Field("token") String token, @Field("title") String title, @Field("cid") int cid, @Field("content") String content, @Field("image") String image, Callback<NetworkResponse> callback);
    @FormUrlEncoded
    @POST("/forum/addMainPost")
    NetworkResponse sentMainPost(@Field("token") String token, @Field("title") String title, @Field("cid") int cid, @Field("content") String content, @Field("image") String image);
}
