/*
 * Creates a forum post by form-posting uniqueId, token, title, content, image and cname to the
 * add-post endpoint, in callback and blocking forms.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PostPost {
    /**
     * The image travels as a plain form string, not as a multipart file, so callers pass text
     * rather than binary data.
     */
    @FormUrlEncoded
    @POST("/forum/addPost")
    void sentPost(@Field("uniqueId") String uniqueId, @Field("token") String token, @Field("title") String title, @Field("content") String content, @Field("image") String image,@Field("cname") String cname, Callback<NetworkResponse> callback);
    /**
     * Blocking variant: it waits on the calling thread until the server replies.
     */
    @FormUrlEncoded
    @POST("/forum/addPost")
    NetworkResponse sentPost(@Field("uniqueId") String uniqueId, @Field("token") String token, @Field("title") String title, @Field("content") String content, @Field("image") String image,@Field("cname") String cname);
}
