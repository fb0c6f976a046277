/*
 * Declares overloads of getMyStrategy, each of which sends GET /strategy/getStrategy with
 * uniqueId, token, lastId and total, and some add filter and sort parameters. Java overload
 * resolution on the number and types of the arguments decides which query keys are sent.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetStrategy {

    @GET("/strategy/getStrategy")
    NetworkResponse getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("lastId") int lastId, @Query("total") int total);

    /**
     * Sends season, age, skin and sort as strings; the overload below is the same without sort.
     */
    @GET("/strategy/getStrategy")
    NetworkResponse getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("lastId") int lastId, @Query("total") int total, @Query("season") String season, @Query("age") String age, @Query("skin") String skin, @Query("sort") String sort);

    @GET("/strategy/getStrategy")
    NetworkResponse getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("lastId") int lastId, @Query("total") int total, @Query("season") String season, @Query("age") String age, @Query("skin") String skin);

    /**
     * Here sort is an int, so a call whose fifth argument is an int picks this overload. Retrofit
     * sends the number as decimal text, for example 2 becomes sort=2.
     */
    @GET("/strategy/getStrategy")
    NetworkResponse getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("lastId") int lastId, @Query("total") int total, @Query("sort") int sort);

    @GET("/strategy/getStrategy")
    void getMyStrategy(@Query("uniqueId") String uniqueId, @Query("token") String token, @Query("lastId") int lastId, @Query("total") int total, Callback<NetworkResponse> callback);
}
