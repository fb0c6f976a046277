/*
 * Lists the user's categories with a GET carrying token and an int lastId in the query, answered
 * via the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MyCategory {

    @GET("/user/myCategory")
    void myCategory(@Query("token") String token,@Query("lastId") int lastId,Callback<NetworkResponse> callback);
}
