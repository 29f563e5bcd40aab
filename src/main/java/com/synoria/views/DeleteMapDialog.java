package com.synoria.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.common.callback.ClickCallBack;
import com.synoria.booking.R;

/**
 * Asks before a downloaded map is deleted. Delete dismisses and calls back 1, cancel dismisses
 * and calls back 0.
 */
public class DeleteMapDialog extends Dialog implements View.OnClickListener {

    private final ClickCallBack callBack;

    public DeleteMapDialog(Context context, ClickCallBack callBack) {
        super(context, R.style.customDialog);
        this.callBack = callBack;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_map, null);
        view.findViewById(R.id.delete_map_confirm).setOnClickListener(this);
        view.findViewById(R.id.delete_map_cancel).setOnClickListener(this);
        setContentView(view);
        setWindow(context);
    }

    /**
     * Fits the dialog's width to the screen of the given context, e.g. again after a rotation.
     */
    public void setWindow(Context context) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        callBack.onCallBack(v.getId() == R.id.delete_map_confirm ? 1 : 0);
    }
}
