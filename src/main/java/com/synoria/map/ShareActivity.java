/*
 * Shows a share screen that opens a share dialog as soon as it is created and again from two of
 * its buttons, plus a button that opens the app's store page. Each dialog gets the same listener:
 * cancel just dismisses, the two wechatShare choices pass 0 or 1, and more hands the activity
 * title and the sharetext_booking string to Tools.shareMsg, and every choice dismisses the dialog.
 * The dialog field always holds the newest dialog, and onConfigurationChanged calls setWindow on
 * it.
 */
package com.synoria.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.synoria.booking.R;
import com.synoria.utils.Tools;
import com.synoria.views.ShareAppDialog;
import com.synoria.views.SwipeBackActivity;

public class ShareActivity extends SwipeBackActivity implements View.OnClickListener {
    private String filePath;
    /**
     * Replaced by each new dialog; earlier dialogs are no longer referenced here, so only the
     * newest one is adjusted on configuration changes.
     */
    private ShareAppDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        SetTitleText(com.dorlanor.R.string.sShareTheApp);
        initView();
        // The dialog is shown before its listener is set; clicks are handled only after onCreate
        // returns, so the listener is in place by then.
        dialog = new ShareAppDialog(this);
        dialog.show();
        dialog.setAppShareDialogClickListener(new ShareAppDialog.AppShareDialogClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case com.dorlanor.R.id.cancel:
                        dialog.dismiss();
                        break;
                    case R.id.share_wx_friend: 
                        Tools.wechatShare(ShareActivity.this,0);
                        dialog.dismiss();
                        break;
                    case R.id.share_wx_moment:
                        Tools.wechatShare(ShareActivity.this,1);
                        dialog.dismiss();
                        break;
                    case R.id.more:
                        // Concatenating with "" turns the title into a String, giving "null" when
                        // the activity has no title.
                        Tools.shareMsg(ShareActivity.this, getTitle() +"", "", getString(com.dorlanor.R.string.sharetext_booking), null);
                        dialog.dismiss();
                        break;
                }
            }
        });
    }
    private void initView() {
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.ll_rank_store).setOnClickListener(this);
        findViewById(R.id.ll_qrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_rank_store:
                try {
                    Intent localIntent = new Intent(Intent.ACTION_VIEW);
                    localIntent.setData(Uri.parse("market://details?id=" +  "com.synoria.booking"));
                    startActivity(localIntent);
                } catch (ActivityNotFoundException e) {
                }
                break;
            case R.id.share_btn:
                // A fresh dialog with the same four choices as the one built in onCreate; it
                // replaces the earlier one in the field.
                dialog = new ShareAppDialog(this);
                dialog.show();
                dialog.setAppShareDialogClickListener(new ShareAppDialog.AppShareDialogClickListener() {
                    @Override
                    public void onClick(int type) {
                        switch (type) {
                            case com.dorlanor.R.id.cancel:
                                dialog.dismiss();
                                break;
                            case R.id.share_wx_friend:
                                Tools.wechatShare(ShareActivity.this,0);
                                dialog.dismiss();
                                break;
                            case R.id.share_wx_moment:
                                Tools.wechatShare(ShareActivity.this, 1);
                                dialog.dismiss();
                                break;
                            case R.id.more:
                                Tools.shareMsg(ShareActivity.this, getTitle() + "", "", getString(com.dorlanor.R.string.sharetext_booking), null);
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_qrcode:
                // Same dialog and listener as for share_btn.
                dialog = new ShareAppDialog(this);
                dialog.show();
                dialog.setAppShareDialogClickListener(new ShareAppDialog.AppShareDialogClickListener() {
                    @Override
                    public void onClick(int type) {
                        switch (type) {
                            case com.dorlanor.R.id.cancel:
                                dialog.dismiss();
                                break;
                            case R.id.share_wx_friend:
                                Tools.wechatShare(ShareActivity.this,0);
                                dialog.dismiss();
                                break;
                            case R.id.share_wx_moment:
                                Tools.wechatShare(ShareActivity.this, 1);
                                dialog.dismiss();
                                break;
                            case R.id.more:
                                Tools.shareMsg(ShareActivity.this, getTitle() + "", "", getString(com.dorlanor.R.string.sharetext_booking), null);
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setWindow runs after the base handling, on the newest dialog even if it has already been
        // dismissed.
        if (dialog != null) {
            dialog.setWindow();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
