/*
 * Social tests built on SocialTestBase. One unblocks a user through BannedAdapter's long-press
 * dialog and expects a success toast and a blacklist_change broadcast. One drives the
 * NetworkStatusView header of the moments list with connectivity broadcasts. Three check
 * MileRule.addMiles: the pending miles kept in SettingUtil are sent with each new award and
 * cleared once the server takes them, or kept with the new miles added when it does not.
 */
package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoria.chat.activitys.NewDiscoveryActivity;
import com.synoria.db.UserOperDb;
import com.synoria.map.adapters.BannedAdapter;
import com.synoria.map.bean.BannedBean;
import com.synoria.map.fragments.WorldMomentFragment;
import com.synoria.taxi.LoginTest;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.utils.MileRule;
import com.synoria.utils.SettingUtil;
import com.synoria.views.NetworkStatusView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Taking a user off the block list, the offline banner and earning miles. */
public class BlockListBannerMilesTest extends SocialTestBase {

    @Test
    public void aBlockedUserIsTakenOffTheList() {
        signIn(5001);
        NewDiscoveryActivity host = open(NewDiscoveryActivity.class, new Intent(app(), NewDiscoveryActivity.class).putExtra("userId", 5001L));
        // The blocked user is built from JSON with Gson, as a server reply would give it.
        BannedBean tom = new Gson().fromJson("{\"userId\":5002,\"nickName\":\"Tom\",\"imageUrl\":\"\"}", BannedBean.class);
        // A bare ListView hosted by the activity is enough for the adapter to build its row.
        ListView list = new ListView(host);
        list.setAdapter(new BannedAdapter(host, new ArrayList<BannedBean>(Collections.singletonList(tom))));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tom", ((TextView) row.findViewById(com.synoria.booking.R.id.name_tv)).getText().toString());

        // A long press opens the dialog, and its bring-back item is tapped on the latest dialog
        // shown.
        row.findViewById(com.synoria.booking.R.id.item_view).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.synoria.booking.R.id.bring_back_user_view).performClick();
        waitFor(() -> host.getString(com.dorlanor.R.string.sSetSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // Robolectric records every broadcast the app sends, and the unblock must have sent
        // com.action.blacklist_change.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "com.action.blacklist_change".equals(i.getAction())));
    }

    @Test
    public void theBannerShowsWhileOffline() {
        WorldMomentFragment page = MomentsAroundTest.openMoments();
        ListView list = MomentsAroundTest.list(page);
        NetworkStatusView banner = null;
        // The banner is found by type among the list's header views; a later match would replace
        // an earlier one.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            if (list.getAdapter().getView(i, null, list) instanceof NetworkStatusView) {
                banner = (NetworkStatusView) list.getAdapter().getView(i, null, list);
            }
        }
        TextView text = banner.findViewById(com.synoria.booking.R.id.textview_status);
        // A connectivity broadcast carries the shadowed network info: Wi-Fi, disconnected.
        app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo",
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false)));
        // The banner's parent is the view that shows and hides, so its visibility is what gets
        // polled.
        waitFor(() -> ((View) text.getParent()).getVisibility() == View.VISIBLE);
        assertEquals(app().getString(com.dorlanor.R.string.sInternetClosed), text.getText().toString());

        app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo",
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
        // A connected Wi-Fi broadcast hides the banner again.
        waitFor(() -> ((View) text.getParent()).getVisibility() == View.GONE);
    }

    @Test
    public void milesEarnedGoToTheServerWithTheOnesNotSentYet() {
        signIn(5002);
        UserInfoBean tom = new UserInfoBean();
        tom.setUserId(5002);
        // With 80 stored, 5 pending and 10 earned, the user should end at 80 + 5 + 10 = 95, and
        // the toast should read the tip plus 15, the 10 new miles and the 5 sent along.
        tom.setMiles(80);
        UserOperDb.getInstance().updateUser(tom, 5002);
        SettingUtil.getInstance().setMiles(5);
        NewDiscoveryActivity host = open(NewDiscoveryActivity.class, new Intent(app(), NewDiscoveryActivity.class).putExtra("userId", 5002L));

        MileRule.addMiles(10, 2, host, 5002);
        // Pending drops to 0 once the server has taken the miles.
        waitFor(() -> SettingUtil.getInstance().getMiles() == 0);
        assertEquals(95, SettingUtil.getInstance().getUserInfoBean().getMiles());
        assertEquals(host.getString(com.dorlanor.R.string.sGetMileTip) + 15, ShadowToast.getTextOfLatestToast());
    }

    /** Miles the server does not take stay pending together with the ones not sent before. */
    @Test
    public void milesNotTakenStayPendingWithTheOnesNotSentYet() {
        // For user 5999 the server does not take the miles, so pending grows from 5 to 5 + 10 =
        // 15.
        signIn(5999);
        UserInfoBean ann = new UserInfoBean();
        ann.setUserId(5999);
        UserOperDb.getInstance().updateUser(ann, 5999);
        SettingUtil.getInstance().setMiles(5);

        MileRule.addMiles(10, 2, app(), 5999);
        // Waits for any change away from 5, then checks the exact value.
        waitFor(() -> SettingUtil.getInstance().getMiles() != 5);
        assertEquals(15, SettingUtil.getInstance().getMiles());
    }

    /** The miles a user earns are theirs at the next sign-in: the server keeps them. */
    @Test
    public void milesEarnedComeBackAtTheNextSignIn() {
        // Signs in through the login flow, so the miles come from the server's user record.
        LoginTest.signIn("612345678", "secret12");
        int before = SettingUtil.getInstance().getUserInfoBean().getMiles();
        MileRule.addMiles(10, 2, app(), 6001);
        // The toast with the tip plus 10 shows the award was handled, and it is awaited before
        // signing in again.
        waitFor(() -> (app().getString(com.dorlanor.R.string.sGetMileTip) + 10).equals(ShadowToast.getTextOfLatestToast()));
        LoginTest.signIn("612345678", "secret12");
        // A fresh sign-in reads the user back, now 10 miles above the value taken before.
        assertEquals(before + 10, SettingUtil.getInstance().getUserInfoBean().getMiles());
    }
}
