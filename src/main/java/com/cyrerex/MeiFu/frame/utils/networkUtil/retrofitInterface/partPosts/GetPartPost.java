/*
 * Loads part posts for id with total and lastId, through one overload that carries the token and
 * one that does not, both returning NetworkResponse synchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetPartPost {
    @GET("/forum/getPartPost")
    NetworkResponse getPartPost(@Query("token")String token,@Query("id")int id,@Query("total") int total, @Query("lastId")int lastId);
    @GET("/forum/getPartPost")
    NetworkResponse getPartPost(@Query("id")int id,@Query("total") int total, @Query("lastId")int lastId);
}
