/*
 * Declares one Retrofit GET, in two overloads, that marks a product as used but unsatisfying,
 * sending token, id and score as query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 标记已经使用但不满意
 */
public interface SetIsUse {

    @GET("/product/setIsUse")
    void setIsUse(@Query("token")String token, @Query("id") int id, @Query("score") int score, @Query("comment") String comment, Callback<NetworkResponse> callback);

    /**
     * Leaves out the comment parameter entirely.
     */
    @GET("/product/setIsUse")
    void setIsUse(@Query("token")String token, @Query("id") int id, @Query("score") int score, Callback<NetworkResponse> callback);

}
