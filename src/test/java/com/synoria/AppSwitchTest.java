package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.common.CommonApplication;
import com.common.fragments.MapDownloadedFragment;
import com.common.views.ShowSwitchAppDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synoria.map.SplashActivity;
import com.synoria.map.UpdateApkActivity;
import com.synoria.utils.Tools;
import com.synoria.views.CustomUpdateApkDialog;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Handing over to a sibling app, and the app update screen. */
public class AppSwitchTest extends AppTestBase {

    private static final String MAP_APP = "com.synoria.worldlist";

    /**
     * Starts the app with Paris (101) installed in the server's version, opens the download
     * screen and taps the buy button of Paris in the downloaded list.
     */
    private static MapDownloadActivity tapBuyOnDownloadedParis() throws IOException {
        installMapPackage(101, 60);
        open(SplashActivity.class);
        waitFor(() -> CommonApplication.apkVersionInfo != null);
        MapDownloadActivity activity = open(MapDownloadActivity.class);
        MapDownloadedFragment downloaded = (MapDownloadedFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MapDownloadedFragment).findFirst().get();
        ListView list = downloaded.getView().findViewById(com.synoria.booking.R.id.downloaded_list_view);
        assertEquals(1, list.getAdapter().getCount());
        View buy = list.getAdapter().getView(0, null, list).findViewById(com.synoria.booking.R.id.buy_map_btn);
        assertEquals(View.VISIBLE, buy.getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        buy.performClick();
        return activity;
    }

    @Test
    public void installedSiblingAppIsLaunchedWithTheJumpInfo() throws IOException {
        ComponentName launcher = new ComponentName(MAP_APP, MAP_APP + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        MapDownloadActivity activity = tapBuyOnDownloadedParis();

        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, launched.getComponent());
        JsonObject jumpInfo = JsonParser.parseString(launched.getStringExtra("jumpInfo")).getAsJsonObject();
        assertEquals("click_map_purchase_jump", jumpInfo.get("action").getAsString());
        assertEquals(app().getPackageName(), jumpInfo.get("fromPackageName").getAsString());
        assertEquals(33, jumpInfo.get("cityId").getAsInt());
    }

    @Test
    public void missingSiblingAppShowsTheSwitchDialog() throws IOException {
        MapDownloadActivity activity = tapBuyOnDownloadedParis();

        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowSwitchAppDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void newerAppOpensTheUpdateDialogWhichClosesItsScreen() {
        MapDownloadActivity download = open(MapDownloadActivity.class);
        server.releaseApp(2);
        try {
            Tools.setVersionCode(null);
            waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        } finally {
            server.releaseApp(1);
        }
        Intent next = shadowOf(download).getNextStartedActivity();
        assertEquals(UpdateApkActivity.class.getName(), next.getComponent().getClassName());

        UpdateApkActivity update = open(UpdateApkActivity.class, next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomUpdateApkDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.synoria.booking.R.id.update_later).performClick();
        waitFor(() -> update.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
