/*
 * Loads comments on main post id with total and lastId as query parameters. One overload adds the
 * token, and the other sends the request without it.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetMainPostComment {
    @GET("/forum/getMainPostComment")
    NetworkResponse getMainPostComment(@Query("token") String token,@Query("id")int id,@Query("total") int total, @Query("lastId")int lastId);
    @GET("/forum/getMainPostComment")
    NetworkResponse getMainPostComment(@Query("id")int id,@Query("total") int total, @Query("lastId")int lastId);
}
