/*
 * Declares an asynchronous form-encoded POST to /product/addUserProductDiscussGroup with token and
 * pid; the call returns at once, and the result or the error arrives in the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddUserProductDiscussGroup {
    @FormUrlEncoded
    @POST("/product/addUserProductDiscussGroup")
    void addUserProductDiscussGroup(@Field("token")String token, @Field("pid")int pid, Callback<NetworkResponse> callback);
}
