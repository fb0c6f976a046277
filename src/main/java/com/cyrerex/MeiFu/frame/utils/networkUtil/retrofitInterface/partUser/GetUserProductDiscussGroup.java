/*
 * Declares blocking and callback GETs to one endpoint, both sending a token, a total count and
 * lastId as query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserProductDiscussGroup {
    @GET("/user/getUserProductDiscussGroup")
    NetworkResponse getUserProductDiscussGroup(@Query("token")String token, @Query("total") int total, @Query("lastId") int lastId);

    /**
     * Callback variant; it returns immediately and later passes the parsed response or the error
     * to the callback.
     */
    @GET("/user/getUserProductDiscussGroup")
    void getUserProductDiscussGroup(@Query("token")String token, @Query("total") int total, @Query("lastId") int lastId, Callback<NetworkResponse> cb);

}
