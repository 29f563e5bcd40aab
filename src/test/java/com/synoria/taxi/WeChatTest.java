/*
 * Feeds the app's two WeChat entry screens the answers WeChat would send: a sign-in result as
 * intent extras and a payment result through onResp. Each test counts the server requests it cares
 * about before acting and compares afterwards, so requests from earlier tests do not matter. A
 * granted sign-in must store the user and upload an avatar; a denied one must send nothing; a paid
 * answer must wait for the server's trade status.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.booking.wxapi.WXEntryActivity;
import com.synoria.booking.wxapi.WXPayEntryActivity;
import com.synoria.taxi.activitys.ReadyPayActivity;
import com.synoria.utils.FileUtils;
import com.synoria.utils.SettingUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What WeChat hands the app: a sign-in and a payment's result. */
public class WeChatTest extends AppTestBase {

    /**
     * Request lines counted with requests() to see whether the app called the server.
     */
    private static final String EDIT_AVATAR = "POST /TravelAction/outer/user/editAvatar.do";
    private static final String TRADE_STATUS = "POST /TravelAction/outer/payment/queryTradeStatus.do";

    /** The intent WeChat opens a wxapi screen with: the answer to a command (1 sign-in, 5 pay). */
    private static Intent fromWeChat(int command, int errCode, String code) {
        // The extras the WeChat SDK reads back into a response: command type, error code and the
        // sign-in code.
        return new Intent().putExtra("_wxapi_command_type", command).putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_sendauth_resp_token", code);
    }

    @Test
    public void signInKeepsTheAccountAndItsAvatar() {
        long avatars = requests(EDIT_AVATAR);
        // nanoTime makes the code differ on every run.
        WXEntryActivity entry = open(WXEntryActivity.class, fromWeChat(1, 0, "wx-code-" + System.nanoTime()));
        assertTrue(entry.isFinishing());
        // The sign-in ends only once a user id is stored, the avatar file is saved under that id
        // and one more avatar upload has reached the server.
        waitFor(() -> SettingUtil.getInstance().getUserId() > 0);
        long userId = SettingUtil.getInstance().getUserId();
        waitFor(() -> new File(FileUtils.getUserHeaderNativePath(userId)).length() > 0);
        waitFor(() -> requests(EDIT_AVATAR) > avatars);
    }

    @Test
    public void deniedSignInSendsNothing() {
        int requests = server.requests().size();
        // Error code -4 is a refused sign-in: the request count must not move and the user id
        // stays -1.
        WXEntryActivity entry = open(WXEntryActivity.class, fromWeChat(1, -4, "wx-denied"));
        assertTrue(entry.isFinishing());
        assertEquals(requests, server.requests().size());
        assertEquals(-1, SettingUtil.getInstance().getUserId());
    }

    /** WeChat answers paid: the app asks the server about the trade, and the order stays unpaid until it confirms. */
    @Test
    public void paidAnswerWaitsForTheServer() {
        ReadyPayActivity pay = open(ReadyPayActivity.class,
                new Intent().putExtra("orderBean", OrderDetailTest.order(9001, 6002, 60)));
        pay.findViewById(R.id.wechat_pay_btn).performClick();
        // Counted after the tap, so only the query triggered by the payment answer adds to it.
        long queries = requests(TRADE_STATUS);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent());
        // The payment answer is handed to onResp directly instead of through an intent.
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(queries + 1, requests(TRADE_STATUS));
        // The server does not confirm the trade, so the payment screen shows the failure toast and
        // stays open.
        assertEquals(pay.getString(com.dorlanor.R.string.sPaymentFail), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }
}
