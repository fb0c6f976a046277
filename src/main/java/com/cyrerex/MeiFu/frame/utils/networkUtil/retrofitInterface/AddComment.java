/*
 * Retrofit interface that POSTs uniqueId, uid, token, pid and content to /forum/addComment as a
 * form-urlencoded body, so content goes in the body rather than the query. The first method blocks
 * for a NetworkResponse. The second reports through its Callback, which Retrofit 1 on Android runs
 * on the main thread.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddComment {
    @FormUrlEncoded
    @POST("/forum/addComment")
    NetworkResponse sentComment(@Field("uniqueId") String uniqueId, @Field("uid") int uid, @Field("token") String token, @Field("pid") int pid, @Field("content") String content);

    @FormUrlEncoded
    @POST("/forum/addComment")
    void sentComment(@Field("uniqueId") String uniqueId, @Field("uid") int uid, @Field("token") String token, @Field("pid") int pid, @Field("content") String content, Callback<NetworkResponse> callback);
}
