/*
 * Asynchronous Retrofit POST to /product/getProductLibraryList carrying eleven form fields: fid,
 * bid, cid, price_id, eid, selectType, keyword, total, skinCode, token and type. The seven int
 * fields are primitives, so each is always sent and none can be omitted; the four strings and the
 * reply come through the same single call, with the NetworkResponse delivered to the Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ProductLibraryList {
    //  * 分类搜索产品
    //  * /product/getProductLibraryList
    @FormUrlEncoded
    @POST("/product/getProductLibraryList")
    void getProductLibraryList(@Field("fid") int fid,
                               @Field("bid") int bid,
                               @Field("cid") int cid,
                               @Field("price_id") int price_id,
                               @Field("eid") int eid,
                               @Field("selectType") int selectType,
                               @Field("keyword") String keyword,
                               @Field("total") int total,
                               @Field("skinCode") String skinCode,
                               @Field("token") String token,
                               @Field("type") String type,
                               Callback<NetworkResponse> cb);
}
