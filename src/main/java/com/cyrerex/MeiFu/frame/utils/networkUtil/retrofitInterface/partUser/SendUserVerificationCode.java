/*
 * Asks the server to send a verification code to a phone number, posting areaCode, telephone and
 * an integer type as form fields.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendUserVerificationCode {

    @FormUrlEncoded
    @POST("/user/sendUserVerificationCode")
    void sendUserVerificationCode(@Field("areaCode") String country, @Field("telephone") String phone,@Field("type") int type,Callback<NetworkResponse> callback);
}
