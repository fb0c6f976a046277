/*
 * Deletes a comment by form-posting its cid and the user's token, and returns the parsed
 * NetworkResponse on the calling thread.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DelPostComment {
    @FormUrlEncoded
    @POST("/forum/delPostComment")
    NetworkResponse delPostComment(@Field("cid")int cid,@Field("token")String token);
}
