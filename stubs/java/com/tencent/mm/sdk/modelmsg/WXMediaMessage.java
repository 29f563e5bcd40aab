// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk), an outside service that is
// not here: the message a share sends.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What the message shows; a WXWebpageObject for a link. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
