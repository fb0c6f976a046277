/*
 * Declares two asynchronous form POSTs for a user's page. The first fetches basic info by numeric
 * uid and sends no token. The second fetches that user's community threads and also sends the
 * caller's token and a lastId cursor.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * uid and lastId are ints, so they are always sent as decimal fields, even when they are zero.
 */
public interface UserDetail {
    /**
     * 获取用户主页
     *
     * @param userId
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user/getUserBasicInfo")
    void getUserBasicInfo(@Field("uid") int userId,
                          Callback<NetworkResponse> callback
    );

    /**
     * 获取用户发布的帖子主页
     *
     * @param token
     * @param userId
     * @param lastId
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user/getUserCommunityThread")
    void getUserCommunityThread(@Field("token") String token,
                                @Field("uid") int userId,
                                @Field("lastId") int lastId,
                                Callback<NetworkResponse> callback
    );
}
