/*
 * Deletes a comment by form-posting id and token, whereas the moment variant sends the same
 * request with the field named cid.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DelPostComment {
    @FormUrlEncoded
    @POST("/forum/delPostComment")
    NetworkResponse delPostComment(@Field("id")int id,@Field("token")String token);
}
