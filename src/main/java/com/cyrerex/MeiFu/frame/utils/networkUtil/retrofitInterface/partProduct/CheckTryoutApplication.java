/*
 * Asynchronous Retrofit POST to /product/checkTryoutApplication with token and the int tid as
 * form-encoded fields; both failures and the NetworkResponse reply come back through the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckTryoutApplication {
    /**.
     * 检测试用申请
     * @param token
     * @param tid
     * @param cb
     */
    @FormUrlEncoded
    @POST("/product/checkTryoutApplication")
    void checkTryoutApplication(  @Field("token") String token,
                                  @Field("tid") int tid,
                                  Callback<NetworkResponse> cb) ;
}
