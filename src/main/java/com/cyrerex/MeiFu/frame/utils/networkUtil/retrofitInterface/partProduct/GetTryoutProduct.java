/*
 * Asynchronous Retrofit calls for the tryout endpoints: a token-only GET to
 * /product/getProductTryoutList, a form POST for details by tid, and two form POSTs to
 * /user/getUserTryout.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GetTryoutProduct {
    /**.
     * 试用品列表
     * @param token
     */
    @GET("/product/getProductTryoutList")
    void getProductTryoutList(@Query("token") String token,
                          Callback<NetworkResponse> cb) ;



    @FormUrlEncoded
    @POST("/product/getProductTryoutDetails")
    void getProductTryoutDetails(@Field("token") String token,
                                 @Field("tid") int tid,
                                 Callback<NetworkResponse> cb) ;


    @FormUrlEncoded
    @POST("/user/getUserTryout")
    void getUserTryout (@Field("token") String token,
                        @Field("total") int total,
                        @Field("lastId") int lastId,
                        Callback<NetworkResponse> cb) ;
    /**
     * Same as the overload above but without lastId; since an int field is always sent when
     * declared, this overload is the only way to reach the server with no lastId.
     */
    @FormUrlEncoded
    @POST("/user/getUserTryout")
    void getUserTryout (@Field("token") String token,@Field("total") int total,Callback<NetworkResponse> cb) ;



}
