/*
 * A full-width alert dialog with one message and an OK button that closes it. The constructor
 * applies the dialog style, inflates the layout, centres the window, sets 100-pixel side padding,
 * an animation and a width equal to the screen width, then installs the content. showBookingAlert
 * only changes the text, so callers still call show() themselves. setWindow repeats the window
 * setup inside a try block, and the context must be an Activity because the window manager is
 * taken from it.
 */
package com.common.utils.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.utils.R;

public class CustomBookingAlertDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View view;

    private TextView alertContent;
    private TextView okBtn;

    public CustomBookingAlertDialog(Context context) {
        super(context,R.style.customDialog);
        this.mContext = context;
        initView();
    }

    /**
     * 展示当前的提示语
     * @param info
     */
    public void showBookingAlert(String info)
    {
        this.alertContent.setText(info);
    }

    /**
     * 设置弹出对话框窗口位置及宽度
     *
     * @param context
     */
    public void setWindow(Context context) {
        // Any exception here, such as a context that is not an Activity, is caught and ignored,
        // leaving the settings applied at construction in place.
        try{
            Window dialogWindow = getWindow();
            dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
            dialogWindow.setWindowAnimations(R.style.bookingAlertDialogAnim);
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = display.getWidth(); // 设置宽度
            getWindow().setAttributes(lp);
        }catch(Exception e){

        }

    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_booking_alert,
                null);
        alertContent = (TextView) view.findViewById(R.id.tv_alert_content);
        okBtn = (TextView) view.findViewById(R.id.tv_ok_btn);

        okBtn.setOnClickListener(this);

        /** 设置窗口参数 **/
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
        dialogWindow.setWindowAnimations(R.style.bookingAlertDialogAnim);
        // Unlike setWindow, this cast is not inside a try block, so a non-Activity context throws
        // ClassCastException out of the constructor.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        getWindow().setAttributes(lp);

        setContentView(view);

    }


    @Override
    public void onClick(View v) {
        // Clicks from any view other than the OK button are ignored.
        if (v.getId() == R.id.tv_ok_btn) {
            dismiss();
        }
    }

}
