/*
 * Declares one asynchronous form POST that reports a thread comment by its numeric id. The
 * reporter is identified by the token.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Success or failure is known only from the NetworkResponse passed to the callback.
 */
public interface ReportCommunityThreadComment {
    /**
     * 举报 评论
     * @param id
     * @param token
     * @param callback
     */
    @FormUrlEncoded
    @POST("/community/reportCommunityThreadComment")
    void reportCommunityThreadComment(@Field("id") int id,
                                      @Field("token") String token,
                                      Callback<NetworkResponse> callback
    );
}
