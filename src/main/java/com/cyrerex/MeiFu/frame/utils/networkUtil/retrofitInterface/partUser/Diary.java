/*
 * Check-in diary calls, each a form POST carrying the session token: list check-ins, read check-in
 * credit, read the user's overall credit, and cancel a sign-in identified by cmcid. Every call
 * answers asynchronously through a NetworkResponse callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 签到和补签日记
 */
public interface Diary {

    @FormUrlEncoded
    @POST("/main/getCheckInList")
    void getCheckInList(@Field("token") String token,Callback<NetworkResponse> callback);

    @FormUrlEncoded
    @POST("/main/getCheckInCredit")
    void getCheckInCredit(@Field("token") String token,Callback<NetworkResponse> callback);

    /**
     * Posts under /user rather than /main like the other calls here.
     */
    @FormUrlEncoded
    @POST("/user/getUserCredit")
    void getUserCredit(@Field("token") String token,Callback<NetworkResponse> callback);

    /**
     * cmcid is the same field name PunchCardInf.addUserSignIn posts.
     */
    @FormUrlEncoded
    @POST("/main/cancelUserSignIn")
    void cancelUserSignIn(@Field("token") String token,@Field("cmcid") int cmcid,Callback<NetworkResponse> callback);
}
