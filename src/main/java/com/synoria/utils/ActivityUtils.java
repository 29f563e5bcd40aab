package com.synoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.CommonApplication;
import com.synoria.map.MapActivity;
import com.synoria.worldlist.MapDownloadActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's open screens, oldest first. The base screens add themselves in onCreate and remove
 * themselves in onDestroy; all calls run on the main thread.
 */
public class ActivityUtils {
    private static final List<Activity> activities = new LinkedList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open map download screen and every map screen above the first one, so the
     * app's root map is shown again (MapActivity is single-task: a MapActivity started next reaches
     * that root map).
     */
    public static void clearDownloadAndMap() {
        boolean rootMap = true;
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity instanceof MapActivity && rootMap) {
                rootMap = false;
            } else if (activity instanceof MapDownloadActivity || activity instanceof MapActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the download screens for a fresh map screen (mode 0) showing the map where it was
     * just centred.
     */
    public static void viewDownloadMap() {
        Context context = activities.isEmpty() ? CommonApplication.mContext : activities.get(activities.size() - 1);
        clearDownloadAndMap();
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("mode", 0);
        intent.setAction(Intent.ACTION_MAIN);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
