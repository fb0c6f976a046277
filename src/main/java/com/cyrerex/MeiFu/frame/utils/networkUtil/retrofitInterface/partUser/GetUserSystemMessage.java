/*
 * Loads system messages with a GET carrying the token and, under the query name lastId, the int
 * argument named read.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserSystemMessage {

    @GET("/user/getUserSystemMessage")
    void getUserSystemMessage(@Query("token") String token,@Query("lastId") int read,Callback<NetworkResponse> callback);
}
