/*
 * Declares one asynchronous GET that fetches the recommended category ids for the genre given by
 * gid. No user token is sent.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface getAllRecommendCategoryIdByGenre {

    /**
     * 获取某一个分类下的推荐列表
     * @param gid
     * @param callback
     */
    @GET("/community/getAllRecommendCategoryIdByGenre")
    void getAllRecommendCategoryIdByGenre(@Query("gid") int gid,
                              Callback<NetworkResponse> callback);
}
