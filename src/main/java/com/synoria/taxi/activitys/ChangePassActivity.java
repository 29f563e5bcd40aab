/*
 * Checks three password fields and hands the hashed old and new passwords back to the caller with
 * RESULT_OK. The screen sends nothing itself; the caller receives only the two hashes. Invalid
 * input shows a toast and keeps the screen open for another try.
 */
package com.synoria.taxi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.utils.R;
import com.synoria.utils.SHA1Util;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

/**
 * Changes the password: the old one, the new one twice. Saving hands back the MD5 of each as
 * "old_password" and "new_password".
 */
public class ChangePassActivity extends SwipeBackActivity {

    private EditText oldEt, newEt, confirmEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.synoria.booking.R.layout.activity_change_pass);
        SetTitleText(R.string.sChangePassword);
        oldEt = (EditText) findViewById(com.synoria.booking.R.id.et_old_password);
        newEt = (EditText) findViewById(com.synoria.booking.R.id.et_new_password);
        confirmEt = (EditText) findViewById(com.synoria.booking.R.id.et_confirm_password);
        findViewById(com.synoria.booking.R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Each password must have 6 to 16 characters, and the new one must be typed the same twice.
     */
    private void save() {
        // Trimming means leading and trailing spaces never count toward the length and never reach
        // the hash.
        String oldPassword = oldEt.getText().toString().trim();
        String newPassword = newEt.getText().toString().trim();
        String confirm = confirmEt.getText().toString().trim();
        // For example, "abc12" has 5 characters and is refused. The length test runs before the
        // match test, so a too-short new password shows the length toast even when the
        // confirmation also differs.
        if (oldPassword.length() < 6 || oldPassword.length() > 16
                || newPassword.length() < 6 || newPassword.length() > 16) {
            Tools.showToast(R.string.sAlertInputCorrectPassword);
            return;
        }
        if (!newPassword.equals(confirm)) {
            Tools.showToast(R.string.sAlertPasswordNotSame);
            return;
        }
        Tools.hideKeyBoard(this);
        Intent data = new Intent();
        // Only these hashes leave the screen; the typed passwords stay in the fields until the
        // activity finishes.
        data.putExtra("old_password", SHA1Util.Md5(oldPassword));
        data.putExtra("new_password", SHA1Util.Md5(newPassword));
        setResult(RESULT_OK, data);
        finish();
    }
}
