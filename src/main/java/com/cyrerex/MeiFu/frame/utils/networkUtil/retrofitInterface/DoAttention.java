/*
 * Retrofit interface with one blocking method that POSTs uid, token and type as a form-urlencoded
 * body to /user/doAttention and returns the parsed NetworkResponse. No Callback form is declared.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DoAttention {
    @FormUrlEncoded
    @POST("/user/doAttention")
    NetworkResponse doAttention(@Field("uid") int uid, @Field("token") String token, @Field("type") String type);

}
