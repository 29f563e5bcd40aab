package com.synoria.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.synoria.booking.R;
import com.synoria.map.DialogCallBackInterface;

/**
 * The choice of what to share from the map: a photo, a picture of the album or a text. The callback
 * hears the id of the row tapped.
 */
public class CustomCameraDialog extends Dialog implements View.OnClickListener {

    private DialogCallBackInterface callBack;

    public CustomCameraDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_camera_dialog);
        findViewById(R.id.layoutMapphoto).setOnClickListener(this);
        findViewById(R.id.layoutMapAlbum).setOnClickListener(this);
        findViewById(R.id.layoutMaptext).setOnClickListener(this);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void show(DialogCallBackInterface callBack) {
        this.callBack = callBack;
        show();
    }

    @Override
    public void onClick(View v) {
        if (callBack != null) {
            callBack.dialogClickId(v.getId());
        }
    }
}
