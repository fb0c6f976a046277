/*
 * Declares three GETs to the timeline endpoint: a blocking one with uid and total only, and
 * blocking and callback ones that also send a token.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetTimeLine {
    @GET("/user/getTimeline")
    NetworkResponse getTimeline(@Query("uid") int userId, @Query("total") int total);


    //以登陆
    @GET("/user/getTimeline")
    NetworkResponse getTimeline(@Query("uid") int userId, @Query("token") String token,
                                @Query("total") int total);

    /**
     * Callback form of the token variant; it returns at once and reports the response or error
     * later.
     */
    @GET("/user/getTimeline")
    void getTimeline(@Query("uid") int userId, @Query("token") String token,
                                @Query("total") int total, Callback<NetworkResponse> cb);

}
