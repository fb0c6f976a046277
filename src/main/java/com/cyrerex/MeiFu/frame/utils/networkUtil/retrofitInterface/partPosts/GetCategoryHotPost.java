/*
 * Blocking GET of hot posts in category cid, with total and lastId sent as query parameters,
 * returning NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCategoryHotPost {
    @GET("/forum/getCategoryHotPost")
    NetworkResponse getCategoryHotPost(@Query("cid")int cid,@Query("total")int total,@Query("lastId")int lastId);
}
