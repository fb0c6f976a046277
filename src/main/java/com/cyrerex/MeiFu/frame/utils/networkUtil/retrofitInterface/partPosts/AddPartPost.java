/*
 * Adds a part post under id by form-posting token, content and image, and blocks until the
 * server's NetworkResponse comes back.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddPartPost {
    @FormUrlEncoded
    @POST("/forum/addPartPost")
    NetworkResponse addPartPost(@Field("token") String token,@Field("id") int id,@Field("content") String content,@Field("image") String image);
}
