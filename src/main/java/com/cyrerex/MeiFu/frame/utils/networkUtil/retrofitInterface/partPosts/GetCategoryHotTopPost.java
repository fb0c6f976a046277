/*
 * Blocking GET of the hot top posts for category cid, returned as a parsed NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCategoryHotTopPost {
    @GET("/forum/getCategoryHotTopPost")
    NetworkResponse getCategoryHotTopPost(@Query("cid")int cid);
}
