/*
 * Counterpart to adding a used strategy: form-posts the same token, id and day fields to the
 * cancel endpoint and blocks for the reply.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CancelUsedStrategy {
    @FormUrlEncoded
    @POST("/strategy/cancelUsedStrategy")
    NetworkResponse cancelUsedStrategy(@Field("token")String token,@Field("id")int id,@Field("day")String day);
}
