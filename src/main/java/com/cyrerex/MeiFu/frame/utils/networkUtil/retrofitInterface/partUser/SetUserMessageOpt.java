/*
 * Changes one message option per call with a GET whose query carries token, the attribute name
 * attr and its new value, all as strings.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SetUserMessageOpt {

    @GET("/user/setUserMessageOpt")
    void setUserMessageOpt(@Query("token") String token,@Query("attr") String attr,@Query("value") String value,Callback<NetworkResponse> callback);
}
