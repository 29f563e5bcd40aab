// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk), an outside service that is not
// here: WeChat's answer to a request, as delivered in the intent extras of the app's wxapi screens.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** Result codes of an answer. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;

    /** The command type answered (1 sign-in, 2 share, 5 pay). */
    public abstract int getType();

    /** Reads the answer's fields from the extras WeChat delivers. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
    }
}
