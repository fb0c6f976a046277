/*
 * Links a phone account to the session identified by token, posting area code, telephone, password
 * and verification code as form fields in one asynchronous request.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AssociateAccount {

    /**
     * The country argument is sent as areaCode and password as pwd.
     */
    @FormUrlEncoded
    @POST("/user/associateAccount")
    void associateAccount(@Field("areaCode") String country,@Field("telephone") String telephone,@Field("pwd") String password,@Field("verificationCode") String verificationCode,@Field("token") String token,Callback<NetworkResponse> callback);
}
