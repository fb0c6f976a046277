/*
 * Declares an asynchronous GET that pages through a user's collected reading items.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * All three values go in the query string. lastId is a long here, unlike the int ids in sibling
 * interfaces, so large ids are sent intact.
 */
public interface UserCollectionRead {
    /**
     * 获取用户参与项目的收藏阅读
     *
     * @param token
     * @param total
     * @param lastId
     * @param callback
     */
    @GET("/user/getUserCollectionRead")
    void userCollectionRead(@Query("token") String token,
                            @Query("total") int total,
                            @Query("lastId") long lastId,
                            retrofit.Callback<NetworkResponse> callback
    );
}
