/*
 * Declares an asynchronous GET that fetches the product list for one skin care step, with
 * skinCareID and total sent as query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 获取护肤步骤的秒杀列表
 */
public interface getBuyoutList {

    @GET("/main/getSkinCareProcesureProductList")
    void getBuyoutList(@Query("skinCareID")int skinCareID, @Query("total")int total, Callback<NetworkResponse> callback);

}
