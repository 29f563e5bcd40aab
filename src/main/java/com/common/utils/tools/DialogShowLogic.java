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
    /** The waiting dialog shown now (callers add their key listener), null when none is. */
    public static ProgressDialog dialog;
    private static AlertDialog exitDialog;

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
     * True while the waiting dialog is shown.
     */
    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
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

    /**
     * Asks whether to leave the app. Yes calls callBack.onCallBack(1), which closes the dialog
     * with dimissExitDialog once it has saved what the app keeps; no only closes it.
     */
    public static void showExitDialog(int messageResId, Context context, final ClickCallBack callBack) {
        dimissExitDialog();
        exitDialog = new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callBack.onCallBack(1);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Closes the exit dialog if it is shown.
     */
    public static void dimissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
    }
}
