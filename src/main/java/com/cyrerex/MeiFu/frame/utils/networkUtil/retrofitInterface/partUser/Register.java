/*
 * Registers a phone account with a form POST in three variants sharing areaCode, telephone, pwd,
 * nick and verificationCode; the first adds headface, the last adds unActivated, and each answers
 * asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface Register {

    /**
     * Maps country to areaCode, password to pwd, nickName to nick and validCode to
     * verificationCode, plus headface.
     */
    @FormUrlEncoded
    @POST("/user/register")
    void register(@Field("areaCode") String country, @Field("telephone") String telephone,@Field("pwd") String password,@Field("nick") String nickName,@Field("headface") String headface,@Field("verificationCode") String validCode,Callback<NetworkResponse> callback);


    /**
     * Sends only the shared fields.
     */
    @FormUrlEncoded
    @POST("/user/register")
    void register(@Field("areaCode") String country, @Field("telephone") String telephone,@Field("pwd") String password,@Field("nick") String nickName,@Field("verificationCode") String validCode,Callback<NetworkResponse> callback);

    /**
     * Adds an unActivated field taken from the unactivated argument.
     */
    @FormUrlEncoded
    @POST("/user/register")
    void registerNew(@Field("areaCode") String country,@Field("unActivated") String unactivated, @Field("telephone") String telephone,@Field("pwd") String password,@Field("nick") String nickName,@Field("verificationCode") String validCode,Callback<NetworkResponse> callback);
}
