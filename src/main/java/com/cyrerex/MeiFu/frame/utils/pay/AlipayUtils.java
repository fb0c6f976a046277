/*
 * Turns a seckill order into the quoted key=value order string that Alipay's mobile payment
 * expects, logs it, then reports the outcome by local broadcast. Only receivers registered through
 * LocalBroadcastManager in this process see the result.
 */
package com.cyrerex.MeiFu.frame.utils.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

/**
 * 支付宝支付的工具类
 * Builds the Alipay order of a seckill order and reports the outcome the way the seckill
 * screens receive every payment result: a local broadcast of PAY_RESULT_ACTION whose "code" extra
 * is "0" (paid), "-1" (not paid) or "-2" (cancelled).
 * <br>
 * The Alipay client SDK is not part of this build, so no payment can be made: every call is
 * answered "-1" and the order stays unpaid.
 */
public class AlipayUtils {

    /**
     * The action the seckill screens register for payment results.
     */
    private static final String PAY_RESULT_ACTION = "com.cyrerex.weixin.pay.code";
    /**
     * Sent as a String extra, so receivers must read it with getStringExtra rather than as an int.
     */
    private static final String CODE_NOT_PAID = "-1";

    private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
    private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

    /**
     * Held only to reach the process's LocalBroadcastManager.
     */
    private Context context;

    public AlipayUtils(Context context) {
        this.context = context;
    }

    /**
     * @param subject   the order title
     * @param totalFee  the amount in yuan, e.g. "1.0"
     * @param orderId   the server's order number, sent as the trade number
     */
    public void pay(String subject, String totalFee, String orderId) {
        String orderInfo = getOrderInfo(subject, totalFee, orderId);
        // The full order string, including the trade number and amount, goes to the debug log.
        DebugLog.i("alipay " + orderInfo);
        // no Alipay client to hand the order to: the payment is not made
        Intent intent = new Intent(PAY_RESULT_ACTION);
        intent.putExtra("code", CODE_NOT_PAID);
        // Receivers registered with the plain Context.registerReceiver do not get local
        // broadcasts, so the seckill screens must register through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The order string in the Alipay mobile payment format.
     */
    private String getOrderInfo(String subject, String totalFee, String orderId) {
        // Fields are joined with & as key="value" pairs. For example, orderId 123 gives
        // out_trade_no="123". The subject is used both as subject and as body.
        StringBuilder orderInfo = new StringBuilder();
        orderInfo.append("partner=\"").append(PARTNER).append("\"");
        orderInfo.append("&seller_id=\"").append(SELLER).append("\"");
        orderInfo.append("&out_trade_no=\"").append(orderId).append("\"");
        orderInfo.append("&subject=\"").append(subject).append("\"");
        orderInfo.append("&body=\"").append(subject).append("\"");
        orderInfo.append("&total_fee=\"").append(totalFee).append("\"");
        orderInfo.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        orderInfo.append("&_input_charset=\"utf-8\"");
        orderInfo.append("&it_b_pay=\"15m\"");
        return orderInfo.toString();
    }
}
