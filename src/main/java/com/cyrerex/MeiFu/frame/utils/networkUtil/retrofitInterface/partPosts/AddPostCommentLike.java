/*
 * Form-posts the user's token and an id to the add-comment-like endpoint, and returns the server's
 * reply on the calling thread.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddPostCommentLike {
    @FormUrlEncoded
    @POST("/forum/addPostCommentLike")
    NetworkResponse addPostCommentLike(@Field("token") String token,@Field("id")int id);
}
