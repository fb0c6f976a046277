/*
 * Declares a form-encoded POST to /Strategy/addStrategyComment that carries uniqueId, token,
 * strategyId, star and content in the request body.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddStrategyComment {

    /**
     * Blocking form: the request runs on the calling thread and failures are thrown. The overload
     * below sends the same fields and reports through the Callback.
     */
    @FormUrlEncoded
    @POST("/Strategy/addStrategyComment")
    NetworkResponse sentStrategyComment(@Field("uniqueId")String uniqueId,@Field("token") String token, @Field("strategyId") int id,@Field("star")int star, @Field("content") String content);
    @FormUrlEncoded
    @POST("/Strategy/addStrategyComment")
    void sentStrategyComment(@Field("uniqueId")String uniqueId,@Field("token") String token, @Field("strategyId") int id,@Field("star")int star, @Field("content") String content,Callback<NetworkResponse> callback);

}
