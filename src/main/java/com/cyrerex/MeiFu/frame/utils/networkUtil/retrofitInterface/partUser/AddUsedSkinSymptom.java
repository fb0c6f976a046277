/*
 * Declares a blocking Retrofit form POST that sends a token and a numeric id as url-encoded fields
 * and returns the parsed NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddUsedSkinSymptom {
    @FormUrlEncoded
    @POST("/user/addUsedSkinSymptom")
    NetworkResponse addUsedSkinSymptom(@Field("token") String token, @Field("id")int id);
}
