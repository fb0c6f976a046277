/*
 * Declares two asynchronous form POSTs on a user's contact details. getUserContactInfo reads them
 * using only the token. setReadNewMessage writes them: it posts the name, mobile and address
 * fields to the set-contact path.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Neither method returns a value, so both results come back only through the callback as a
 * NetworkResponse.
 */
public interface UserContactInfo {
    /**
     * 获取   用户联系方式
     */
    @FormUrlEncoded
    @POST("/user/getUserContactInfo")
    void getUserContactInfo(@Field("token") String userToken,
                            Callback<NetworkResponse> callback
    );

    /**
     * 修改用户联系方式
     * @param token
     * @param name
     * @param mobile
     * @param address
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user/setUserContactInfo")
    void setReadNewMessage(@Field("token") String token,
                           @Field("name") String name,
                           @Field("mobile") String mobile,
                           @Field("address") String address,
                           retrofit.Callback<NetworkResponse> callback
    );
}
