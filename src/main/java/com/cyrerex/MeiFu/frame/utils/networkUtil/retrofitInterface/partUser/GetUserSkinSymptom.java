/*
 * Fetches the user's recorded skin symptoms with a GET that passes only the session token as a
 * query parameter.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserSkinSymptom {

    @GET("/user/getUserSkinSymptom")
    void getUserSkinSymptom(@Query("token") String token,Callback<NetworkResponse> callback);
}
