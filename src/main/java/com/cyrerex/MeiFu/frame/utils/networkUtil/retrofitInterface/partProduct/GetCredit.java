/*
 * Asynchronous Retrofit GET to /product/getCredit with the token as a query parameter, returning
 * the NetworkResponse through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCredit {
    /**.
     * 用户积分
     * @param token
     * @param cb
     */
    @GET("/product/getCredit")
    void getCredit(@Query("token") String token,
                    Callback<NetworkResponse> cb) ;
}
