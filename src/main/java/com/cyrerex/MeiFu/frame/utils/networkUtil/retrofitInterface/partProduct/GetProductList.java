package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct;

import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * All overloads use one path and differ only in which query keys they send. Java picks one by
 * argument count and types, and Strings are positional, so swapping token and sortType compiles
 * but sends wrong values. Every int key, lastId included, is always sent. The NetworkResponse
 * overload blocks the calling thread.
 */
public interface GetProductList {
    //按照token来获取 该用户对应的产品类型。
    // A method to get WithToken data by product type.
    @GET("/product/getProductList")
   void getProductList(@Query("lastId") int lastId,
                            @Query("total") int total,
                            @Query("token") String token, @Query("sortType") String sortType,
                            Callback<NetworkResponse> cb) ;

    //不带token获取产品列表。
    @GET("/product/getProductList")
    void getProductList(@Query("lastId") int lastId,
                        @Query("total") int total, @Query("sortType") String sortType,
                        Callback<NetworkResponse> cb) ;

    //按照cid  来获取 该用户对应的产品类型。
    // A method to get data by product type.
    @GET("/product/getProductList")
    void getProductList(@Query("cid") int cid,
                           @Query("lastId") int lastId,
                           @Query("total") int total, @Query("sortType") String sortType,
                           Callback<NetworkResponse> cb) ;

    /**
     * Category list with token; here token sits between total and sortType.
     */
    @GET("/product/getProductList")
    void getProductList(@Query("cid") int cid,
                        @Query("lastId") int lastId,
                        @Query("total") int total,@Query("token")String token,@Query("sortType") String sortType,
                        Callback<NetworkResponse> cb) ;

    /**.
     * 获取这个产品
     * @param pid
     * @param token
     * @param cb
     */
    @GET("/product/getProductList")
    void getProductList( @Query("pid") int pid,
                         @Query("token")String token,
                            Callback<NetworkResponse> cb) ;

    /**
     * 同步获取产品列表
     * @param key
     * @param fid
     * @param bid
     * @param cid
     * @param pid
     * @param lastId
     * @param total
     * @return
     */
    @GET("/product/getProductList")
    NetworkResponse getProductList(@Query("key") String key ,
                                   @Query("fid") int fid,
                                   @Query("bid") int bid,
                                   @Query("cid") int cid,
                                   @Query("pid") int pid,
                                   @Query("sortType") String sortType,
                                   @Query("sort") String sort,
                                   @Query("lastId") int lastId,
                                   @Query("total") int total) ;
    /**.
     * 获取产品列表
     * key : 搜索关键字
     * fid : 功效编号
     * bid : 品牌编号
     * cid : 品类编号
     * pid : 推荐的单个产品id
     * lastId: 该批次中的最后一个内容id
     * total: 返回总数
     * token: 用户token sortType: 排序类型
     *   price  : 价格
     * collectionNum: 收藏数 security: 成分安全指数
     * sort: 排序顺序  asc: 升序 desc: 降序
     **/
    //价格
    String SORT_TYPE_PRICE="price";
    //成分安全指数
    String SORT_TYPE_SECURITY="security";
    //收藏数
    String SORT_TYPE_COLLECTION_NUM="collectionNum";
    /**
     * Values for sort; the sortType values are the SORT_TYPE_ constants above.
     */
    String SORT_ASC="asc";
    String SORT_DESC="desc";

}
