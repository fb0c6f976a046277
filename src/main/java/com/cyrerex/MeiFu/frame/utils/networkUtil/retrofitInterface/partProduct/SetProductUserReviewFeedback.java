/*
 * Declares one asynchronous Retrofit GET that records whether a user found a product review
 * useful; action and type go out as plain strings with no checking here.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 用户对评价反馈是否有用
 */
public interface SetProductUserReviewFeedback {
    @GET("/product/setProductUserReviewFeedback")
    void setProductUserReviewFeedback(@Query("token")String token, @Query("pid") int pid
            , @Query("review_id") int review_id, @Query("action") String action, @Query("type") String type, Callback<NetworkResponse> callback);
}
