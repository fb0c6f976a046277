/*
 * Reverses a comment like by form-posting token and id to the cancel endpoint, and blocks until
 * the NetworkResponse is parsed.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CancelPostCommentLike {
    @FormUrlEncoded
    @POST("/forum/cancelPostCommentLike")
    NetworkResponse cancelPostCommentLike(@Field("token") String token, @Field("id")int id);
}
