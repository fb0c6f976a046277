/*
 * Asynchronous, parameterless Retrofit GET to /product/getProductPriceList, answering through the
 * supplied Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetProductPriceList {
        /**
        *获取价格列表
        */
        @GET("/product/getProductPriceList")
        void getProductPriceList(Callback<NetworkResponse> cb) ;
}
