/*
 * Declares an asynchronous GET for the reading list, paged by the total and lastId query
 * parameters, with no user token sent.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 *
 * 获取阅读列表
 */
public interface GetNewRead {

    @GET("/read/getNewRead")
    void getNewRead(@Query("total") int total, @Query("lastId")int lastId, Callback<NetworkResponse> callback);

}
