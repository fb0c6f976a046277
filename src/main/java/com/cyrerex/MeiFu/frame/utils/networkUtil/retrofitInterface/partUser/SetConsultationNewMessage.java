/*
 * Posts only the session token to the consultation new-message endpoint and returns the server's
 * NetworkResponse through the callback asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SetConsultationNewMessage {

    @FormUrlEncoded
    @POST("/user/setConsultationNewMessage")
    void setConsultationNewMessage(@Field("token") String token,Callback<NetworkResponse> callback);
}
