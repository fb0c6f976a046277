/*
 * Fetches, with a GET that takes no parameters, the system's list of users who completed the exam,
 * answered through the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetCompleteExamUser {

    @GET("/system/getCompleteExamUser")
    void getCompleteExamUser(Callback<NetworkResponse> callback);
}
