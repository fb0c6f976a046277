/*
 * Marks a strategy as used for a day by form-posting the token, a numeric id and a day string,
 * then blocks for the server's NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddUsedStrategy {
    @FormUrlEncoded
    @POST("/strategy/addUsedStrategy")
    NetworkResponse addUsedStrategy(@Field("token")String token,@Field("id")int id,@Field("day")String day);
}
