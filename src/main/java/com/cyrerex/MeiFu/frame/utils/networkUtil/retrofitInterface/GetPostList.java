/*
 * Retrofit interface with four overloads of GET /forum/getNewPost. A blocking form and a Callback
 * form send uniqueId and page, and another blocking and Callback pair also sends uid and token.
 * All of them yield NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetPostList {

    @GET("/forum/getNewPost")
    NetworkResponse getPostList(@Query("uniqueId") String uniqueId, @Query("page") int page);

    /**
     * Token is an int in these two overloads and is written into the query as its decimal text,
     * whereas the other interfaces send token as a String.
     */
    @GET("/forum/getNewPost")
    NetworkResponse getPostList(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") int token, @Query("page") int page);

    @GET("/forum/getNewPost")
    void getPostList(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") int token, @Query("page") int page, Callback<NetworkResponse> callback);

    @GET("/forum/getNewPost")
    void getPostList(@Query("uniqueId") String uniqueId, @Query("page") int page, Callback<NetworkResponse> callback);
}
