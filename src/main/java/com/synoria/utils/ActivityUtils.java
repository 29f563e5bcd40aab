package com.synoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.CommonApplication;
import com.synoria.map.MapActivity;
import com.synoria.map.MoreSearchActivity;
import com.synoria.map.PlaceNearbyActivity;
import com.synoria.map.RecomendSearchActivity;
import com.synoria.map.SearchActivity;
import com.synoria.map.SearchAndHistoryActivity;
import com.synoria.map.SearchChildActivity;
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
    /** The screens opened while a place was being picked (SynoriaApplication.currState not 0). */
    private static final List<Activity> picking = new LinkedList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
        if (SynoriaApplication.currState != 0) {
            picking.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        picking.remove(activity);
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

    /**
     * True when a map screen is open above the app's root map (a map showing results).
     */
    public static boolean isExist2Map() {
        int maps = 0;
        for (Activity activity : activities) {
            if (activity instanceof MapActivity) {
                maps++;
            }
        }
        return maps > 1;
    }

    /**
     * Finishes every map screen above the app's root map, so a new result map takes their place.
     */
    public static void clearMap2Map() {
        boolean rootMap = true;
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity instanceof MapActivity) {
                if (rootMap) {
                    rootMap = false;
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Finishes the search screens opened to pick a place (search, more results, street, places
     * nearby, recommendation search), once the place is picked; a search screen opened before the
     * pick began (the one that asked for a home address, say) stays.
     */
    public static void closeSpecial() {
        for (Activity activity : new ArrayList<Activity>(picking)) {
            if (activity instanceof SearchActivity || activity instanceof MoreSearchActivity
                    || activity instanceof SearchChildActivity || activity instanceof PlaceNearbyActivity
                    || activity instanceof SearchAndHistoryActivity || activity instanceof RecomendSearchActivity) {
                activity.finish();
            }
        }
    }

    /**
     * The screen opened last of those still open (the one on top), or null when none is.
     */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
