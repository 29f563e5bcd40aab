package com.synoria.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog of a layout whose views with the given ids are its buttons: a tap on one tells the
 * callback its id. The dialog spans the screen's width less the margins (dp), placed by gravity.
 */
public class DialogUtil {

    public interface DialogCallback {
        void onClickBack(int id);
    }

    private final Dialog dialog;
    private final int[] ids;

    public DialogUtil(Context context, int layoutId, int[] ids, int gravity, int left, int top, int right, int bottom) {
        this.ids = ids;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        initdialog(context, gravity, left, top, right, bottom);
    }

    /**
     * Places the dialog again: gravity and margins (dp).
     */
    public void initdialog(Context context, int gravity, int left, int top, int right, int bottom) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        window.getDecorView().setPadding(Tools.dp2Px(context, left), Tools.dp2Px(context, top),
                Tools.dp2Px(context, right), Tools.dp2Px(context, bottom));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the dialog; a tap on one of its buttons tells the callback the button's id.
     */
    public void showDialog(final DialogCallback callback) {
        for (int id : ids) {
            View button = dialog.findViewById(id);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onClickBack(v.getId());
                    }
                });
            }
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
