/*
 * Full-screen, non-cancelable help overlay that shows itself from its constructor and records in
 * SettingUtil that the help page has been opened. Its pages sit in a ViewFlipper: help_down and
 * help_up both move to the next page, and help_click closes the dialog.
 */
package com.synoria.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.synoria.utils.SettingUtil;
import com.dorlanor.R;

public class UseHelpDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private ViewFlipper viewFlipper;
    public UseHelpDialog(Context context) {
        super(context, R.style.cus_translucent_dialog_style);
        // The back key cannot close it, so help_click is the only way to dismiss it.
        setCancelable(false);
        mContext=context;
        initView(context);

    }
    private void initView(Context context){
        View inflate= LayoutInflater.from(context).inflate(com.synoria.booking.R.layout.view_use_help, null);

        viewFlipper= (ViewFlipper) inflate.findViewById(com.synoria.booking.R.id.view_flipper);
        inflate.findViewById(com.synoria.booking.R.id.help_down).setOnClickListener(this);
        inflate.findViewById(com.synoria.booking.R.id.help_up).setOnClickListener(this);
        inflate.findViewById(com.synoria.booking.R.id.help_click).setOnClickListener(this);
        DisplayMetrics metrics=new DisplayMetrics();
        // The context must be an Activity to reach its WindowManager; the content is then sized to
        // the full screen in pixels.
        WindowManager wm = ((Activity) context)
                .getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth=metrics.widthPixels;
        int screenHeigh=metrics.heightPixels;
        addContentView(inflate, new ViewGroup.LayoutParams(screenWidth, screenHeigh));
        // Shown during construction, so callers need not call show(); the opened flag is stored
        // right after.
        this.show();
        SettingUtil.getInstance().setIsOpenHelpPage(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.synoria.booking.R.id.help_down:
                viewFlipper.showNext();
                break;
            // Same action as help_down: both move forward, and ViewFlipper wraps from the last
            // page back to the first.
            case com.synoria.booking.R.id.help_up:
                viewFlipper.showNext();
                break;
            case com.synoria.booking.R.id.help_click:
                dismiss();
                break;
        }
    }
}
