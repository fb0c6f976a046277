/*
 * Marks one message read by id using a GET, not a POST; the id argument travels as the mid query
 * parameter.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SetReadIndividualMessage {

    @GET("/user/setReadIndividualMessage")
    void setReadIndividualMessage(@Query("token") String token,@Query("mid") String id,Callback<NetworkResponse> callback);
}
