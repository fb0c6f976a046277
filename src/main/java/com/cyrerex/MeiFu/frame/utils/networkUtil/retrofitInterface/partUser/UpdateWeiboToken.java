package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Only a blocking form exists here. The call waits for the server's answer, so it cannot run on
 * the Android main thread.
 */
public interface UpdateWeiboToken {

    /***
     * 用户提交微博token
     * @param clientToken 用户token
     * @param weiboToken 微博token
     * @param type  微博添加类型 logged 登录 sync 同步 bind 绑定
     * @return NetworkResponse
     */
    @FormUrlEncoded
    @POST("/user/updateWeiboToken")
    NetworkResponse updateWeiboToken(@Field("token") String clientToken,
                                     @Field("weiboToken") String weiboToken,
                                     @Field("type") String type
    );
}
