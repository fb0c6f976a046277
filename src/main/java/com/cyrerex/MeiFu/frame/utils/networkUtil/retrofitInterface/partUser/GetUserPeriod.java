/*
 * Fetches period records for one year, either asynchronously parsed straight into UserCycles or
 * synchronously as a generic NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.UserCycles;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserPeriod {

    /**
     * The UserCycles callback type makes the converter build that class from the body.
     */
    @GET("/user/getUserPeriod")
    void getUserPeriod(@Query("token") String token, @Query("year") int year, Callback<UserCycles> callback);

    @GET("/user/getUserPeriod")
    NetworkResponse getUserPeriod(@Query("token") String token, @Query("year") int year);
}
