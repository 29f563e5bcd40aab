package com.common.callback;

/**
 * Answer of the check made before a download starts.
 */
public interface IsDownloadMapCallBack {
    /**
     * isDownload is true when the download may start.
     */
    void isDownload(boolean isDownload);
}
