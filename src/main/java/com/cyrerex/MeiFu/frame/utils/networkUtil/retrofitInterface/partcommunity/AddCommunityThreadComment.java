/*
 * Declares one asynchronous form POST that adds a comment to a community thread. It sends the
 * token, cmid, content text and oid as form fields.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * cmid and oid are ints and always go out as decimal strings. Content travels in the request body,
 * so long text is not bound by URL length.
 */
public interface AddCommunityThreadComment {
    /**
     * 添加 社区评论
     * @param token
     * @param cmid
     * @param content
     * @param oid
     * @param callback
     */
    @FormUrlEncoded
    @POST("/community/addCommunityThreadComment")
    void addCommunityThreadComment(@Field("token") String token,
                                   @Field("cmid") int cmid,
                                   @Field("content") String content,
                                   @Field("oid") int oid,
                                   Callback<NetworkResponse> callback
    );
}
