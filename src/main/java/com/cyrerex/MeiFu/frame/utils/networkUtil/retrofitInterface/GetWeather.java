/*
 * Requests the weather for a city name from the strategy endpoint, either asynchronously through a
 * callback or as a blocking call that returns the response.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetWeather {
    @GET("/strategy/getWeather")
    void getWeather(@Query("city") String city, Callback<NetworkResponse> callback);
    @GET("/strategy/getWeather")
    NetworkResponse getWeather(@Query("city") String city);
}
