/*
 * Likes a reading item through one GET, offered in two forms.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 点赞阅读
 */
public interface AddReadLike {

    /**
     * Blocks the calling thread until the response arrives, so keep it off Android's main thread.
     */
    @GET("/Read/addReadLike")
    NetworkResponse addLike(@Query("token")String token, @Query("id") int id);

    @GET("/Read/addReadLike")
    void addLike(@Query("token")String token, @Query("id") int id, Callback<NetworkResponse> callback);
}
