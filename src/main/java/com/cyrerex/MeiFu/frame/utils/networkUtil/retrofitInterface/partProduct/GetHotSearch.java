/*
 * Two asynchronous Retrofit GETs: a parameterless one to /product/getProductSearchPromptHot, and
 * one to /product/getHotElementList sending the action argument under the isRand query name, plus
 * keyword.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetHotSearch {
    @GET("/product/getProductSearchPromptHot")
    void getProductSearchPromptHot(Callback<NetworkResponse> cb) ;


    @GET("/product/getHotElementList")
    void getHotElementList(@Query("isRand") int action,@Query("keyword") String keyword, Callback<NetworkResponse> cb) ;
}
