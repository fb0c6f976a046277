/*
 * Declares a blocking GET named getUserFriends that sends a token and a total count as query
 * parameters and returns the NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserAttentions {
    @GET("/user/getUserAttentions")
    NetworkResponse getUserFriends(@Query("token") String token, @Query("total") int total);
}
