/*
 * Blocking GET of new posts with total and lastId, optionally with a token. The tokenless overload
 * simply leaves that query parameter out.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetNewPost {
    @GET("/forum/getNewPost")
    NetworkResponse getNewPost(@Query("token") String token,@Query("total") int total, @Query("lastId")int lastId);
    @GET("/forum/getNewPost")
    NetworkResponse getNewPost(@Query("total") int total, @Query("lastId")int lastId);
}
