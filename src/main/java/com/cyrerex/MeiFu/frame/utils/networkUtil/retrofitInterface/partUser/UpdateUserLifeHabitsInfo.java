/*
 * Declares blocking and callback form POSTs to one endpoint that send a token, an attribute name
 * and an int value as url-encoded fields.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpdateUserLifeHabitsInfo {
    /**
     * Callback form; the response or error arrives later through the callback instead of a return
     * value.
     */
    @FormUrlEncoded
    @POST("/user/updateUserLifeHabitsInfo")
    void updateUserLifeHabitsInfo(@Field("token") String token, @Field("attr") String attr, @Field("value") int value,Callback<NetworkResponse> cb);

    @FormUrlEncoded
    @POST("/user/updateUserLifeHabitsInfo")
    NetworkResponse updateUserLifeHabitsInfo(@Field("token") String token, @Field("attr") String attr, @Field("value") int value);
}
