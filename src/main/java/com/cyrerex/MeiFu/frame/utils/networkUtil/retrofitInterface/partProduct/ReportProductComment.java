/*
 * Declares a Retrofit POST that reports a product comment; id and token are form-encoded into the
 * body, and the result arrives through the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**  
 *
 * 举报评论
 */
public interface ReportProductComment {

    @FormUrlEncoded
    @POST("/product/reportProductComment")
    void reportProductComment(@Field("id")int id, @Field("token") String token, Callback<NetworkResponse> callback);

}
