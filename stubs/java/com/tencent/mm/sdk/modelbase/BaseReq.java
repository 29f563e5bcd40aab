// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk), an outside service that is not here:
// a request between the app and WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Tells the answer to this request apart from others. */
    public String transaction;

    /** The command type (1 sign-in, 2 share, 5 pay). */
    public abstract int getType();
}
