/*
 * Declares a form-encoded Retrofit POST that deletes the reading comment with the given id,
 * sending the user token with it in the body.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**  
 *
 * 删除阅读评论
 */
public interface DelReadComment {

    @FormUrlEncoded
    @POST("/Read/delReadComment")
    void delReadComment(@Field("token")String token, @Field("id") int id, Callback<NetworkResponse> callback);

}
