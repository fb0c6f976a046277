/*
 * Reads the user's message option settings with a token-only GET; SetUserMessageOpt sets one attr
 * and value pair per call.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserMessageOpt {

    @GET("/user/getUserMessageOpt")
    void getUserMessageOpt(@Query("token") String token,Callback<NetworkResponse> callback);
}
