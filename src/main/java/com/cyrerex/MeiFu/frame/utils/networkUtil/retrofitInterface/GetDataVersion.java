/*
 * Retrofit endpoint for GET /system/getDataVersion, callable with or without a token query
 * parameter; each overload is asynchronous and reports to its Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetDataVersion {
    /**
     * 获取数据版本
     * @param cb
     */
    @GET("/system/getDataVersion")
    void getDataVersion(Callback<NetworkResponse> cb);
    @GET("/system/getDataVersion")
    void getDataVersion(@Query("token")String token, Callback<NetworkResponse> cb);

}
