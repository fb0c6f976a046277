/*
 * Retrofit interface for GET /forum/addCollection, sending uniqueId, uid, token and pid as query
 * parameters. The first method blocks and returns the parsed NetworkResponse. The second returns
 * at once and later hands a PostDetail to its Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.PostDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface AddCollection {
    @GET("/forum/addCollection")
    NetworkResponse addCollection(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") String token, @Query("pid") int pid);

    @GET("/forum/addCollection")
    void addCollection(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") String token, @Query("pid") int pid, Callback<PostDetail> callback);
}
