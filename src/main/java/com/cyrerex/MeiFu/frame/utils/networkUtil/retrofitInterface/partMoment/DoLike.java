/*
 * Sends a like action for post pid, with the token and a type string as form fields, and blocks
 * until the NetworkResponse arrives.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DoLike {
    @FormUrlEncoded
    @POST("/forum/doLike")
    NetworkResponse doLike(@Field("pid")int pid,@Field("token") String token, @Field("type") String type);
}
