// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (not served by any Maven
// registry): WeChat's answer to a request, carried to the app's entry activity in the intent's
// extras (toBundle / fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    /** 0 done (paid), -1 failed (not paid), -2 cancelled by the user. */
    public int errCode;

    /** The command this answers (ConstantsAPI). */
    public abstract int getType();

    /**
     * Writes only the type and errCode; the SDK also writes errStr, transaction and openId.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
    }
}
