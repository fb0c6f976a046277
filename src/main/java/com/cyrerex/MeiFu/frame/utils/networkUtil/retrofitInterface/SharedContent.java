/*
 * Asynchronous Retrofit POST to /user/sharedContent sending token, type, id and target as
 * form-encoded fields; id is a primitive int, so it is always sent, and the result arrives through
 * the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SharedContent {

    @FormUrlEncoded
    @POST("/user/sharedContent")
    void sharedContent(@Field("token") String token,
                       @Field("type") String type,
                       @Field("id") int id,
                       @Field("target") String target,
                       Callback<NetworkResponse> cb);


}
