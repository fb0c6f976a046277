/*
 * Declares a parameterless asynchronous GET that returns the main list of all products for the
 * sell pager.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

/**  
 *
 * sell的mainPager请求的所有商品集合
 */
public interface Sell_MainPager {

    @GET("/buy/getBuyProductMainList")
    void getBuyProductMainList(Callback<NetworkResponse> callback);

}
