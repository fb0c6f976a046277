/*
 * Retrofit interface for GET /product/getProductByFunc with six query parameters: uniqueId, total,
 * lastId, id, sortType and sort. One overload blocks for a NetworkResponse, and the other answers
 * through a Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductByFunc {
    @GET("/product/getProductByFunc")
    NetworkResponse getProductByFunc(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("id") int id, @Query("sortType") String sortType, @Query("sort") String sort);

    @GET("/product/getProductByFunc")
    void getProductByFunc(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("id") int id, @Query("sortType") String sortType, @Query("sort") String sort, Callback<NetworkResponse> callback);
}
