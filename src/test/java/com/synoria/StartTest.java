package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synoria.map.BookingMainActivity;
import com.synoria.map.SplashActivity;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTestBase {

    private static Activity splash(Intent launch) {
        Activity splash = open(SplashActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return splash;
    }

    @Test
    public void launcherEndsOnHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent next = shadowOf(splash(launch)).getNextStartedActivity();
        assertEquals(BookingMainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = open(BookingMainActivity.class, next);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void realIntentOpensOverHome() {
        Intent real = new Intent(RuntimeEnvironment.getApplication(), MapDownloadActivity.class);
        Activity splash = splash(new Intent().putExtra("realIntent", real));
        assertEquals(MapDownloadActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BookingMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
