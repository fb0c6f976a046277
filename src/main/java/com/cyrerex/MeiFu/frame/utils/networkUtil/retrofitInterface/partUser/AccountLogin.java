/*
 * Logs in with account and password sent as form fields to the account login endpoint, delivering
 * the NetworkResponse asynchronously through the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AccountLogin {

    @FormUrlEncoded
    @POST("/user/accountLogin")
    void accountLogin(@Field("account") String account,@Field("password") String password,Callback<NetworkResponse> callback);

}
