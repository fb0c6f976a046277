/*
 * Declares Retrofit calls that post the user's text content, with the session token, to the skin
 * consultation endpoint as form fields; each result reaches the callback asynchronously.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddSkinConsultation {

    @FormUrlEncoded
    @POST("/user/addSkinConsultation")
    void addSkinConsultation(@Field("token") String token,@Field("content") String content,Callback<NetworkResponse> callback);

    /**
     * Builds exactly the same request as addSkinConsultation: same path, same token and content
     * fields.
     */
    @FormUrlEncoded
    @POST("/user/addSkinConsultation")
    void sentStrategyComment(@Field("token") String token,@Field("content") String content,Callback<NetworkResponse> callback);
}
