/*
 * Declares an asynchronous Retrofit GET that applies for a two-week trial pack of product pid,
 * sending the token as a query parameter.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**  
 *
 * 申请两周试用装
 */
public interface TwoApplaySkinMatch {

    @GET("/product/applySkinMatch")
    void applySkinMatch(@Query("pid")int pid, @Query("token")String token, Callback<NetworkResponse> callback);

}
