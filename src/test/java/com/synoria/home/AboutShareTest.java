/*
 * Drives the about and share screens under Robolectric and checks the toasts, dialogs and
 * started-activity intents that each tap produces. Each test opens its screen with the base
 * class's open. Where work finishes in the background, waitFor polls until its result lands. The
 * update tests also count requests on the test server and watch the notification manager empty.
 * Tests that change shared static state, such as the server's released app version or
 * UpdateApkDialog.APK_URL, put it back in a finally block so that later tests see the defaults.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.chat.activitys.CallcenterChatActivity;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.map.AboutActivity;
import com.synoria.map.ShareActivity;
import com.synoria.map.SplashActivity;
import com.synoria.taxi.activitys.UserAgreementActivity;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CustomUpdateApkDialog;
import com.synoria.views.ShareAppDialog;
import com.synoria.views.UpdateApkDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The about screen and sharing the app. */
public class AboutShareTest extends AppTestBase {

    /**
     * With no user id, the feedback row starts login with the finish extra set. With a user id,
     * the same row depends on the call-center data: before it loads, the row starts nothing and
     * shows a toast; after it loads, the row starts the chat.
     */
    @Test
    public void feedbackAsksForLoginThenOpensCustomerService() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("1.0 (40382)", ((TextView) about.findViewById(R.id.show_version)).getText().toString());
        about.findViewById(R.id.rl_feedback).performClick();
        Intent login = shadowOf(about).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("finish", false));

        // From here the user counts as logged in, so the tap no longer starts login. It fails with
        // the network-error toast because no call-center has been loaded yet.
        SettingUtil.getInstance().setUserId(5001);
        about.findViewById(R.id.rl_feedback).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(com.dorlanor.R.string.sAlertNetError), ShadowToast.getTextOfLatestToast());
        // Once the call-center is loaded, the same tap starts the chat instead of showing the
        // toast. The session it carries is checked for type and room 9001.
        CallCenterLogic.getInstance().loadWorldCallcenter();
        about.findViewById(R.id.rl_feedback).performClick();
        Intent chat = shadowOf(about).getNextStartedActivity();
        assertEquals(CallcenterChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatSessionBean session = (ChatSessionBean) chat.getSerializableExtra("ChatSessionBean");
        assertEquals("callcenterChat", session.getChatType());
        assertEquals(9001, session.getRoomID());
    }

    /**
     * An update is offered only for a version newer than the installed one (1); its Update
     * downloads the newer app from the server, and the download's notification goes when done.
     */
    @Test
    public void updateCheckComparesWithTheServersVersionAndUpdateDownloads() {
        AboutActivity about = open(AboutActivity.class);
        // Clears the cached version code so that the check runs again. The wait then blocks until
        // apkVersionInfo is set, and the click compares against that answer: version 1, the
        // installed one, so it shows the newest-version toast.
        Tools.setVersionCode(null);
        waitFor(() -> CommonApplication.apkVersionInfo != null);
        about.findViewById(R.id.check_update).performClick();
        assertEquals(about.getString(com.dorlanor.R.string.sNewestVersion), ShadowToast.getTextOfLatestToast());
        server.releaseApp(2);
        try {
            // Both the stored info and the version code are reset so that the next click reads the
            // server's version 2 instead of the answer cached by the first check.
            CommonApplication.apkVersionInfo = null;
            Tools.setVersionCode(null);
            waitFor(() -> CommonApplication.apkVersionInfo != null);
            about.findViewById(R.id.check_update).performClick();
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof CustomUpdateApkDialog);
            update.findViewById(R.id.update_now).performClick();
            // The Update button has worked once the server has seen exactly one request for the
            // update file.
            waitFor(() -> requests("GET /index/d/sid/3865305") == 1);
        } finally {
            // Runs even if an assertion above fails, because the released version is server state
            // that other tests read.
            server.releaseApp(1);
        }
        // Comes after the finally block: the download's notification must be gone once the
        // download ends, so the test polls until the manager holds none.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 0);
    }

    /** An update whose download fails takes its progress notification away. */
    @Test
    public void updateWhoseDownloadFailsRemovesItsNotification() {
        AboutActivity about = open(AboutActivity.class);
        // Kept so that the finally block can restore the shared static URL.
        String apkUrl = UpdateApkDialog.APK_URL;
        server.releaseApp(2);
        try {
            // Points the download at the path this test uses for a failing download, while the
            // server offers version 2 so that the dialog appears.
            UpdateApkDialog.APK_URL = server.baseUrl() + "/index/d/sid/0";
            Tools.setVersionCode(null);
            waitFor(() -> CommonApplication.apkVersionInfo != null);
            about.findViewById(R.id.check_update).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.update_now).performClick();
            // One request on that path shows the download was tried. The failure must then clear
            // its notification, which is checked after the finally block.
            waitFor(() -> requests("GET /index/d/sid/0") == 1);
        } finally {
            UpdateApkDialog.APK_URL = apkUrl;
            server.releaseApp(1);
        }
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 0);
    }

    /** A downloaded update without the app's signature is not handed to the installer. */
    @Test
    public void updateWithoutTheAppsSignatureIsNotInstalled() {
        AboutActivity about = open(AboutActivity.class);
        // Records the callback's calls in order, so the last check proves that cancel came alone
        // and success never came.
        List<String> heard = new ArrayList<String>();
        String apkUrl = UpdateApkDialog.APK_URL;
        try {
            // Not the update's own file, whose downloads the update check test counts.
            UpdateApkDialog.APK_URL = server.baseUrl() + "/zip/Version_14.json";
            // The dialog is built and its download started directly, without going through the
            // update check on the about screen.
            new UpdateApkDialog(about, new SplashActivity.updateDialogCallBack() {
                public void cancel() { heard.add("cancel"); }
                public void success() { heard.add("success"); }
            }, false).download();
            // Waits for either callback, since the result arrives asynchronously.
            waitFor(() -> !heard.isEmpty());
        } finally {
            UpdateApkDialog.APK_URL = apkUrl;
        }
        // No activity started, so nothing was handed to the installer.
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(Arrays.asList("cancel"), heard);
    }

    /** The legal information row opens the terms. */
    @Test
    public void legalInformationOpensTheTerms() {
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.rl_law_info).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), terms.getComponent().getClassName());
        // The terms screen must receive type 1; the default of 0 would mean the extra was never
        // set.
        assertEquals(1, terms.getIntExtra("type", 0));
    }

    /** WeChat is not on this device; the system share sheet and the market link open. */
    @Test
    public void shareOffersWechatTheShareSheetAndTheMarket() {
        // Opening the share screen shows the share dialog at once, without any tap.
        ShareActivity share = open(ShareActivity.class);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareAppDialog && sheet.isShowing());
        sheet.findViewById(R.id.share_wx_friend).performClick();
        assertEquals(share.getString(com.dorlanor.R.string.sWechatNotInstalled), ShadowToast.getTextOfLatestToast());
        // The sheet closes after the toast, which is why share_btn below has to open a new one.
        assertTrue(!sheet.isShowing());

        // share_btn reopens the sheet. Its More button wraps a send intent that carries the
        // booking share text inside the system chooser.
        share.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share.getString(com.dorlanor.R.string.sharetext_booking), send.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.ll_rank_store).performClick();
        // The store row starts a view of the market URI for the app's package.
        assertEquals("market://details?id=com.synoria.booking", shadowOf(share).getNextStartedActivity().getDataString());
    }
}
