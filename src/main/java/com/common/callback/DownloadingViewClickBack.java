package com.common.callback;

import com.common.beans.DownloadInfo;

/**
 * Taps on a row of the downloading list.
 */
public interface DownloadingViewClickBack {
    /**
     * A tap on the row. isUpdate is true when the tap comes from the update of a downloaded map
     * rather than from the user on the row.
     */
    void onClick(DownloadInfo downloadInfo, boolean isUpdate);

    /**
     * A long press on the row.
     */
    void onLongClick(DownloadInfo downloadInfo);
}
