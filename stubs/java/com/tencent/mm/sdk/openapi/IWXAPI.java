// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk), an outside service that is not here:
// the app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers the app id with WeChat. */
    boolean registerApp(String appId);

    /** Whether the WeChat app is on the device. */
    boolean isWXAppInstalled();

    /** Sends a request (sign-in, share, pay) to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent that opened a wxapi screen and hands it to handler;
     * false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
