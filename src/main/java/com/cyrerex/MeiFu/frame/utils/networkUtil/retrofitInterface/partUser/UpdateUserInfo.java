/*
 * Declares two Retrofit bindings to the same form POST, which sets one named user attribute to a
 * new value for the token holder. The overloads differ only in how the reply comes back. The first
 * blocks the calling thread and returns the parsed NetworkResponse. The second returns at once and
 * hands the response to the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The returning form does network I/O synchronously and blocks until the server replies, so keep
 * it off the UI thread.
 */
public interface UpdateUserInfo {
    /**
     * 更新用户信息
     *
     * @param userToken
     * @param updatePropertyName
     * @param updatePropertyValue
     * @return
     */
    @FormUrlEncoded
    @POST("/user/updateUserInfo")
    NetworkResponse updateUserInfo(@Field("token") String userToken,
                                   @Field("attr") String updatePropertyName,
                                   @Field("value") String updatePropertyValue
    );

    /**
     * 更新用户信息
     *
     * @param userToken
     * @param updatePropertyName
     * @param updatePropertyValue
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user/updateUserInfo")
    void updateUserInfo(@Field("token") String userToken,
                        @Field("attr") String updatePropertyName,
                        @Field("value") String updatePropertyValue,
                        Callback<NetworkResponse> callback
    );
}
