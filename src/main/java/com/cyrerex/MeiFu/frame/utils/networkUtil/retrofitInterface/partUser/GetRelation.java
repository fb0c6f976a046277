/*
 * Declares a blocking Retrofit GET that sends the user id as uid plus a token as query parameters,
 * returning the NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetRelation {
    @GET("/user/getRelation")
    NetworkResponse getRelation(@Query("uid")int userId, @Query("token") String token);
}
