package com.common.callback;

import com.common.beans.DownloadInfo;

/**
 * Taps on a row of the downloading list.
 */
public interface DownloadingViewClickBack {
    /**
     * A tap on the row. isUpdate is true when the app itself taps (an update of a downloaded map,
     * a pause or start asked from another list) rather than the user on the row.
     */
    void onClick(DownloadInfo downloadInfo, boolean isUpdate);

    /**
     * A long press on the row.
     */
    void onLongClick(DownloadInfo downloadInfo);
}
