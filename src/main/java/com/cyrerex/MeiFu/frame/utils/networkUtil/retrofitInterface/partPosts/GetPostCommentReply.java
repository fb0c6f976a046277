package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GetPostCommentReply {

    /**
     * The second argument is sent as total and the third as lastId.
     */
    @GET("/forum/getPostCommentReply")
    NetworkResponse getPostCommentReply(@Query("id") int replyId, @Query("total") int offSet, @Query("lastId") int limit );

    /**
     * The same request with the user's token. A String first argument selects it.
     */
    @GET("/forum/getPostCommentReply")
    NetworkResponse getPostCommentReply(@Query("token") String token, @Query("id") int replyId, @Query("total") int offSet, @Query("lastId") int limit );
}
