/*
 * Sends the session token as a form POST to the read-new-message endpoint, reporting the result
 * through the NetworkResponse callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SetReadNewMessage {

    @FormUrlEncoded
    @POST("/user/setReadNewMessage")
    void setReadNewMessage(@Field("token") String token,Callback<NetworkResponse> callback);

}
