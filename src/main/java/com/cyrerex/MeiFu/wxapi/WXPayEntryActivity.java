/*
 * Receives WeChat's response through the WeChat SDK and forwards a payment's result code as an
 * in-process broadcast, then closes. onCreate and onNewIntent both hand the incoming intent to
 * IWXAPI.handleIntent, which calls onReq or onResp.
 */
package com.cyrerex.MeiFu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调页面
 * WeChat opens this screen (by this exact name) with the outcome of a payment that WechatUtils
 * requested. It passes the outcome on to the order screens as the local broadcast
 * "com.cyrerex.weixin.pay.code" whose "code" extra is the WeChat result code as text: "0" paid,
 * "-1" not paid, "-2" cancelled; then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String PAY_RESULT_ACTION = "com.cyrerex.weixin.pay.code";
    //应用APPID, the one WechatUtils registers
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID);
        // handleIntent returns false when the intent carries no WeChat message, so the screen
        // closes without broadcasting.
        if (!iwxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest launch rather than the first.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            DebugLog.i("wechat pay result " + resp.errCode);
            Intent intent = new Intent(PAY_RESULT_ACTION);
            // The code is sent as text, e.g. errCode -2 becomes "-2".
            intent.putExtra("code", String.valueOf(resp.errCode));
            // A LocalBroadcastManager broadcast reaches only receivers registered within this
            // app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // The screen closes after every response, whether or not it was a payment.
        finish();
    }
}
