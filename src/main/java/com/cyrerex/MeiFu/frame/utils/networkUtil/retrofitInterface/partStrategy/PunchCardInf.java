/*
 * Sign-in calls, each a form POST keyed by the session token: list the user's sign-ins, fetch
 * sign-in statistics, and add a new sign-in.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PunchCardInf {

    @FormUrlEncoded
    @POST("/main/getUserSignInList")
    void getUserSignInList(@Field("token") String token, Callback<NetworkResponse> callback);

    @FormUrlEncoded
    @POST("/main/getUserSigninStatistic")
    void getUserSigninStatistic(@Field("token") String token,Callback<NetworkResponse> callback);

    /**
     * The int argument named type is posted as the cmcid field, the same field name
     * Diary.cancelUserSignIn uses.
     */
    @FormUrlEncoded
    @POST("/main/addUserSignIn")
    void addUserSignIn(@Field("token") String token,@Field("cmcid") int type,Callback<NetworkResponse> callback);
}
