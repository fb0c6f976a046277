/*
 * Retrofit interface for GET /product/getProductList, sending lastId and hadSum without uniqueId,
 * in blocking and Callback forms.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductList {
    @GET("/product/getProductList")
    NetworkResponse getProductList(@Query("lastId") int lastId, @Query("hadSum") int hadSum);

    @GET("/product/getProductList")
    void getProductList(@Query("lastId") int lastId, @Query("hadSum") int hadSum, Callback<NetworkResponse> callback);

    /**
     * searchProduct calls the same path with an extra key query parameter, so listing and
     * searching differ only by whether key is sent.
     */
    @GET("/product/getProductList")
    NetworkResponse searchProduct(@Query("key") String key, @Query("lastId") int lastId, @Query("hadSum") int hadSum);

    @GET("/product/getProductList")
    void searchProduct(@Query("key") String key, @Query("lastId") int lastId, @Query("hadSum") int hadSum, Callback<NetworkResponse> callback);
}
