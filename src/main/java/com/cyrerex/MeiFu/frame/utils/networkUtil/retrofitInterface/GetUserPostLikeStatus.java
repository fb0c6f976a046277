/*
 * Asks the forum server for a user's like status on a post by form-posting uniqueId, token and
 * pid.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetUserPostLikeStatus {
    /**
     * Callback form: returns at once and later hands the parsed response, or the failure, to the
     * callback.
     */
    @FormUrlEncoded
    @POST("/forum/getUserPostLikeStatus")
    void sentPost(@Field("uniqueId") String uniqueId, @Field("token") String token, @Field("pid") String pid, Callback<NetworkResponse> callback);
    /**
     * Blocking form of the same request: returns the response on the calling thread.
     */
    @FormUrlEncoded
    @POST("/forum/getUserPostLikeStatus")
    NetworkResponse sentPost(@Field("uniqueId") String uniqueId, @Field("token") String token, @Field("pid") String pid);
}
