/*
 * Posts an account name and password as form fields to the account check endpoint and hands the
 * server's NetworkResponse to the callback asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AccountCheck {

    @FormUrlEncoded
    @POST("/user/accountCheck")
    void accountCheck(@Field("account") String account,@Field("password") String password,Callback<NetworkResponse> callback);
}
