/*
 * Counterpart of the add request: an asynchronous form-encoded POST of token and pid to
 * /product/cancelUserProductDiscussGroup, with the NetworkResponse or the failure delivered
 * through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CancelUserProductDiscussGroup {
    @FormUrlEncoded
    @POST("/product/cancelUserProductDiscussGroup")
    void cancelUserProductDiscussGroup(@Field("token")String token, @Field("pid")int pid, Callback<NetworkResponse> callback);
}
