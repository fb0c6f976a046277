/*
 * Retrofit interface for GET /product/getProductByType, sending uniqueId, total, lastId, id,
 * sortType and sort as query parameters. It is declared once as a blocking call returning
 * NetworkResponse and once as an asynchronous call with a Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductByType {
    @GET("/product/getProductByType")
    NetworkResponse getProductByType(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("id") int id, @Query("sortType") String sortType, @Query("sort") String sort);

    @GET("/product/getProductByType")
    void getProductByType(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("id") int id, @Query("sortType") String sortType, @Query("sort") String sort, Callback<NetworkResponse> callback);
}
