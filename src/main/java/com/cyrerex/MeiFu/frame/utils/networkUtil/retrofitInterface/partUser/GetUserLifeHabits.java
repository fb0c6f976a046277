/*
 * Fetches the user's life habits with a GET whose session token travels as a URL query parameter,
 * answered through the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserLifeHabits {

    @GET("/user/getUserLifeHabits")
    void getUserLifeHabits(@Query("token") String token,Callback<NetworkResponse> callback);
}
