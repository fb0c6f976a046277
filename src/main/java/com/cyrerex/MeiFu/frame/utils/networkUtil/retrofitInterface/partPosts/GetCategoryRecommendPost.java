/*
 * Blocking GET of recommended posts for category cid; it takes no total or lastId and returns
 * NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCategoryRecommendPost {
    @GET("/forum/getCategoryRecommendPost")
    NetworkResponse getCategoryRecommendPost(@Query("cid") int cid);
}
