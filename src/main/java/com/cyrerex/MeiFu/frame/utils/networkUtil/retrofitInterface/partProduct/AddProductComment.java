/*
 * Asynchronous Retrofit POSTs to /product/addProductComment with token, pid and content as
 * form-encoded fields.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddProductComment {
    /**.
     * 提交评论
     * @param token
     * @param pid
     * @param content
     * @param cb
     * @param cid : commentId
     */
    @FormUrlEncoded
    @POST("/product/addProductComment")
    void addProductComment(@Field("token") String token,
                           @Field("pid") int pid,
                           @Field("content") String content,
                           @Field("cid") int cid,
                           Callback<NetworkResponse> cb);

    /**
     * Same endpoint without the cid field; the four-field overload always sends cid because an int
     * can't be left out, so this one is the way to post with no cid at all.
     */
    @FormUrlEncoded
    @POST("/product/addProductComment")
    void addProductComment(@Field("token") String token, @Field("pid") int pid, @Field("content") String content, Callback<NetworkResponse> cb);
}
