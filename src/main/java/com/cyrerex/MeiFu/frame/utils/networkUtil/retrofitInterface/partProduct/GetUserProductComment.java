/*
 * Declares GET /product/getUserProductComment with token and pid in two forms: the first blocks
 * and returns NetworkResponse, the second returns at once and calls back with the result.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserProductComment {

    @GET("/product/getUserProductComment")
    NetworkResponse getUserProductComment(@Query("token") String token, @Query("pid")int pid);
    @GET("/product/getUserProductComment")
    void getUserProductComment(@Query("token") String token, @Query("pid")int pid, Callback<NetworkResponse> callback);
}
