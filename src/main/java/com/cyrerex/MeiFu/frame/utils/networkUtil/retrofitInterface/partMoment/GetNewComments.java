/*
 * Fetches comments for a post through three overloads of one endpoint: one pages by total and
 * lastId, one is keyed by uniqueId, uid, token and pid, and the third sends that keyed request
 * asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.PostDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetNewComments {
    @GET("/forum/getNewComment")
    NetworkResponse getNewComments(@Query("pid") int pid, @Query("total") int total, @Query("lastId") int lastId);
    @GET("/forum/getNewComment")
    NetworkResponse getNewComments(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") String token, @Query("pid") int pid);
    /**
     * The callback is typed to PostDetail, so the response body is converted into that entity
     * instead of NetworkResponse.
     */
    @GET("/forum/getNewComment")
    void getNewComments(@Query("uniqueId") String uniqueId, @Query("uid") int uid, @Query("token") String token, @Query("pid") int pid, Callback<PostDetail> callback);
}
