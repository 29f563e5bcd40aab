// Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk), an outside service that is not here:
// the answer to a WeChat Pay request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
