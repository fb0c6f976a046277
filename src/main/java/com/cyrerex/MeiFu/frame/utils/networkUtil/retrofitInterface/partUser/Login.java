/*
 * Login by form POST in two forms: an asynchronous one sending token, openid and type, and a
 * blocking one that omits openid.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface Login {

    @FormUrlEncoded
    @POST("/user/login")
    void login(@Field("token") String token,@Field("openid") String openId,@Field("type") String type,Callback<NetworkResponse> callback);

    /**
     * Blocks the caller; errors are thrown rather than sent to a callback.
     */
    @FormUrlEncoded
    @POST("/user/login")
    NetworkResponse login(@Field("token") String token, @Field("type") String type);


}
