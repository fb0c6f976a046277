package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The sync and async forms share one endpoint, and the int fields go out as their decimal text.
 * The first form blocks until the reply, so call it from a background thread. cycle is passed
 * through as given, so the caller builds the comma-separated months, for example 01,05,09.
 */
public interface UpdateUserPeriod {
    /**
     * 更新用户周期信息
     *
     * @param userToken
     * @param periodDuration 经期持续的时间，单位:天，如：4至5天
     * @param cycleDuration  经期周期，即多久来一次经期，4至5天来一次，想则会有两组值，即“4,5”
     * @param year           经期开始的年份
     * @param cycle          生理期时间，4个月一组，多个时间之间以逗号分隔，例如：01,05,09,首次输入的月份后后加4个月作为第二个时间，再加4个月为第三个时间
     * @return
     */
    @FormUrlEncoded
    @POST("/user/updateUserPeriod")
    NetworkResponse updateUserPeriod(@Field("token") String userToken,
                                     @Field("period_duration") int periodDuration,
                                     @Field("cycle_duration") int cycleDuration,
                                     @Field("year") int year,
                                     @Field("cycle") String cycle
    );

    /**
     * 更新用户周期信息
     *
     * @param userToken
     * @param periodDuration 经期持续的时间，单位:天，如：4至5天
     * @param cycleDuration  经期周期，即多久来一次经期，4至5天来一次，想则会有两组值，即“4,5”
     * @param year           经期开始的年份
     * @param cycle          生理期时间，4个月一组，多个时间之间以逗号分隔，例如：01,05,09,首次输入的月份后后加4个月作为第二个时间，再加4个月为第三个时间
     * @param callback
     */
    @FormUrlEncoded
    @POST("/user/updateUserPeriod")
    void updateUserPeriod(@Field("token") String userToken,
                          @Field("period_duration") int periodDuration,
                          @Field("cycle_duration") int cycleDuration,
                          @Field("year") int year,
                          @Field("cycle") String cycle,
                          Callback<NetworkResponse> callback
    );
}
