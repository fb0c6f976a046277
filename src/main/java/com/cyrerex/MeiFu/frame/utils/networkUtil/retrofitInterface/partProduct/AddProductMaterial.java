/*
 * Declares one blocking form-encoded POST to /product/addProductMaterial, carrying token, content
 * and elementImg as body fields and returning the parsed NetworkResponse.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddProductMaterial {
    @FormUrlEncoded
    @POST("/product/addProductMaterial")
    NetworkResponse sentProductMaterial(@Field("token")String token,@Field("content") String content,@Field("elementImg")String elementImg);

}
