/*
 * Shows the About screen with the installed version and three clickable rows. onCreate sets the
 * layout and title, then initView makes this activity the click listener of each row and fills the
 * version label. onClick dispatches on the view id. The feedback row sends a signed-out user to
 * LoginActivity or else opens a call-center chat. The legal row opens UserAgreementActivity, and
 * the update row compares the installed version code with CommonApplication.apkVersionInfo. A new
 * row needs both a listener in initView and a case in onClick.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.download.DownloadMapUtils;
import com.synoria.booking.R;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.chat.activitys.CallcenterChatActivity;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.tablebean.CallCenterRoomBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.taxi.activitys.UserAgreementActivity;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;

import java.util.List;

/**
 * About screen. It shows the installed version name and handles the feedback, legal information
 * and update-check rows.
 */
public class AboutActivity extends SwipeBackActivity implements View.OnClickListener
{
    private TextView urlValue;
    private Intent intent;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stored before initView, which reaches the package manager through it.
        context = this;
        setContentView(R.layout.activity_about);
        SetTitleText(com.dorlanor.R.string.sAbout);
        initView();
    }

    private void initView()
    {
        View rlFeedBack = findViewById(R.id.rl_feedback);
        View rlLawInfo = findViewById(R.id.rl_law_info);
        rlFeedBack.setOnClickListener(this);
        rlLawInfo.setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);

        TextView showVersionText = (TextView)findViewById(R.id.show_version);
        PackageInfo packageInfo = null;
        // Flags of 0 ask only for the basic package record, which is enough to read versionName.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label is versionName with a fixed suffix appended, so a versionName of "2.1" is
        // shown as "2.1 (40382)".
        String versionName = packageInfo.versionName;
        versionName += " (40382)";
        showVersionText.setText(versionName);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_feedback:
                // A negative user id counts as signed out; LoginActivity gets showPos 0 and finish
                // true instead of the chat.
                if(SettingUtil.getInstance().getUserId()<0){
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    intent2.putExtra("showPos", 0);
                    intent2.putExtra("finish",true);
                    startActivity(intent2);
                }else{
                    // Feedback always opens the first world call-center room. The rooms are stored
                    // once the chat has connected; until then there is none to open.
                    List<CallCenterRoomBean> worldCenterList = CallCenterLogic.getInstance().getWorldCallcenter();
                    if (worldCenterList.isEmpty()) {
                        Tools.showToast(com.dorlanor.R.string.sAlertNetError);
                        break;
                    }
                    CallCenterRoomBean bean = worldCenterList.get(0);
                    Intent intent2 = new Intent(context, CallcenterChatActivity.class);
                    // The session is built fresh rather than loaded: empty text content, zero
                    // unread, current time, keyed by the room's JID, name and id, with the current
                    // user as recipient. The chat screen receives both the session and the room
                    // bean.
                    ChatSessionBean sessionBean = new ChatSessionBean();
                    sessionBean.setRoomJid(bean.getCallcenterJID());
                    sessionBean.setRoomName(bean.getCallcenterName());
                    sessionBean.setToUserId(SettingUtil.getInstance().getUserId());
                    sessionBean.setRoomID(bean.getCallcenterID());
                    sessionBean.setContent("");
                    sessionBean.setType("msg_type_text");
                    sessionBean.setIsdispose("0");
                    sessionBean.setChatType("callcenterChat");
                    sessionBean.setNotReadCount(0);
                    sessionBean.setTime(DateUtils.getCurrTime());
                    intent2.putExtra("ChatSessionBean",sessionBean);
                    intent2.putExtra("CallCenterRoomBean", bean);
                    intent2.putExtra("softinput", true);
                    startActivity(intent2);
                }

                break;
            case R.id.rl_law_info:
                // Type 1 is the terms page, as opened from registration.
                startActivity(new Intent(context, UserAgreementActivity.class).putExtra("type", 1));
                break;
            case R.id.check_update:
                // Returns before touching version info when there is no network, so offline taps
                // only show the network error toast.
                if (!Utils.isNetworkConnected()){
                    Tools.showToast(com.dorlanor.R.string.sAlertNetError);
                    return;
                }
                int versionCode = Tools.getVersionCode();
                // With no apkVersionInfo nothing is compared or shown; Tools.setVersionCode(null)
                // is called instead.
                if (CommonApplication.apkVersionInfo != null){
                    // Example: installed code 40 against 41 opens the update dialog; an installed
                    // code of 41 or more shows the up-to-date toast.
                    if (versionCode < CommonApplication.apkVersionInfo.getCheckNewVersion()) {
                        DownloadMapUtils.showUpdateApkDialog(context);
                    }else {
                        Tools.showToast(com.dorlanor.R.string.sNewestVersion);
                    }
                }else {
                    Tools.setVersionCode(null);
                }
                break;
        }
    }

    /**
     * share
     */
    private void shareMessage() {
        // Passes the booking share text to Tools.SimpleShare with this activity as context.
        Tools.SimpleShare(this, getString(com.dorlanor.R.string.sharetext_booking));
    }
}
