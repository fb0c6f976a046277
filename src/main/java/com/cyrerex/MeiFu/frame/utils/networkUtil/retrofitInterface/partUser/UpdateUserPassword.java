/*
 * Declares an asynchronous form POST that sets a new password from an area code, a phone number
 * and a verification code. No user token is sent.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpdateUserPassword {
    /**
     * All four values go in the form-encoded request body rather than the URL. The outcome arrives
     * only in the callback.
     */
    @FormUrlEncoded
    @POST("/user/updateUserPassword")
    void updateUserPassword(@Field("areaCode") String areaCode,
                            @Field("telephone") String telephone,
                            @Field("verificationCode") String verificationCode,
                            @Field("password") String password,
                            Callback<NetworkResponse> callback

    );
}
