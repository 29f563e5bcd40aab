/*
 * Builds a dialog from dialog_show_switch_app whose message is the switch_app_not_installed text
 * with the package name filled in. The constructor wires both buttons to onClick, which closes the
 * dialog and reports the choice through the ClickCallBack.
 */
package com.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.callback.ClickCallBack;
import com.common.utils.R;

/**
 * Tells that the app to switch to is not installed. GO dismisses and calls back 1, cancel
 * dismisses and calls back 0.
 */
public class ShowSwitchAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private final ClickCallBack callBack;

    public ShowSwitchAppDialog(Context context, String packageName, ClickCallBack callBack) {
        super(context, R.style.customDialog);
        this.callBack = callBack;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_switch_app, null);
        TextView messageView = (TextView) view.findViewById(R.id.switch_app_message);
        messageView.setText(context.getString(R.string.switch_app_not_installed, packageName));
        view.findViewById(R.id.switch_app_go).setOnClickListener(this);
        view.findViewById(R.id.switch_app_cancel).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Runs after dismiss, so the dialog is already closing when the callback acts; any id
        // other than switch_app_go yields 0.
        callBack.onCallBack(v.getId() == R.id.switch_app_go ? 1 : 0);
    }
}
