/*
 * Retrofit endpoint that POSTs the token as a form-encoded field to /main/getMainList and returns
 * the NetworkResponse asynchronously through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetMainList {
    /**.
     * 首页列表信息
     **/
    @FormUrlEncoded
    @POST("/main/getMainList")
    void getMainList(@Field("token") String token,Callback<NetworkResponse> cb) ;
}
