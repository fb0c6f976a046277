/*
 * Reads the profile for a session token through three variants of one form POST: asynchronous,
 * blocking, and one adding a type field that parses into EncryptNetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetUserInfo {

    @FormUrlEncoded
    @POST("/user/getUserInfo")
    void getUserInfo(@Field("token") String token,Callback<NetworkResponse> callback);

    /**
     * Blocks the calling thread until the response arrives; failures are thrown instead of
     * delivered to a callback.
     */
    @FormUrlEncoded
    @POST("/user/getUserInfo")
    NetworkResponse getUserInfo(@Field("token") String token);

    /**
     * The callback's type makes the converter build an EncryptNetworkResponse from the body.
     */
    @FormUrlEncoded
    @POST("/user/getUserInfo")
    void getUserInfo(@Field("token") String token,@Field("type") String type,Callback<EncryptNetworkResponse> callback);
}
