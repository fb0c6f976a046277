/*
 * Declares two asynchronous GETs that page through a thread's comments. One sends no token and the
 * other adds the caller's token to the query string.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetCommunityThreadComment {
    /**
     * This variant sends only cmid, total and lastId, so the request does not identify the caller.
     */
    @GET("/community/getCommunityThreadComment")
    void getCommunityThreadComment(@Query("cmid") int cmid,
                                   @Query("total") int total,
                                   @Query("lastId") int lastId,
                                   Callback<NetworkResponse> callback
    );

    /**
     * Sends the same request plus a token query parameter. Passing the token as the second
     * argument selects this overload.
     */
    @GET("/community/getCommunityThreadComment")
    void getCommunityThreadComment(@Query("cmid") int cmid,
                                   @Query("token") String token,
                                   @Query("total") int total,
                                   @Query("lastId") int lastId,
                                   Callback<NetworkResponse> callback
    );
}
