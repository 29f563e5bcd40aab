/*
 * Drives SplashActivity three ways. An expiry dialog holds navigation; a launcher start ends on
 * BookingMainActivity; and a start carrying a realIntent extra opens the requested screen and
 * home. Where the splash waits on posted work, the main looper is advanced by hand.
 */
package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.synoria.map.BookingMainActivity;
import com.synoria.map.SplashActivity;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StartTest extends AppTestBase {

    /** The build expires today: its dialog holds the start, and Update asks again. */
    @Test
    public void expiryDialogHoldsTheStartUntilCancel() {
        Activity splash = open(SplashActivity.class);
        // Runs posted work due within 1.1 s, which shows the expiry dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AlertDialog expiry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This version expires in 0 days. Please update it.", shadowOf(expiry).getMessage().toString());
        // After the positive button, no activity starts and a new dialog takes the old one's
        // place.
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // assertNotSame proves a second dialog was built rather than the first one shown again.
        assertNotSame(expiry, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void launcherEndsOnHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The splash started from the launch intent records home as its next activity.
        Intent next = shadowOf(start(launch)).getNextStartedActivity();
        assertEquals(BookingMainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = open(BookingMainActivity.class, next);
        // Home starts nothing further, so the chain ends there.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void realIntentOpensOverHome() {
        Intent real = new Intent(RuntimeEnvironment.getApplication(), MapDownloadActivity.class);
        Activity splash = start(new Intent().putExtra("realIntent", real));
        // getNextStartedActivity consumes intents in start order: the requested screen's intent is
        // recorded before home's.
        assertEquals(MapDownloadActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BookingMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
