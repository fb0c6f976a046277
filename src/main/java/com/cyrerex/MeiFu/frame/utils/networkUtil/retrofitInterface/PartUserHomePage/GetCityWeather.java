/*
 * Retrofit endpoint that asynchronously requests GET /main/getCityWeather with token and city sent
 * as query parameters, delivering the NetworkResponse to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCityWeather {
    /**.
     * 天气预报
     **/
    @GET("/main/getCityWeather")
    void getCityWeather(@Query("token")String token,@Query("city")String city,Callback<NetworkResponse> cb) ;
}
