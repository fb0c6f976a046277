/*
 * Declares a read and a save for a community category's base info. Both are asynchronous form
 * POSTs keyed by the token and cmcid, and both deliver a NetworkResponse to the callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CategoryManger {

    /**
     * Reads the category identified by cmcid. No description or image is sent.
     */
    @FormUrlEncoded
    @POST("/community/getCommunityCategoryBaseInfo")
    void getCommunityCategoryBaseInfo(@Field("token") String userToken,
                                      @Field("cmcid") int cmcid,
                                      Callback<NetworkResponse> callback
    );


    /**
     * Writes desc and image for cmcid in a single request. The image is passed as a string field,
     * not uploaded as a file.
     */
    @FormUrlEncoded
    @POST("/community/saveCommunityCategoryBaseInfo")
    void saveCommunityCategoryBaseInfo(@Field("token") String token,
                                       @Field("cmcid") int cmcid,
                                       @Field("desc") String desc,
                                       @Field("image") String image,
                                       Callback<NetworkResponse> callback
    );

}
