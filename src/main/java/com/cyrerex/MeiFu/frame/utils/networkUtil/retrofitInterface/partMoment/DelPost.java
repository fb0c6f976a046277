/*
 * Deletes a post by form-posting its pid and the user's token, then blocks for the server's
 * NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DelPost {
    @FormUrlEncoded
    @POST("/forum/delPost")
    NetworkResponse delPost(@Field("pid")int pid,@Field("token")String token);
}
