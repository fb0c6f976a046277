/*
 * Sends a like action with id, token and a type string to the forum doLike endpoint and blocks for
 * the reply.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DoLike {
    @FormUrlEncoded
    @POST("/forum/doLike")
    NetworkResponse doLike(@Field("id")int id,@Field("token") String token, @Field("type") String type);
}
