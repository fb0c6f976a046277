/*
 * Retrofit interface for GET /product/getProductByElement, sending uniqueId, total, lastId, id,
 * sortType and sort as query values. The blocking method returns NetworkResponse. The Callback
 * method delivers it later, or passes a RetrofitError to failure.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductByElement {
    @GET("/product/getProductByElement")
    NetworkResponse getProductByElement(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("id") int id, @Query("sortType") String sortType, @Query("sort") String sort);

    @GET("/product/getProductByElement")
    void getProductByElement(@Query("uniqueId") String uniqueId, @Query("total") int total, @Query("lastId") int lastId, @Query("id") int id, @Query("sortType") String sortType, @Query("sort") String sort, Callback<NetworkResponse> callback);
}
