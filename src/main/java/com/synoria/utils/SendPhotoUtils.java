package com.synoria.utils;

/**
 * Posting photos and moments: the answer of the send rule (Tools.sendRule).
 */
public class SendPhotoUtils {

    /**
     * Told whether the post may be sent now.
     */
    public interface RuleCallBack {
        void callback(boolean bSend);
    }
}
