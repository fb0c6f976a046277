/*
 * Fetches a reading item's details by id through one GET with two overloads.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 获取阅读详情
 */
public interface GetReadDetail {

    @GET("/Read/getReadDetail")
    void getReadDetail(@Query("token")String token, @Query("id")int id, Callback<NetworkResponse> callback);

    /**
     * Sends only id, with no token query parameter.
     */
    @GET("/Read/getReadDetail")
    void getReadDetail(@Query("id")int id, Callback<NetworkResponse> callback);
}
