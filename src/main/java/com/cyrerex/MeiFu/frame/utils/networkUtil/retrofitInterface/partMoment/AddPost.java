/*
 * Publishes a moment by form-posting token, content and image to the forum add-post endpoint, as
 * either a callback call or a blocking call.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddPost {
    /**
     * Sends no title or category fields, only token, content and image.
     */
    @FormUrlEncoded
    @POST("/forum/addPost")
    void sentMoment(@Field("token") String token, @Field("content") String content, @Field("image") String image, Callback<NetworkResponse> callback);
    @FormUrlEncoded
    @POST("/forum/addPost")
    NetworkResponse sentMoment(@Field("token") String token, @Field("content") String content, @Field("image") String image);
}
