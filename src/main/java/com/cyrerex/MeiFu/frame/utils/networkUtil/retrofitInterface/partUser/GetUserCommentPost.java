/*
 * Declares a blocking GET that sends a token, a total count and lastId as query parameters,
 * returning the parsed NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserCommentPost {
    @GET("/user/getUserCommentPost")
    NetworkResponse getUserCommentPost(@Query("token")String token, @Query("total") int total, @Query("lastId") int lastId);
}
