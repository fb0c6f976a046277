package com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell;

import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**  
 *                                          
 * 秒杀商品、订单及用户收货地址的请求
 */
public interface Seckill {

    /** 获取秒杀商品列表 */
    @FormUrlEncoded
    @POST("/buy/getAllBuyProductList")
    void getAllBuyProductList(@Field("token")String token, @Field("total") int total, Callback<NetworkResponse> callback );

    /** 获取开始秒杀的商品列表 默认 牛币兑换的商品*/
    @FormUrlEncoded
    @POST("/buy/getBuyProductList")
    void getBuyProductList(@Field("token")String token, @Field("bcid")int bcid, @Field("total") int total, Callback<NetworkResponse> callback );

    /** 秒杀列表 */
    @GET("/buyout/getBuyoutList")
    void getBuyoutList(@Query("token")String token, @Query("cmcid")int cmcid, @Query("lastId") String lastId, Callback<NetworkResponse> callback);

    /** 秒杀商品的预购买 */
    @FormUrlEncoded
    @POST("/buyout/checkBuyoutStatus")
    void checkBuyoutStatus(@Field("token") String token, @Field("buyout_id") int buyout_id, Callback<NetworkResponse> callback);

    /** 确定秒杀的服务单，默认返回的服务单号 用作以下占位符*/
    @FormUrlEncoded
    @POST("/../code/api/getSystemDataDetailAction.action?metaDataTableId=27")
    void serviceOrderConfirmation(@Field("id") int default_id, Callback<NetworkResponse> callback );

    /** 订单确定，返回秒杀订单号*/
    @FormUrlEncoded
    @POST("/buyout/orderConfirmation")
    void orderConfirmation(@Field("token") String token, @Field("buyout_id") int default_id, @Field("type") String type, Callback<EncryptNetworkResponse> callback );

    /** 初始化订单， 获取服务单号*/
    @FormUrlEncoded
    @POST("/buyout/initBuyoutOrder")
    void initBuyoutOrder(@Field("token") String token, @Field("id") int service_id, @Field("pid") int buyout_id, @Field("mobile") String mobile, @Field("amount") float price, @Field("credit") int credit,
                         @Field("type") String type, Callback<EncryptNetworkResponse> callback );

    /** 结束预约秒杀，返回服务单号， default_id 服务单号*/
    @FormUrlEncoded
    @POST("/buyout/placeBuyoutOrder")
    void placeBuyoutOrder(@Field("token") String token, @Field("id") int default_id, @Field("credit") int credit, @Field("type") String type, @Field("identityNumber") String identityNumber, Callback<EncryptNetworkResponse> callback );

    /** 取消秒杀 */
    @FormUrlEncoded
    @POST("/buyout/cancelBuyoutOrder")
    void cancelBuyoutOrder(@Field("token") String token, @Field("id") String order_id, Callback<NetworkResponse> callback );

    /** 获取所有秒杀订单 */
    @FormUrlEncoded
    @POST("/buyout/getBuyoutOrderList")
    void getBuyoutOrderList(@Field("token") String token, @Field("lastId") String lastId, Callback<NetworkResponse> callback );

    /** 获取秒杀订单详情 */
    @FormUrlEncoded
    @POST("/buyout/getBuyoutOrderDetails")
    void getBuyoutOrderDetails(@Field("token") String token, @Field("id") String order_id, Callback<EncryptNetworkResponse> callback );

    /** 添加订单的用户收货地址*/
    @FormUrlEncoded
    @POST("/buyout/addBuyoutBuyerAddress")
    void addBuyoutBuyerAddress(@Field("token") String token, @Field("province_id") String province_id, @Field("city_id") String city_id, @Field("district_id") String district_id, @Field("address") String address,
                               @Field("full_address")String full_address, @Field("mobile")String phone, @Field("name")String name, @Field("identityNumber")String identity_id, Callback<NetworkResponse> callback );

    /** 设置一个默认的用户收货地址*/
    @FormUrlEncoded
    @POST("/buyout/setBuyoutBuyerAddress")
    void setBuyoutBuyerAddress(@Field("token") String token, @Field("order_id") String order_id, @Field("address_id") int address_id, Callback<NetworkResponse> callback );

    /** 删除一个用户收货地址 */
    @FormUrlEncoded
    @POST("/buyout/delBuyoutBuyerAddress")
    void delBuyoutBuyerAddress(@Field("token") String token, @Field("address_id") int address_id, Callback<NetworkResponse> callback );

    /** 修改一个用户收货地址*/
    @FormUrlEncoded
    @POST("/buyout/modifyBuyoutBuyerAddress")
    void modifyBuyoutBuyerAddress(@Field("address_id") int address_id, @Field("token") String token, @Field("province_id") String province_id, @Field("city_id") String city_id, @Field("district_id") String district_id, @Field("address") String address,
                               @Field("full_address")String full_address, @Field("mobile")String phone, @Field("name")String name, @Field("identityNumber") String identity_id, Callback<NetworkResponse> callback );

    /** 获取用户所有的收货地址 */
    @FormUrlEncoded
    @POST("/buyout/getBuyoutBuyerAddress")
    void getBuyoutBuyerAddress(@Field("token")String token, Callback<EncryptNetworkResponse> callback);

    /** 查询秒杀订单状态 */
    @FormUrlEncoded
    @POST("/buyout/checkBuyoutOrderStatus")
    void checkBuyoutOrderStatus(@Field("token") String token, @Field("id") String order_id, Callback<EncryptNetworkResponse> callback );

}
