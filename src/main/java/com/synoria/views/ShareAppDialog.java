package com.synoria.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlanor.R;

/**
 * Bottom sheet that offers to share the app: to a WeChat chat (share_wx_friend), to the WeChat
 * moments (share_wx_moment), to another app (more) or cancel. Each choice is handed to the
 * listener by its view id; the listener closes the sheet.
 */
public class ShareAppDialog extends Dialog implements View.OnClickListener {
    private AppShareDialogClickListener listener;

    public interface AppShareDialogClickListener {
        void onClick(int widget);
    }

    public ShareAppDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(com.synoria.booking.R.layout.dialog_share_app);
        findViewById(R.id.share_wx_friend).setOnClickListener(this);
        findViewById(R.id.share_wx_moment).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        setWindow();
    }

    /**
     * Puts the sheet at the bottom, as wide as the screen is now (again after a rotation).
     */
    public void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.dialogAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
    }

    public void setAppShareDialogClickListener(AppShareDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v.getId());
        }
    }
}
