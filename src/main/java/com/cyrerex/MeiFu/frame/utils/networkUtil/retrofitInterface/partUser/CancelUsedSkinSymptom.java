/*
 * Declares a blocking Retrofit form POST with the same token and id fields as the add-used
 * request, returning the parsed NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CancelUsedSkinSymptom {
    @FormUrlEncoded
    @POST("/user/cancelUsedSkinSymptom")
    NetworkResponse cancelUsedSkinSymptom(@Field("token") String token, @Field("id")int id);
}
