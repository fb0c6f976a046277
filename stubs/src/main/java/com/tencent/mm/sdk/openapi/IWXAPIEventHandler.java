// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler (not served by
// any Maven registry): what the app's WeChat entry activity receives from IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
