/*
 * Cancels a like on a reading item through one GET, offered as a blocking call and as a
 * callback-based call.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 取消阅读点赞
 */
public interface CancelReadLike {
    @GET("/Read/cancelReadLike")
    NetworkResponse cancelReadLike(@Query("token")String token, @Query("id") int id);

    /**
     * Returns at once; the callback receives the result.
     */
    @GET("/Read/cancelReadLike")
    void cancelReadLike(@Query("token")String token, @Query("id") int id, Callback<NetworkResponse> callback);

}
