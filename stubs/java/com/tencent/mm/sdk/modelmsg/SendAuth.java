// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk), an outside service that is not
// here: WeChat sign-in.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    /** WeChat's answer to a sign-in: on success, the code the app's server exchanges. */
    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wxapi_sendauth_resp_token");
        }
    }
}
