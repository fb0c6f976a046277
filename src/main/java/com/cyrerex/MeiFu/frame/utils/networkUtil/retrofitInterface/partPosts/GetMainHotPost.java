/*
 * Loads main hot posts asynchronously. The first argument, though named type, is sent as the total
 * query parameter, together with lastId.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetMainHotPost {

    @GET("/forum/getMainHotPost")
    void getMainHotPost(@Query("total") int type, @Query("lastId") int lastId, Callback<NetworkResponse> responseCallback);
}
