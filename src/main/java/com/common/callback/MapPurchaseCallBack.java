package com.common.callback;

import com.common.beans.DownloadInfo;

/**
 * Opens the purchase of the map described by downloadInfo.
 */
public interface MapPurchaseCallBack {
    void purchaseMap(DownloadInfo downloadInfo);
}
