/*
 * Fetches one main post by id, with an overload that also sends the token. Both overloads block
 * and return NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetMainPost {
    @GET("/forum/getMainPost")
    NetworkResponse getMainPost(@Query("id")int id);
    @GET("/forum/getMainPost")
    NetworkResponse getMainPost(@Query("token")String token,@Query("id")int id);
}
