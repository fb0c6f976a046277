// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (not served by any
// Maven registry). There is no WeChat here: the API takes a well-formed request from a registered
// app (sendReq answers true) and writes it to the Android log. A payment request is answered as
// WeChat answers one that was not paid: the app's entry activity (<package>.wxapi.WXPayEntryActivity)
// is started with a PayResp of errCode -1. It never answers "paid"; a test that marks the order paid
// on the server may start the entry activity itself with errCode 0 (PayResp.toBundle).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    /** The answer the stand-in gives every payment: not paid. */
    private static final int ERR_NOT_PAID = -1;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    private static class StandInWXAPI implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        StandInWXAPI(Context context, String appId) {
            this.context = context;
            this.registeredAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Any non-empty id is accepted, since no WeChat app is looked up here; the SDK answers
            // false when WeChat is not installed.
            if (appId == null || appId.isEmpty()) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (registeredAppId == null || req == null || !req.checkArgs()) {
                Log.w("WXAPI", "request refused: " + req + " (app " + registeredAppId + ")");
                return false;
            }
            Log.i("WXAPI", "request handed to WeChat: " + req);
            if (req instanceof PayReq) {
                PayResp resp = new PayResp();
                resp.errCode = ERR_NOT_PAID;
                resp.prepayId = ((PayReq) req).prepayId;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                Intent answer = new Intent();
                answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.putExtras(extras);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(answer);
                Log.i("WXAPI", "WeChat answered: not paid (" + resp.prepayId + ")");
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            // Only the pay answer is handed on, and onReq is never called, unlike the SDK, which
            // also delivers sign-in and share answers and requests from WeChat.
            if (extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
