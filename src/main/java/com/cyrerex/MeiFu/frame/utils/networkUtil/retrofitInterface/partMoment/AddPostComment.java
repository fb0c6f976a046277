/*
 * Comments on a post by form-posting pid, token and content, with an optional cid. Both overloads
 * block until the reply has been parsed.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddPostComment {
    /**
     * Includes cid, while the other overload leaves that field out entirely.
     */
    @FormUrlEncoded
    @POST("/forum/addPostComment")
    NetworkResponse sentPostComment(@Field("pid") int pid,@Field("token") String token, @Field("cid") int cid, @Field("content") String content);
    @FormUrlEncoded
    @POST("/forum/addPostComment")
    NetworkResponse sentPostComment(@Field("pid") int pid, @Field("token") String token, @Field("content") String content);
}
