/*
 * Declares one asynchronous GET with no parameters that lists community genres. No token is sent,
 * and the list arrives in the callback's NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface getCommunityGenreList {

    /**
     * 获取社区专区列表
     *
     * @param callback
     */
    @GET("/community/getCommunityGenreList")
    void getCommunityGenreList(Callback<NetworkResponse> callback);

}
