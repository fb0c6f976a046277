/*
 * Declares GET /strategy/getStrategyDetail with token and strategyId. The blocking form returns
 * NetworkResponse, while the asynchronous form has the body converted to a StrategyDetail for the
 * Callback.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyDetail;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GetStrategyDetail {
    @GET("/strategy/getStrategyDetail")
    NetworkResponse getStrategyDetail(@Query("token") String token,@Query("strategyId")int strategyId);

    @GET("/strategy/getStrategyDetail")
    void getStrategyDetail(@Query("token") String token,@Query("strategyId")int strategyId, Callback<StrategyDetail> callback);

}
