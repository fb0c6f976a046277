/*
 * Declares an asynchronous GET that loads the comments of reading item id, paged with pageNum and
 * lastId sent as query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 获取阅读品的评论
 */
public interface GetReadComment {

    @GET("/Read/getReadComment")
    void getReadComment(@Query("id") int id, @Query("pageNum") int pageNum, @Query("lastId")int lastId, Callback<NetworkResponse> callback);

}
