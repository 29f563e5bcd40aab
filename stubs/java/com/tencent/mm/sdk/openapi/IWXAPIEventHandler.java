// Stand-in for the WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk), an outside service that
// is not here: hears what WeChat delivers to the app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
