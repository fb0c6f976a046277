/*
 * Declares one asynchronous Retrofit POST that records a user sharing a free tryout product,
 * form-encoding the token, tid and pid into the request body.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**  
 *
 * 用户分享免费试用品(包括大家试用品和国际助美)
 */
public interface ProductTryoutShared {

    @FormUrlEncoded
    @POST("/product/productTryoutShared")
    void productTryoutShared(@Field("token")String token, @Field("tid") int tid, @Field("pid") int pid, Callback<NetworkResponse> callback);

}
