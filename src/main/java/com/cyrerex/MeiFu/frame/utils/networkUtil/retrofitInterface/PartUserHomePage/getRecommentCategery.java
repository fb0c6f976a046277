/*
 * Asynchronous Retrofit GET to /Read/getReadListByCategory, filtered by categoryID and continued
 * from lastId, the id of the last article already fetched, which pages the list.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface getRecommentCategery {
    /**.
     * 按分类获取文章列表
     * lastId 为最后获取文章的id
     **/
    @GET("/Read/getReadListByCategory")
    void getRecommentCategery(@Query("categoryID") int categoryID,@Query("lastId") String  lastId, Callback<NetworkResponse> cb) ;



}
