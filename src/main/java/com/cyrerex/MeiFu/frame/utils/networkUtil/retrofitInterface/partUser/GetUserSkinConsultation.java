/*
 * Pages through the user's skin consultations with a GET taking token, page size total and an int
 * lastId as query parameters.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetUserSkinConsultation {

    @GET("/user/getUserSkinConsultation")
    void getUserSkinConsultation(@Query("token") String token,@Query("total") int total,@Query("lastId") int lastId,Callback<NetworkResponse> callback);
}
