package com.synoria.details;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens places of the engine stand-in's Paris package in the map screen's detail panel. */
public abstract class DetailTestBase extends AppTestBase {

    /** The place the engine finds for the keyword in a "more" search of the category, as a result row gives it. */
    protected static InfoBarItem place(String keyword, int category) throws Exception {
        installMapPackage(101, 60);
        SearchResultItem[] found = CTopWnd.SearchMore(keyword, category, false, false);
        return PoiLogic.getInstance().searchResult2Inforbar(found[0], 0L, "");
    }

    /** The map screen as a picked search result opens it, with the result's detail panel loaded. */
    protected static MapActivity showOnMap(InfoBarItem item) {
        Intent intent = new Intent(app(), MapActivity.class).setAction("search_result");
        intent.putExtra("InfoBarItem", item);
        MapActivity map = open(MapActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    /**
     * Runs the main looper, its delayed tasks included, until the condition holds while the
     * server and the engine thread answer; fails after 20 s.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        waitFor(condition, Duration.ofMillis(100));
    }

    /** Whether a shown text view under the view has this text. */
    protected static boolean shows(View view, String text) {
        return texts(view).contains(text);
    }

    /** Another app of the maker installed on the phone, with its launcher screen. */
    protected static void installApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The detail panel of the map screen. */
    protected static View panel(MapActivity map) {
        return map.findViewById(R.id.detail_info_view);
    }
}
