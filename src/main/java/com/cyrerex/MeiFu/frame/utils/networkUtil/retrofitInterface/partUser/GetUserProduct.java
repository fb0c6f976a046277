/*
 * Declares a blocking GET that sends a token, a string type and a total count as query parameters,
 * returning the NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserProduct {
    @GET("/user/getUserProduct")
    NetworkResponse getUserProduct(@Query("token")String token, @Query("type") String type, @Query("total") int total);
}
