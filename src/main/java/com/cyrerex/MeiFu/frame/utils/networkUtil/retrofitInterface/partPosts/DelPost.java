/*
 * Deletes a post by form-posting id and token, whereas the moment variant names the field pid.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DelPost {
    @FormUrlEncoded
    @POST("/forum/delPost")
    NetworkResponse delPost(@Field("id")int id,@Field("token")String token);
}
