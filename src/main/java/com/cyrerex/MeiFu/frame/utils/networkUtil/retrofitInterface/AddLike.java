/*
 * Retrofit interface for GET /forum/addLike with uniqueId, uid, token and pid as query parameters.
 * The blocking method yields a NetworkResponse, while the Callback method parses the same
 * endpoint's body as a PostDetail.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.PostDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AddLike {
    @GET("/forum/addLike")
    NetworkResponse addLike(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") String token, @Query("pid") int pid);

    @GET("/forum/addLike")
    void addLike(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") String token, @Query("pid") int pid, Callback<PostDetail> callback);
}
