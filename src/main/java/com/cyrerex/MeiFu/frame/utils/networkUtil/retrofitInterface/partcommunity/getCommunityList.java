/*
 * Declares one asynchronous request to the create-category path. It sends the token, title,
 * description, image, gid and type.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * All values travel in the query string of a GET rather than a form body. They are URL encoded, so
 * a long description makes the URL longer.
 */
public interface getCommunityList {

    /**
     * 创建社区分类列表
     * @param token
     * @param title
     * @param description
     * @param image
     * @param gid
     * @param type
     * @param callback
     */
    @GET("/community/createCommunityCategory")
    void getCommunityList(@Query("token") String token, @Query("title") String title,
                          @Query("description") String description,
                          @Query("image") String image,
                          @Query("gid") int gid,
                          @Query("type") String type,
                          Callback<NetworkResponse> callback);

}
