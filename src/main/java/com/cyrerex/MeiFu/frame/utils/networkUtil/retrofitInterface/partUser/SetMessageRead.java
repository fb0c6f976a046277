/*
 * Marks messages read with a form POST of token, type and the int sequenceNumber, which is sent
 * under the field name seed.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SetMessageRead {

    @FormUrlEncoded
    @POST("/user/setMessageRead")
    void setMessageRead(@Field("token") String token,@Field("seed") int sequenceNumber,@Field("type") String type,Callback<NetworkResponse> callback);

}
