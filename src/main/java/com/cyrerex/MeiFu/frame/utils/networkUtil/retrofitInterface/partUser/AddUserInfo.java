/*
 * Declares two Retrofit form POSTs to the same endpoint with the same five fields. One blocks and
 * returns the NetworkResponse; the other returns at once and delivers it to a callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddUserInfo {
    /**
     * Blocking form; skin, gender and birthday all travel as int text in the form body.
     */
    @FormUrlEncoded
    @POST("/user/addUserInfo")
    NetworkResponse addUserInfo(@Field("token") String token, @Field("uniqueId") String uniqueId, @Field("skin") int skin,
                                @Field("gender") int gender, @Field("birthday") int birthday);


    @FormUrlEncoded
    @POST("/user/addUserInfo")
    void addUserInfo(@Field("token") String token, @Field("uniqueId") String uniqueId, @Field("skin") int skin,
                                @Field("gender") int gender, @Field("birthday") int birthday, Callback<NetworkResponse> cb);
}
