/*
 * Blocking GET of a user's messages that passes token and total as query parameters and returns
 * the parsed NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserMessage {
    @GET("/user/getUserMessage")
    NetworkResponse getUserMessage(@Query("token") String token, @Query("total") int total);
}
