/*
 * Loads comments for part post id with total and lastId as query parameters. The second overload
 * also sends token, and the first leaves it out.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetPartPostComment {
    @GET("/forum/getPartPostComment")
    NetworkResponse getPartPostComment(@Query("id")int id,@Query("total") int total, @Query("lastId")int lastId);
    @GET("/forum/getPartPostComment")
    NetworkResponse getPartPostComment(@Query("token")String token,@Query("id")int id,@Query("total") int total, @Query("lastId")int lastId);
}
