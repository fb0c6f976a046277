/*
 * Declares a blocking, paged GET to /product/getProductReview that sends lastId and total as query
 * parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetProductReview {
    @GET("/product/getProductReview")
     NetworkResponse getProductReview(@Query("lastId") int lastId, @Query("total") int total);
}
