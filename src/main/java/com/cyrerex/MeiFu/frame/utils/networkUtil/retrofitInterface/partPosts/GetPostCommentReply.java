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
     * Despite the shared method name, this overload calls getMainPostComment. A String first
     * argument selects it.
     */
    @GET("/forum/getMainPostComment")
    NetworkResponse getPostCommentReply(@Query("token") String token, @Query("id") int replyId, @Query("total") int offSet, @Query("lastId") int limit );
}
