/*
 * Declares a Retrofit form POST that sends a token and a type code to the unlink endpoint. The
 * call returns at once, and the server's reply reaches the callback as a NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Type is passed through as a plain string without a check, so the caller must send one of the
 * codes the server expects.
 */
public interface UnAssociatePartner {
    /**
     * 取消绑定用户
     * @param unAssociateToken token
     * @param type 类型 0为删除用户 1为删除花姐
     */
    @FormUrlEncoded
    @POST("/user/unAssociatePartner")
    void unAssociatePartner(
            @Field("token") String unAssociateToken,
            @Field("type") String type,
            retrofit.Callback<NetworkResponse> callback
    );
}
