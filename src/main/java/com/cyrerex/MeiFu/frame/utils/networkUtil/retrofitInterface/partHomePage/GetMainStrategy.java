/*
 * Loads main strategies for a token, city and day through callbacks only. Two overloads call the
 * same endpoint, one with the fuller query set and one with the shorter.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partHomePage;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetMainStrategy {
    /**
     * The last int, named endId, is sent as the dayNum query parameter, together with type.
     */
    @GET("/strategy/getMainStrategy")
    void getMainStrategy(@Query("token")String token,@Query("city")String city,@Query("type")String type,@Query("day")String day,@Query("dayNum")int endId,Callback<NetworkResponse> callback);
    @GET("/strategy/getMainStrategy")
    void getMainStrategy(@Query("token")String token,@Query("city")String city,@Query("day")String day,Callback<NetworkResponse> callback);
}
