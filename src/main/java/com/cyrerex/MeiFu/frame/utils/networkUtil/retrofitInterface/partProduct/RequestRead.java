/*
 * Declares a form-encoded Retrofit POST that applies for a product review task by pid and hands
 * the server's NetworkResponse to the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**  
 *
 * 应用明星试用分享的产品测评任务.
 */
public interface RequestRead {

    @FormUrlEncoded
    @POST("/product/requestRead")
    void requestRead(@Field("token")String token, @Field("pid") int pid, Callback<NetworkResponse> callback);

}
