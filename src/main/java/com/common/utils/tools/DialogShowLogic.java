package com.common.utils.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.common.callback.ClickCallBack;

/**
 * The app's waiting dialog (one at a time) and its question dialogs.
 */
public class DialogShowLogic {
    private static ProgressDialog dialog;

    /**
     * Shows a waiting dialog with the message, closing the one shown before.
     */
    public static void showDialog(Context context, String message, boolean cancelable) {
        dimissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Closes the waiting dialog if one is shown.
     */
    public static void dimissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Asks whether to download over mobile data. OK calls callBack.onCallBack(1); cancel only
     * closes the dialog.
     */
    public static void showUse4GDialog(int messageResId, Context context, final ClickCallBack callBack) {
        new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callBack.onCallBack(1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
