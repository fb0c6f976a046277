/*
 * Declares Retrofit requests to GET /forum/getPostDetail that differ only in which query
 * parameters they send and in how the result comes back. Methods returning NetworkResponse block
 * the calling thread and throw on failure. The void methods return at once and hand a PostDetail,
 * or the error, to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.PostDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetPostDetail {

    @GET("/forum/getPostDetail")
    NetworkResponse getPostDetail(@Query("pid")int pid);

    @GET("/forum/getPostDetail")
    NetworkResponse getPostDetail(@Query("token")String tokenId,@Query("pid")int pid);

    @GET("/forum/getPostDetail")
    void getPostDetail(@Query("uniqueId")String uniqueId,@Query("pid")int pid,Callback<PostDetail> callback);

    /**
     * Sends uniqueId, uid, token and pid together; the overload below sends the same keys but
     * blocks and returns NetworkResponse.
     */
    @GET("/forum/getPostDetail")
    void getPostDetail(@Query("uniqueId")String uniqueId,@Query("uid")int uid,@Query("token")String tokenId,@Query("pid")int pid,Callback<PostDetail> callback);
    @GET("/forum/getPostDetail")
    NetworkResponse getPostDetail(@Query("uniqueId")String uniqueId,@Query("uid")int uid,@Query("token")String tokenId,@Query("pid")int pid);

}
