/*
 * Asynchronous Retrofit POST to /product/addProductSearchUserKeyword sending the token and the
 * searched keyword as form-encoded fields; the server's reply reaches the Callback as a
 * NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddProductSearchUserKeyword {
    /**.
     * 提交产品搜索的关键字
     * @param token
     * @param key  提交的产品的关键字
     * @param cb
     *
     */
    @FormUrlEncoded
    @POST("/product/addProductSearchUserKeyword")
    void addProductSearchUserKeyword(@Field("token") String token,
                           @Field("key") String key,
                           Callback<NetworkResponse> cb);
}
