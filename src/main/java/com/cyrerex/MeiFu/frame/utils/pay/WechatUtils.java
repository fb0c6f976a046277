/*
 * Sends a WeChat payment request. The constructor creates the IWXAPI instance and registers the
 * app id. pay then copies the prepay id, nonce, timestamp and signature from a WeixinPay into a
 * PayReq, together with the fixed app id, partner id and package value, and sends it. pay relies
 * on the api that the constructor created and registered.
 */
package com.cyrerex.MeiFu.frame.utils.pay;

import android.content.Context;

import com.cyrerex.MeiFu.frame.entity.partsell.WeixinPay;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的跳转工具类
 */

public class WechatUtils {

    private Context context;
    private IWXAPI iwxapi; //微信支付api
    //应用APPID
    private String openID = "YOUR_WECHAT_APP_ID";
    private String partnerId = "YOUR_WECHAT_PARTNER_ID";
    private String packageKey = "Sign=WXPay";

    public  WechatUtils(Context context){
        this.context = context;
        iwxapi = WXAPIFactory.createWXAPI(context, null); //初始化微信api
        // Registers the same openID that pay later puts into request.appId.
        iwxapi.registerApp(openID); //注册appid
    }

    public void pay(WeixinPay weixinPay){
        DebugLog.i("wechat " + weixinPay.toString());
        PayReq request = new PayReq();
        request.appId = openID;
        request.partnerId = partnerId;
        request.packageValue = packageKey;
        request.prepayId = weixinPay.getPrepay_id();
        request.nonceStr = weixinPay.getNonce_str();
        // The timestamp is turned into text by concatenating it with an empty string, because it
        // goes into a String field of PayReq.
        request.timeStamp = weixinPay.getTimestamp()+"";
        request.sign = weixinPay.getSign();

        // Sent through the IWXAPI instance that was registered in the constructor.
        iwxapi.sendReq(request); //发送调起微信的请求 *PayReq请求
    }
}
