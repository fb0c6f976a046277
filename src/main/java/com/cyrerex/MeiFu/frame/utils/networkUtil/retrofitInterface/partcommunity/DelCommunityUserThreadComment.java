/*
 * Declares one asynchronous form POST that deletes a thread comment by its id on behalf of the
 * token holder.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface DelCommunityUserThreadComment {

    /**
     * commentId comes before the token here, unlike most calls in this package. The int and String
     * types keep a swapped call from compiling.
     */
    @FormUrlEncoded
    @POST("/community/delCommunityUserThreadComment")
    void delCommunityUserThreadComment(@Field("commentId") int commentId,
                                       @Field("token") String userToken,
                                       Callback<NetworkResponse> callback
    );


}
