// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (not served by any
// Maven registry). There is no WeChat here: the API takes a well-formed request from a registered
// app (sendReq answers true) and writes it to the Android log, but WeChat never answers, so a
// payment stays unpaid; no pay result reaches the app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(appId);
    }

    private static class StandInWXAPI implements IWXAPI {
        private String registeredAppId;

        StandInWXAPI(String appId) {
            this.registeredAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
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
            Log.i("WXAPI", "request handed to WeChat, no answer will come: " + req);
            return true;
        }
    }
}
