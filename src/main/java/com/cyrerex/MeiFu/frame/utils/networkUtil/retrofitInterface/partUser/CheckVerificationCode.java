/*
 * Asks the server to verify a code sent to a phone number, posting areaCode, telephone,
 * verificationCode and an integer type as form fields.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckVerificationCode {

    /**
     * country maps to areaCode and validCode to verificationCode; type is sent as its decimal
     * string.
     */
    @FormUrlEncoded
    @POST("/user/checkVerificationCode")
    void checkVerificationCode(@Field("areaCode") String country,@Field("telephone") String telephone,@Field("verificationCode") String validCode,@Field("type") int type,Callback<NetworkResponse> callback);
}
