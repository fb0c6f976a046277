/*
 * Declares one asynchronous Retrofit GET that loads a page of a product's user reviews, sending
 * pid, token, lastId and selectType as URL query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 产品各星级评论的list
 */
public interface ProductUserReviewList {

    @GET("/product/getProductUserReviewList")
    void getProductUserReviewList(@Query("pid") int pid, @Query("token") String token, @Query("lastId") int lastId, @Query("selectType")int selectType, Callback<NetworkResponse> callback);



}
