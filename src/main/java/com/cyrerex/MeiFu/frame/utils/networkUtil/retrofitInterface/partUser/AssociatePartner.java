/*
 * Two overloads of one form POST that link a partner account to the current session token,
 * answered asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AssociatePartner {

    /**
     * Sends token, accessToken and type only, with no openid field.
     */
    @FormUrlEncoded
    @POST("/user/associatePartner")
    void associatePartner(@Field("token")String token,@Field("accessToken"  )String accessToken,@Field("type") String type,Callback<NetworkResponse> callback);

    /**
     * Same request plus an openid field taken from the openId argument.
     */
    @FormUrlEncoded
    @POST("/user/associatePartner")
    void associatePartner(@Field("token") String token,@Field("accessToken") String accessToken,@Field("openid") String openId,@Field("type") String type,Callback<NetworkResponse> callback);


}
