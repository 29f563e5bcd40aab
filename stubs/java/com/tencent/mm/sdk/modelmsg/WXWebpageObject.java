// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk), an outside service that is
// not here: a link in a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
