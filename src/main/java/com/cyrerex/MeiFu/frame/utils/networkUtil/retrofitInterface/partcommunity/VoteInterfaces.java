package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Vote calls post under /main, not /community. addVote sends all options in the one voteItem
 * string. The Java names differ from the wire names: itemid in addVoteUser and voteid in
 * deleteVote are both sent as cmid.
 */
public interface VoteInterfaces {

    /**
     * 增加投票调查
     * @param token
     * @param cmcid
     * @param image
     * @param content
     * @param voteItem
     * @param callback
     */
    @FormUrlEncoded
    @POST("/main/addVote")
    void addVote(@Field("token") String token,
                 @Field("cmcid") int cmcid,
                 @Field("image") String image,
                 @Field("content") String content,
                 @Field("voteItem") String voteItem,
                 Callback<NetworkResponse> callback);

    /**
     * 增加投票的选项
     * @param token
     * @param voteid
     * @param itemid
     * @param callback
     */
    @FormUrlEncoded
    @POST("/main/addVoteUser")
    void addVoteUser(@Field("token") String token,
                 @Field("voteId") int voteid,
                 @Field("cmid") int itemid,
                 Callback<NetworkResponse> callback);

    /**
     * 删除投票
     * @param token
     * @param voteid
     * @param callback
     */
    @FormUrlEncoded
    @POST("/main/deleteVote")
    void deleteVote(@Field("token") String token,
                     @Field("cmid") int voteid,
                     Callback<NetworkResponse> callback);
}
