/*
 * Declares one asynchronous GET that looks up community tags by name, paged with a lastId cursor.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The key argument is sent as the URL-encoded name query parameter.
 */
public interface Search {
        /**
     * 搜索社区分类
     */
    @GET("/community/getCommunityTagByName")
    void getCommunityTagByName(@Query("name") String key,
                               @Query("lastId") int lastId,
                               Callback<NetworkResponse> callback);
}
