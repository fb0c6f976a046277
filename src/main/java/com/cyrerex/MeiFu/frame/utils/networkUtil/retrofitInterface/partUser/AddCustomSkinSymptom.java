/*
 * Declares a Retrofit form POST that sends a token, name and content as url-encoded fields and
 * hands the parsed NetworkResponse to the callback asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddCustomSkinSymptom {
    @FormUrlEncoded
    @POST("/user/addCustomSkinSymptom")
    void addCustomSkinSymptom(@Field("token") String token, @Field("name")String name,
                             @Field("content")String content, Callback<NetworkResponse> cb);
}
