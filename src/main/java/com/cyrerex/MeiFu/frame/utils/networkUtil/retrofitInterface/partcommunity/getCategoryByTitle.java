/*
 * Declares three bindings to the same GET, which searches categories by title and pages by lastId.
 * Two of them block the calling thread and return the parsed NetworkResponse: one sends no token
 * and the other adds the caller's token. The third runs asynchronously and adds an isNew flag,
 * which is sent as the text true or false.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The returning forms do network I/O on the caller's thread, so call them from a background
 * thread.
 */
public interface getCategoryByTitle {
    /**
     * 获取分类列表
     *
     * @param title
     * @param lastId
     * @return
     */
    @GET("/community/getCategoryByTitle")
    NetworkResponse getCategoryByTitle(@Query("title") String title,
                                       @Query("lastId") int lastId
    );

    /**
     * 获取分类列表
     *
     * @param title
     * @param lastId
     * @param token
     * @return
     */
    @GET("/community/getCategoryByTitle")
    NetworkResponse getCategoryByTitle(@Query("title") String title,
                                       @Query("lastId") int lastId,
                                       @Query("token") String token
    );

    /**
     * 获取分类列表
     *
     * @param title
     * @param lastId
     * @param isNew
     * @param callback
     */
    @GET("/community/getCategoryByTitle")
    void getCategoryByTitle(@Query("title") String title,
                            @Query("lastId") int lastId,
                            @Query("isNew") boolean isNew,
                            Callback<NetworkResponse> callback
    );
}
