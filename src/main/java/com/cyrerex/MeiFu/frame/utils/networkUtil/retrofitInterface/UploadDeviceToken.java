package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Arguments are positional: the user token comes first, then the device token, sent as field
 * deviceToken.
 */
public interface UploadDeviceToken {
    /**
     * Upload device token.
     *
     * @param device_token Device_token.
     * @param token Token.
     * @param cb Cb.
     */
    @FormUrlEncoded
    @POST("/user/uploadDeviceToken")
    void uploadDeviceToken(@Field("token") String token,
                           @Field("deviceToken") String device_token,
                           Callback<NetworkResponse> cb);
}
