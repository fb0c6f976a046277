/*
 * Declares a blocking form-encoded POST to /Strategy/getUserStrategyComment that puts uniqueId,
 * token and strategyId in the request body rather than the URL and returns NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetUserStrategyComment {

    @FormUrlEncoded
    @POST("/Strategy/getUserStrategyComment")
    NetworkResponse getUserStrategyComment(@Field("uniqueId")String uniqueId,@Field("token") String token, @Field("strategyId")int strategyId);
}
