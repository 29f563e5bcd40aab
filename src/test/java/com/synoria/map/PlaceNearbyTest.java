/*
 * Opens PlaceNearbyActivity around the Paris point in two ways and checks which names it lists.
 * Offline with the places flag off, partners near the centre appear and the Eiffel Tower does not.
 * Online with the flag on, the recommendedPOIAround call is counted and its places appear. The
 * shown helper fails on any name that is listed twice.
 */
package com.synoria.map;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.bean.InfoBarItem;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** Places or partners near a place (PlaceNearbyActivity), offline and online. */
public class PlaceNearbyTest extends AppTestBase {

    /**
     * The request key counted by requests, which tells whether the online test reached the server.
     */
    private static final String AROUND = "POST /es/poi/recommendedPOIAround";

    private static Intent nearby(boolean online, boolean places) {
        InfoBarItem item = new InfoBarItem();
        item.m_fx = PARIS.x;
        item.m_fy = PARIS.y;
        item.m_strSimpleName = "Paris";
        // isLoadOnLineInfo chooses the online path, and the second intent extra chooses places
        // over partners.
        item.isLoadOnLineInfo = online;
        return new Intent(app(), PlaceNearbyActivity.class).putExtra("infoItem", item).putExtra("isPlaceNearby", places);
    }

    /** The names listed, once each. */
    private static Set<String> shown(PlaceNearbyActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        Set<String> names = new HashSet<String>();
        // Footer rows are left out by stopping at the count minus the footers; the loop starts at
        // 0, so the list is taken to have no header.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Set.add returns false for a name already present, so a duplicate row fails here.
            assertTrue(names.add(((RecommendPOIBean) list.getAdapter().getItem(i)).m_strTitle));
        }
        return names;
    }

    @Test
    public void offlineListsThePartnersNearTheCentre() throws Exception {
        inParis(true);
        Set<String> names = shown(open(PlaceNearbyActivity.class, nearby(false, false)));

        assertTrue(names.toString(), names.contains("Galeries Lafayette") && names.contains("Hotel Ritz Paris"));
        assertTrue(!names.contains("Eiffel Tower"));
    }

    @Test
    public void onlineAsksTheServerForPlacesAround() throws Exception {
        inParis(false);
        long before = requests(AROUND);
        Set<String> names = shown(open(PlaceNearbyActivity.class, nearby(true, true)));

        assertTrue(names.toString(), names.contains("Eiffel Tower"));
        // Compared with the count taken before opening, so requests from earlier tests don't
        // count.
        assertTrue(requests(AROUND) > before);
    }
}
