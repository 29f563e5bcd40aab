package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synoria.map.MapActivity;
import com.synoria.map.SplashActivity;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTestBase {

    private static Intent afterSplash(Intent launch) {
        Activity splash = open(SplashActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherEndsOnMap() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent next = afterSplash(launch);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        Activity map = open(MapActivity.class, next);
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void realIntentIsHandedOnByTheMap() {
        Intent real = new Intent(RuntimeEnvironment.getApplication(), MapDownloadActivity.class);
        Intent next = afterSplash(new Intent().putExtra("realIntent", real));
        Activity map = open(MapActivity.class, next);
        assertEquals(MapDownloadActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
