/*
 * Loads the user's messages with a GET that puts the session token and an int lastId into the
 * query string, returning results via the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserMessage {

    @GET("/user/getUserMessage")
    void getUserMessage(@Query("token") String token,@Query("lastId") int lastId,Callback<NetworkResponse> callback);
}
