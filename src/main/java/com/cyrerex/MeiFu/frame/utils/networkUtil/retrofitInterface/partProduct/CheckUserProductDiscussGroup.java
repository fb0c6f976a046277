/*
 * Declares an asynchronous GET to /product/checkUserProductDiscussGroup that also sends pid. Its
 * first argument goes out under the query key token, whatever the Java parameter is called.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CheckUserProductDiscussGroup {
    @GET("/product/checkUserProductDiscussGroup")
    void checkUserProductDiscussGroup(@Query("token")String uniqueId, @Query("pid")int pid, Callback<NetworkResponse> callback);
}
