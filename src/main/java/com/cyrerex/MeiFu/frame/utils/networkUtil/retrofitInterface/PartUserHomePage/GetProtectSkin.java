/*
 * Asynchronous Retrofit GET to /main/getRecommendData, paged by pageNumber; the int is always
 * sent, so page 0 is passed explicitly rather than omitted.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProtectSkin {
    /**
     * 保护皮肤推荐数据
     * @param pageNumber  页码
     * @param cb
     */
    @GET("/main/getRecommendData")
    void getProtectSkin(@Query("pageNumber") int pageNumber,Callback<NetworkResponse> cb) ;
}
