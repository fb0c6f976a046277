/*
 * Declares an asynchronous form POST that asks for the token holder's unread message count. The
 * number arrives inside the NetworkResponse given to the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UserMessageNewCount {

    /**
     * 获取用户未读消息数量
     */
    @FormUrlEncoded
    @POST("/user/getNewMessageCount")
    void getMessageNewCount(@Field("token") String userToken,
                            Callback<NetworkResponse> callback
    );
}
