package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Both overloads share one path; the token variant puts token second, between pid and total. total
 * and lastId are ints, so they are always sent.
 */
public interface GetProductComment {
    /**
     * 获取某一产品的评论列表(带token的)
     * @param pid
     * @param total
     * @param lastId
     * @param token
     * @param cb
     */
    @GET("/product/getProductComment")
    void getProductComment(@Query("pid")int pid,
                           @Query("token") String token,
                           @Query("total")int total,
                           @Query("lastId") int lastId,
                           Callback<NetworkResponse> cb) ;

    /**
     * 获取某一产品的评论列表(不带token的)
     * @param pid
     * @param total
     * @param lastId
     * @param cb
     */
    @GET("/product/getProductComment")
    void getProductComment(@Query("pid")int pid,
                           @Query("total")int total,
                           @Query("lastId") int lastId,
                           Callback<NetworkResponse> cb) ;
}
