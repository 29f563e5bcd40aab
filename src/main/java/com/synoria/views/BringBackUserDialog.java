package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlanor.R;

/**
 * Bottom action sheet offering to take a blocked user off the block list (bring_back_user_view)
 * or to cancel (cancel_view). Every click goes by view id to the callback, which dismisses it.
 */
public class BringBackUserDialog extends Dialog implements View.OnClickListener {

    private NotificationDialogCallback callback;

    public interface NotificationDialogCallback {
        void onClickBack(int buttonID);
    }

    /**
     * The context must be an Activity: the sheet takes the width of its screen.
     */
    public BringBackUserDialog(Context context) {
        super(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.dialog_bring_back_user, null);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogAnim);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
        setContentView(view);
        view.findViewById(R.id.cancel_view).setOnClickListener(this);
        view.findViewById(com.synoria.booking.R.id.bring_back_user_view).setOnClickListener(this);
    }

    /**
     * Shows the sheet; its clicks go to callback.
     */
    public void showDelDialog(NotificationDialogCallback callback) {
        this.callback = callback;
        show();
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onClickBack(v.getId());
        }
    }
}
