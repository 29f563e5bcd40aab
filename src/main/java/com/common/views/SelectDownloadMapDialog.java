package com.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.beans.DownloadInfo;
import com.common.download.DownloadMapUtils;
import com.common.download.DownloadQueueUtils;
import com.common.utils.CommonConstant;
import com.common.utils.R;

/**
 * Bottom sheet of actions for a row of the download screen. Only the options that apply to the
 * package are shown. Every click is passed by view id to the callback; the dialog never dismisses
 * itself, so the callback must.
 */
public class SelectDownloadMapDialog extends Dialog implements View.OnClickListener {

    private static final int[] OPTION_IDS = {R.id.view_map, R.id.buy_view, R.id.update_view,
            R.id.tour_view, R.id.nav_view, R.id.cancel_download_view, R.id.pause_start_view,
            R.id.delete_view, R.id.cancel_view};

    private final View contentView;
    private final TextView pauseStartView;
    private DelDialogCallback callback;

    public SelectDownloadMapDialog(Context context) {
        super(context, R.style.customDialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_download_map, null);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogAnim);
        setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        for (int id : OPTION_IDS) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        pauseStartView = (TextView) contentView.findViewById(R.id.pause_start_view);
    }

    /**
     * Options of a row in the downloading list: pause or start (by its download state), delete,
     * cancel.
     */
    public void showDownloadingDialog(DownloadInfo downloadInfo, DelDialogCallback delDialogCallback) {
        setPauseStartText(downloadInfo.getDownloadState());
        showOptions(delDialogCallback, R.id.pause_start_view, R.id.delete_view, R.id.cancel_view);
    }

    /**
     * Options of a row in the downloaded list. A voice package can only be deleted. A map whose
     * download is queued can be viewed, paused or started, have that download cancelled, or be
     * deleted. Any other map can be viewed, bought, downloaded again with travel or navigation
     * data, updated when it is not the newest version, or deleted.
     */
    public void showDownloadedDialog(DownloadInfo downloadInfo, DelDialogCallback delDialogCallback) {
        int cityId = downloadInfo.getCityId();
        DownloadInfo queuedInfo = DownloadQueueUtils.getDownloadQueueById(cityId);
        if (DownloadMapUtils.isTTSId(cityId)) {
            showOptions(delDialogCallback, R.id.delete_view, R.id.cancel_view);
        } else if (queuedInfo != null) {
            setPauseStartText(queuedInfo.getDownloadState());
            showOptions(delDialogCallback, R.id.view_map, R.id.pause_start_view, R.id.cancel_download_view,
                    R.id.delete_view, R.id.cancel_view);
        } else if (downloadInfo.isNewVersion()) {
            showOptions(delDialogCallback, R.id.view_map, R.id.buy_view, R.id.tour_view, R.id.nav_view,
                    R.id.delete_view, R.id.cancel_view);
        } else {
            showOptions(delDialogCallback, R.id.view_map, R.id.buy_view, R.id.update_view, R.id.tour_view,
                    R.id.nav_view, R.id.delete_view, R.id.cancel_view);
        }
    }

    /**
     * Pause while the package is downloading or waiting, start in any other state.
     */
    private void setPauseStartText(int downloadState) {
        if (downloadState == CommonConstant.DOWNLOAD_STATE_DOWNLOADING || downloadState == CommonConstant.DOWNLOAD_STATE_WAITING) {
            pauseStartView.setText(R.string.download_dialog_pause);
        } else {
            pauseStartView.setText(R.string.download_dialog_start);
        }
    }

    /**
     * Shows the given options, hides the others, and shows the dialog.
     */
    private void showOptions(DelDialogCallback delDialogCallback, int... shownIds) {
        callback = delDialogCallback;
        for (int id : OPTION_IDS) {
            contentView.findViewById(id).setVisibility(View.GONE);
        }
        for (int id : shownIds) {
            contentView.findViewById(id).setVisibility(View.VISIBLE);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        callback.onClickBack(v.getId());
    }

    public interface DelDialogCallback {
        void onClickBack(int viewId);
    }
}
