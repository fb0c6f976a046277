/*
 * Declares six overloads of one GET to the product list, each sending deviceId, pageNo and pageNum
 * as query parameters. They come in blocking and callback pairs, and four of them add uid and a
 * token. Java picks the overload from the argument types, so the token's declared type decides
 * which pair runs.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProduct {

    @GET("/product/getProductList")
    void getProduct(@Query("deviceId") String deviceId, @Query("pageNo") int pageNo, @Query("pageNum") int pageNum, Callback<NetworkResponse> cb);


    @GET("/product/getProductList")
    NetworkResponse getProduct(@Query("deviceId") String deviceId, @Query("pageNo") int pageNo, @Query("pageNum") int pageNum);
    //已登录
    @GET("/product/getProductList")
    NetworkResponse getProduct(@Query("deviceId") String deviceId, @Query("uid") int uid,
                               @Query("token") int token, @Query("pageNo") int pageNo,
                               @Query("pageNum") int pageNum);

    /**
     * Token typed int here; Retrofit writes it into the query as decimal text, so a token of 42 is
     * sent as token=42.
     */
    @GET("/product/getProductList")
    void getProduct(@Query("deviceId") String deviceId, @Query("uid") int uid,
                               @Query("token") int token, @Query("pageNo") int pageNo,
                               @Query("pageNum") int pageNum, Callback<NetworkResponse> cb);

    @GET("/product/getProductList")
    NetworkResponse getProduct(@Query("deviceId") String deviceId, @Query("uid") int uid,
                               @Query("token") String token, @Query("pageNo") int pageNo,
                               @Query("pageNum") int pageNum);

    /**
     * String-token callback variant; a String token argument resolves here rather than to the int
     * overload.
     */
    @GET("/product/getProductList")
    void getProduct(@Query("deviceId") String deviceId, @Query("uid") int uid,
                               @Query("token") String token, @Query("pageNo") int pageNo,
                               @Query("pageNum") int pageNum, Callback<NetworkResponse> cb);

}
