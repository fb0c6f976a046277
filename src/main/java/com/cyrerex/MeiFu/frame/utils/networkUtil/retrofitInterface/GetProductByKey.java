/*
 * Retrofit interface for GET /product/getProductByKey. It sends a String key, which Retrofit
 * URL-encodes into the query together with uniqueId, total, lastId, sortType and sort. The
 * blocking and Callback forms both yield NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductByKey {
    @GET("/product/getProductByKey")
    NetworkResponse getProductByKey(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("key") String key, @Query("sortType") String sortType, @Query("sort") String sort);

    @GET("/product/getProductByKey")
    void getProductByKey(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("key") String key, @Query("sortType") String sortType, @Query("sort") String sort, Callback<NetworkResponse> callback);
}
