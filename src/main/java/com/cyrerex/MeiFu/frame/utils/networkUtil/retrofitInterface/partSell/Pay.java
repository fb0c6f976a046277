/*
 * Declares a form-encoded POST that requests WeChat Pay data for an order; the reply is parsed as
 * EncryptNetworkResponse, not the plain NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell;

import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 请求秒杀订单的微信支付
 */
public interface Pay {

    @FormUrlEncoded
    @POST("/buyout/requestWeiXinPay")
    void requestWeiXinPay(@Field("token") String token, @Field("order_id") String order_id, Callback<EncryptNetworkResponse> callback);

}
