/*
 * Declares one asynchronous form POST that submits a user's info as a single string field, along
 * with the token.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpdateAllUserData {

    /**
     * The whole payload travels in the one data field, so the caller sets its format. The result
     * arrives only through the callback.
     */
    @FormUrlEncoded
    @POST("/user/submitUserInfo")
    void updateUserInfo(@Field("token") String userToken,
                        @Field("data") String updatePropertyValue,
                        Callback<NetworkResponse> callback

    );
}
