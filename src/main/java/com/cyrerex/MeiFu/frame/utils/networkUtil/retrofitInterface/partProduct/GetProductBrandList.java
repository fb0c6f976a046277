/*
 * Asynchronous, parameterless Retrofit GET to /product/getProductActiveBrandList; the
 * NetworkResponse arrives via the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductBrandList {
    /**
     * 品牌分类
     * @param cb Cb.
     */
    @GET("/product/getProductActiveBrandList")
    void getProductActiveBrandList(Callback<NetworkResponse> cb);
}
