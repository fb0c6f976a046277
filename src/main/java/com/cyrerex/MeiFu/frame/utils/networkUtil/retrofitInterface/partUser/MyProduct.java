/*
 * Lists the user's products with a GET whose query holds token, an int lastId and an int type,
 * answered through the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface MyProduct {

    @GET("/user/myProduct")
    void myProduct(@Query("token") String token,@Query("lastId") int lastId,@Query("type") int type,Callback<NetworkResponse> callback);
}
