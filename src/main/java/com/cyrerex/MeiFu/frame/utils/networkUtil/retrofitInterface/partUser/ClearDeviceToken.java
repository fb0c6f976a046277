/*
 * Clears a device token for the session through one form POST, offered as an asynchronous call and
 * as a blocking call.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ClearDeviceToken {

    /**
     * Returns at once; the result goes to cb.
     */
    @FormUrlEncoded
    @POST("/user/clearDeviceToken")
    void clearDeviceToken(@Field("token") String token,@Field("deviceToken") String deviceToken,Callback<NetworkResponse> cb);

    /**
     * Runs on the calling thread and blocks until the response is parsed, so call it from a
     * background thread; failures are thrown as RetrofitError rather than passed to a callback.
     */
    @FormUrlEncoded
    @POST("/user/clearDeviceToken")
    NetworkResponse clearDeviceToken(@Field("token") String token, @Field("deviceToken") String deviceToken);
}
