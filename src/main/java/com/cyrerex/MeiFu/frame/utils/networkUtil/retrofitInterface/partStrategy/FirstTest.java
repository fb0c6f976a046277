/*
 * Groups three product queries: a form POST for analysis results and two GETs for hot products and
 * hot brands, each delivering a NetworkResponse asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface FirstTest {

    /**
     * The categoryString argument is sent as the pid field and id as brand_id.
     */
    @FormUrlEncoded
    @POST("/product/analysisList")
    void analysisList(@Field("key") String key,@Field("pid") String categoryString,@Field("brand_id") String id,Callback<NetworkResponse> callback);

    /**
     * The argument named token fills the brand_id query parameter and limit fills total.
     */
    @GET("/product/getHotProductList")
    void getHotProductList(@Query("brand_id") String token,@Query("total") int limit,Callback<NetworkResponse> callback);

    /**
     * isRand appears in the query string as true or false.
     */
    @GET("/product/getHotBrandList")
    void getHotBrandList(@Query("isRand") boolean isRand,Callback<NetworkResponse> callback);
}
