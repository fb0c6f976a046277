/*
 * Two GETs that each take only a versionNo query: one reads skin data under the Strategy path, the
 * other skin care procedure data under the main path.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetSkinTestResultData {

    @GET("/Strategy/getSkinData")
    void getSkinTestResultData(@Query("versionNo") String versionNo, Callback<NetworkResponse> callback);

    /**
     * Served under /main, unlike its sibling call under /Strategy.
     */
    @GET("/main/getSkinCareProcesureData")
    void getSkinCareProcesureData(@Query("versionNo") String versionNo,Callback<NetworkResponse> callback);
}
