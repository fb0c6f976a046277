/*
 * Blocking GET of new posts for category cid, with total and lastId sent as query parameters,
 * returning NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCategoryNewPost {
    @GET("/forum/getCategoryNewPost")
    NetworkResponse getCategoryNewPost(@Query("cid")int cid,@Query("total")int total,@Query("lastId")int lastId);
}
