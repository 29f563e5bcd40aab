// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk), an outside service that is not here:
// asks WeChat to pay.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    @Override
    public int getType() {
        return 5;
    }
}
