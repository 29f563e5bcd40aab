package com.synoria.map;

import android.content.DialogInterface;
import android.os.Bundle;

import com.synoria.views.CustomUpdateApkDialog;

/**
 * Opened when the version file names a newer app version: shows the app update dialog and
 * closes as soon as the dialog does (update started, later, or dismissed).
 */
public class UpdateApkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomUpdateApkDialog updateDialog = new CustomUpdateApkDialog(this, null);
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        updateDialog.show();
    }
}
