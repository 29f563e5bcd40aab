/*
 * Checks the settings screen: each switch reaching its CTopWnd.prefs key and the SettingUtil
 * states, restoring defaults, the screens each row starts, the buy flow, and clearing the cache.
 * Engine preferences are read as one comma-joined string of keys 1 and 3 to 8, so one assertion
 * covers all seven switches. Two tests change static state, StorageManager.paths and
 * GooglePlayLogic.instance, and set it back before they end.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.billing.GooglePlayLogic;
import com.synoria.booking.R;
import com.synoria.map.AboutActivity;
import com.synoria.map.BuyActivity;
import com.synoria.map.LanguageActivity;
import com.synoria.map.NewSetActivity;
import com.synoria.map.SearchActivity;
import com.synoria.map.ShareActivity;
import com.synoria.map.StorageManager;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.worldlist.ChangeStorageActivity;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen. */
public class SettingsTest extends AppTestBase {

    /** Each switch is stored and reaches the engine preference it stands for. */
    @Test
    public void switchesReachTheEngine() {
        NewSetActivity settings = open(NewSetActivity.class);
        // Each pair is a switch row id and the prefs key its click is expected to write.
        int[][] switches = {{R.id.rl_road_show, 1}, {R.id.rl_tour_ivb, 3}, {R.id.rl_local_info, 4},
                {R.id.rl_no_navigation_guide, 5}, {R.id.rl_snapshort, 6}, {R.id.rl_boobuz, 7}, {R.id.rl_taxi_calculatin, 8}};
        for (int[] row : switches) {
            // Removing the key first lets the wait below see a fresh write even when the value is
            // unchanged.
            CTopWnd.prefs.remove(row[1]);
            settings.findViewById(row[0]).performClick();
            // The write arrives asynchronously, so the test polls for the key.
            waitFor(() -> CTopWnd.prefs.containsKey(row[1]));
        }
        // road, tour, navigation guide, snapshots, boobuz and taxi path start on, the local names off
        assertEquals("0,0,1,0,0,0,0", enginePrefs());
        // SettingUtil's states change asynchronously too, so they are polled.
        waitFor(() -> !SettingUtil.getInstance().getShowBoobuzState() && !SettingUtil.getInstance().getShowSnapshortState());
        assertTrue(SettingUtil.getInstance().getShowLocalNameState());

        settings.findViewById(R.id.restore).performClick();
        // Restore asks for confirmation; the positive button applies the defaults and sends the
        // user_info_change broadcast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> SettingUtil.getInstance().getShowBoobuzState());
        assertFalse(SettingUtil.getInstance().getShowLocalNameState());
        assertEquals("user_info_change", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        // the engine gets each default back
        mapThreadIdle();
        // Read only after the map thread has caught up, so every restored value is already in
        // prefs.
        assertEquals("1,1,0,1,1,1,1", enginePrefs());
    }

    private static String enginePrefs() {
        // Keys follow the order of the switches table, so each position in the string is one
        // switch.
        return CTopWnd.prefs.get(1) + "," + CTopWnd.prefs.get(3) + "," + CTopWnd.prefs.get(4) + ","
                + CTopWnd.prefs.get(5) + "," + CTopWnd.prefs.get(6) + "," + CTopWnd.prefs.get(7) + "," + CTopWnd.prefs.get(8);
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Two storage paths make the storage row visible; a single path, the app's files
        // directory, is put back at the end.
        StorageManager.paths = new String[]{"/storage/a", "/storage/b"};
        NewSetActivity settings = open(NewSetActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.storage_changed_layout).getVisibility());
        // With no home address stored, the home row shows sNoAddress.
        assertEquals(settings.getString(R.string.sNoAddress), ((TextView) settings.findViewById(R.id.home_value)).getText().toString());
        Object[][] rows = {{R.id.rl_download, MapDownloadActivity.class}, {R.id.languages, LanguageActivity.class},
                {R.id.currency, LanguageActivity.class}, {R.id.storage_changed_layout, ChangeStorageActivity.class},
                {R.id.about, AboutActivity.class}, {R.id.rl_share, ShareActivity.class}, {R.id.home_item, SearchActivity.class}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
        // After the home row click, the test expects currState 3 and commAddressType 2 in these
        // statics.
        assertEquals(3, SynoriaApplication.currState);
        assertEquals(2, NewSetActivity.commAddressType);
        StorageManager.paths = new String[]{app().getExternalFilesDir(null).getPath()};
    }

    /** Buy shows the price the engine prepared; the store's unpaid answer keeps the screen open, a paid one closes it. */
    @Test
    public void buyClosesOnlyOncePaid() {
        NewSetActivity settings = open(NewSetActivity.class);
        settings.findViewById(R.id.buy).performClick();
        // The buy screen starts only once the engine has prepared a price, so the queue is peeked
        // without popping until an intent is there, then popped.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent buy = shadowOf(settings).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        BuyActivity buyActivity = open(BuyActivity.class, buy);
        // The shown price is the one carried in the price extra.
        assertEquals(buy.getStringExtra("price"), text(buyActivity, R.id.buy_price));
        buyActivity.findViewById(R.id.buy_now).performClick();
        assertEquals(buyActivity.getString(R.string.purchase_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(buyActivity.isFinishing());
        // the store as it answers a paid purchase (the billing stand-in never does)
        ReflectionHelpers.setStaticField(GooglePlayLogic.class, "instance", new GooglePlayLogic() {
            @Override
            public void purchase(Activity activity, String productId, PurchaseCallBack callBack) {
                callBack.onResult(RESULT_PAID);
            }
        });
        try {
            buyActivity.findViewById(R.id.buy_now).performClick();
            assertTrue(buyActivity.isFinishing());
        } finally {
            // Reset in finally, so later tests don't get the paid answer even when the assertion
            // fails.
            ReflectionHelpers.setStaticField(GooglePlayLogic.class, "instance", null);
        }
    }

    @Test
    public void clearingTheCacheShowsItsNewSize() {
        NewSetActivity settings = open(NewSetActivity.class);
        TextView size = settings.findViewById(R.id.textview_cache_size);
        waitFor(() -> size.getText().length() > 0);
        // Emptying the label makes the wait below pass only once the size is written again after
        // clearing.
        size.setText("");
        settings.findViewById(R.id.layout_clear_cache).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> size.getText().length() > 0);
    }
}
