/*
 * Pages through the user's collected products with a GET carrying token, page size total and
 * lastId as query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 获取个人收藏信息
 */
public interface GetUserCollectionProduct {

    /**
     * lastId is a long here, unlike the int lastId of the other paged user queries.
     */
    @GET("/user/getUserCollectionProduct")
    void userCollectionProduct(@Query("token") String token, @Query("total") int total, @Query("lastId") long lastId, Callback<NetworkResponse> callback);
}
