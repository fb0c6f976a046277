/*
 * Declares one asynchronous GET that asks for the token holder's community status. The answer
 * comes back inside the NetworkResponse given to the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface getUserStatus {
    /**
     * 获取用户的身份
     * @param token
     * @param callback
     */
    @GET("/community/getUserStatus")
    void getUserStatus(@Query("token") String token,
                       Callback<NetworkResponse> callback);
}
