package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 社区接口
 */
public interface CommunityInterfaces {
    // 社区中最热话题接口
    String TYPE_HOT = "hot";
    // 社区中最新推荐接口
    String TYPE_RECOMMEND = "recommend";
    // 社区中最新举报的帖子接口
    String TYPE_REPORTED = "reported";
    // 社区中所有帖子接口
    String TYPE_ALL = "all";
    // 社区中关注的帖子接口
    String TYPE_ATTENTION = "attention";
    //获取收藏的社区帖子接口
    String THREAD_COLLECTION = "threadCollection";
    //获取商品的社区帖子接口
    String TYPE_PRODUCT = "product";


    /**
     * Like the other TYPE_ constants, this is the literal text sent as the type query of
     * getCommunityList. It goes into the URL unchanged, so editing the string changes the request
     * itself.
     */
    String TYPE_ALLPRODUCT = "allProduct";

    /**
     * 发布新的社区帖子
     * @param token
     * @param cmcid
     * @param image
     * @param content
     * @param type
     * @param tagIds
     * @param tagCustom
     * @param callback
     */
    @FormUrlEncoded
    @POST("/community/addCommunityThread")
    void addCommunityThread(@Field("token") String token,
                            @Field("cmcid") int cmcid,
                            @Field("image") String image,
                            @Field("content") String content,
                            @Field("type") String type,
                            @Field("tag_ids") String tagIds,
                            @Field("tag_custom") String tagCustom,
                            Callback<NetworkResponse> callback
    );


    /**
     * 发布社区带vote的投票
     * @param token
     * @param cmcid
     * @param image
     * @param content
     */
    @FormUrlEncoded
    @POST("/community/addCommunityThread")
    void addCommunityThread(@Field("token") String token,
                            @Field("cmcid") int cmcid,
                            @Field("image") String image,
                            @Field("content") String content,
                            Callback<NetworkResponse> callback
    );

    /**
     * 获取社区帖子列表
     *
     * @param token
     * @param type  分类 hot:热点话题 recommend:最新推荐 reported:举报的帖子 attention:关注的帖子
     */

    @GET("/community/getCommunityList")
    void getCommunityList(@Query("token") String token, @Query("type") String type,
                          @Query("cmcid") int cmcid, @Query("total") int total,
                          @Query("lastId") int lastId,
                          @Query("isFirst") int isFirst,
                          Callback<NetworkResponse> callback
    );

    /**
     * This overload also sends collectionId and categoryType. The int queries are primitives, so
     * they are always present in the URL. A caller with nothing to filter still sends a number,
     * such as 0, and never omits the query. The compiler picks the overload from the argument
     * list, not Retrofit.
     */
    @GET("/community/getCommunityList")
    void getCommunityList(@Query("token") String token, @Query("type") String type,
                          @Query("cmcid") int cmcid, @Query("collectionId") int collectionId,
                          @Query("total") int total,
                          @Query("lastId") int lastId,
                          @Query("isFirst") int isFirst,
                          @Query("categoryType") String categoryType,
                          Callback<NetworkResponse> callback
    );

    /**
     * 商品列表
     * @param token
     * @param type
     * @param cmcid
     * @param total
     * @param lastId
     * @param isFirst
     * @param callback
     */
    @GET("/community/getCommunityList")
    void getCommunityListProduct(@Query("token") String token, @Query("type") String type,
                                 @Query("cmcid") int cmcid,
                                 @Query("total") int total,
                                 @Query("lastId") int lastId,
                                 @Query("isFirst") int isFirst,
                                 Callback<NetworkResponse> callback
    );

    /**
     * This is the same as the overload above without collectionId. getCommunityListProduct has
     * exactly the parameter list of the first getCommunityList. Java cannot overload on identical
     * signatures, so that variant needs its own name.
     */
    @GET("/community/getCommunityList")
    void getCommunityList(@Query("token") String token, @Query("type") String type,
                          @Query("cmcid") int cmcid,
                          @Query("total") int total,
                          @Query("lastId") int lastId,
                          @Query("isFirst") int isFirst,
                          @Query("categoryType") String categoryType,
                          Callback<NetworkResponse> callback
    );


    /**
     * 获取社区分类列表
     *
     * @param token
     * @param type   0:返回默认分组的社区分类列表 1:返回关注的社区分类列表
     * @param lastId 上页列表中最后一条帖子id
     * @param data   根据用户选择的分类id获取所对应的社区分类列表，32位的NSString类型，NSString中存储的内容为json（实例：{"categoryId":["1","2","3"]}）
     */
    @FormUrlEncoded
    @POST("/community/getCommunityCategoryList")
    void getCommunityCategory(@Field("token") String token,
                              @Field("type") String type,
                              @Field("lastId") int lastId,
                              @Field("data") String data,
                              Callback<NetworkResponse> callback
    );

    /**
     * The second form of the category list sends data and total in place of lastId. The two
     * overloads differ only in where the int sits. (token, type, 5, data, cb) sends lastId=5,
     * while (token, type, data, 5, cb) sends total=5. Swapping the arguments silently switches the
     * request.
     */
    @FormUrlEncoded
    @POST("/community/getCommunityCategoryList")
    void getCommunityCategory(@Field("token") String token,
                              @Field("type") String type,
                              @Field("data") String data,
                              @Field("total") int total,
                              Callback<NetworkResponse> callback
    );


    /**
     * 根据用户选择的分类id获取所对应的社区分类列表
     */
    @FormUrlEncoded
    @POST("/community/getCommunityCategoryByIds")
    void getCommunityCategoryByIds(@Field("token") String userToken,
                                   @Field("cmcid") String cmcid,
                                   Callback<NetworkResponse> callback
    );

    /**
     * 关注或取消关注社区分类
     *
     * @param cmcid    社区分类id
     * @param token    用户token
     * @param type     0:取消关注 1:关注
     * @param callback 回调
     */
    @FormUrlEncoded
    @POST("/community/attention")
    void doAttention(@Field("cmcid") int cmcid, @Field("token") String token,
                     @Field("type") String type,
                     Callback<NetworkResponse> callback);


    /**
     * 社区帖子点赞
     *
     * @param token    用户token
     * @param cmid     社区帖子id
     * @param callback 回调
     */
    @GET("/community/addCommunityThreadLike")
    void addCommunityThreadLike(@Query("token") String token, @Query("cmid") int cmid,
                                Callback<NetworkResponse> callback);

    //商品点赞
    @GET("/community/addCommunityThreadLike")
    void addCommunityThreadLikeProduct(@Query("token") String token, @Query("pid") int pid,
                                       Callback<NetworkResponse> callback);

    /**
     * 社区帖子取消赞
     *
     * @param token    用户token
     * @param cmid     社区帖子id
     * @param callback 回调
     */
    @GET("/community/cancelCommunityThreadLike")
    void cancelmunityThreadLike(@Query("token") String token, @Query("cmid") int cmid,
                                Callback<NetworkResponse> callback);

    //商品取消赞
    @GET("/community/cancelCommunityThreadLike")
    void cancelmunityThreadLikeProduct(@Query("token") String token, @Query("pid") int pid,
                                       Callback<NetworkResponse> callback);

    /**
     * 删除社区帖子(用于自己发布的帖子)
     *
     * @param userToken
     * @param cmid         帖子Id
     * @param callback     回调
     */
    @GET("/community/delCommunityUserThread")
    void delCommunityUserThread(@Query("token") String userToken,
                                @Query("cmid") int cmid,
                                Callback<NetworkResponse> callback
    );

    /**
     * 删除社区帖子(用于删除非自己发布的帖子)
     *
     * @param userToken
     * @param cmid         帖子Id
     * @param callback     回调
     */
    @GET("/community/delCommunityOtherUserThread")
    void delCommunityOtherUserThread(@Query("token") String userToken,
                                     @Query("cmid") int cmid,
                                     Callback<NetworkResponse> callback
    );

    /**
     * 设置社区其实默认分类
     *
     * @param callback
     */
    @GET("/community/getAllCommunityCategoryIdList")
    void getAllCommunityCategoryIdList(Callback<NetworkResponse> callback);
//加载帖子详情

    /**
     * 读取帖子详情
     *
     * @param userToken 用户token
     * @param cmId      文章id
     * @param callback  回调
     */
    @GET("/community/getCommunityThread")
    void getCommunityThread(@Query("token") String userToken,
                            @Query("cmid") int cmId,
                            Callback<NetworkResponse> callback
    );

    /**
     * 获取用户社区帖子列表
     *
     * @param userToken 用户token
     * @param total     获取条数
     * @param lastId    上页列表中最后一条帖子id
     * @param callback  回调
     */
    @FormUrlEncoded
    @POST("/user/getUserCommunityThread")
    void getUserCommunityThread(@Field("token") String userToken,
                                @Field("total") int total,
                                @Field("lastId") int lastId,
                                Callback<NetworkResponse> callback
    );

    /**
     * 获取我点赞的帖子列表
     *
     * @param userToken 用户token
     * @param total     获取条数
     * @param lastId    上页列表中最后一条帖子id
     * @param callback  回调
     */
    @FormUrlEncoded
    @POST("/user/getUserCommunityThreadLiked")
    void getUserCommunityThreadLiked(@Field("token") String userToken,
                                     @Field("total") int total,
                                     @Field("lastId") int lastId,
                                     Callback<NetworkResponse> callback
    );

    /**
     * A GET with no parameters at all. Nothing from the caller, not even the token, goes out
     * through this method.
     */
    @GET("/community/getReadToday")
    void getReadToday(Callback<NetworkResponse> callback
    );

    //举报帖子

    /**
     * 举报社区帖子
     *
     * @param token    用户token
     * @param cmid     社区帖子id
     * @param callback 回调
     */
    @GET("/community/reportCommunityThread")
    void reportCommunityThread(@Query("token") String token, @Query("cmid") int cmid,
                               Callback<NetworkResponse> callback);


}
