/*
 * Blocking GET to the system test endpoint with no parameters, returning the parsed
 * NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;

public interface Test {
    @GET("/system/test")
    NetworkResponse setUserMessageOpt();
}
