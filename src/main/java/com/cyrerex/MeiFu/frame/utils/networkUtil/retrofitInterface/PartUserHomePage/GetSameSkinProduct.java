/*
 * Asynchronous Retrofit GET to /main/getSameSkinProduct; its single method, getDataVersion, sends
 * skinCode and token as query parameters and answers through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetSameSkinProduct {
    /**.
     * 获得同肤专属资源。
     * @param skinCode 皮肤编码
     **/
    @GET("/main/getSameSkinProduct")
    void getDataVersion(@Query("skinCode") String skinCode,@Query("token") String token,Callback<NetworkResponse> cb) ;

}
