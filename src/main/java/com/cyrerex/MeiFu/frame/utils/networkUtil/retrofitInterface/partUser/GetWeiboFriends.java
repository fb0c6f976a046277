/*
 * Declares a blocking GET that sends only a token as a query parameter and returns the parsed
 * NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetWeiboFriends {
    @GET("/user/getWeiboFriends")
    NetworkResponse getWeiboFriends(@Query("token")String token);
}
