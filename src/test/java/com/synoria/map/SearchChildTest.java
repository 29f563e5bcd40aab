/*
 * Checks SearchChildActivity, the screen for one street, both offline and online. openStreet
 * searches "rivoli", taps the first result whose original POI type is 801 and opens the child
 * screen that tap records. rows waits for the list and returns its count, footers included. The
 * tests enter a house number, open the second street list, tap crossings under currState 4, and
 * tap the local-name switch on a nearby list that is opened directly with poitype 51.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.utils.SynoriaApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Inside a street (SearchChildActivity): house numbers, crossings, a second street. */
public class SearchChildTest extends AppTestBase {

    /** Picks the street among the results of "rivoli" on the search screen: the child screen it opens. */
    private static SearchChildActivity openStreet() {
        SearchActivity search = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        List<SearchResultItem> rows = SearchTest.search(search, "rivoli");
        ListView list = search.findViewById(R.id.search_result_listView);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).m_OrigPoitype == 801) {
                // Result index i sits at list position i + 1 because position 0 is the header; for
                // example, the third result, i = 2, is clicked at position 3.
                list.performItemClick(null, i + 1, i + 1);
                break;
            }
        }
        Intent child = shadowOf(search).getNextStartedActivity();
        // Checks that the tap led to the child screen before opening it from the recorded intent.
        assertEquals(SearchChildActivity.class.getName(), child.getComponent().getClassName());
        return open(SearchChildActivity.class, child);
    }

    private static int rows(SearchChildActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The count includes footer views; callers subtract getFooterViewsCount where they need
        // only the data rows.
        return list.getAdapter().getCount();
    }

    @Test
    public void offlineTakesAHouseNumberAndListsTheCrossings() throws Exception {
        inParis(true);
        SearchChildActivity street = openStreet();
        EditText houseNumber = street.findViewById(R.id.edit_house_num);

        // Offline the street lists three rows, and once loaded the house number box hints at the
        // range 1-40, which the next line waits for.
        assertEquals(3, rows(street));
        waitFor(() -> "1-40".equals(String.valueOf(houseNumber.getHint())));
        houseNumber.setText("12");
        street.findViewById(R.id.finish_btn).performClick();
        // Finishing starts the next screen asynchronously, so the test waits for the start to be
        // recorded before taking it.
        waitFor(() -> shadowOf(street).peekNextStartedActivity() != null);

        InfoBarItem picked = (InfoBarItem) shadowOf(street).getNextStartedActivity().getSerializableExtra("InfoBarItem");
        // The typed number is placed in front of the street name in the result text.
        assertEquals("12 Rue de Rivoli", picked.m_strResultText);
    }

    @Test
    public void onlineListsTheHouseNumbersThenTheSecondStreets() throws Exception {
        inParis(false);
        SearchChildActivity street = openStreet();
        assertEquals("search_online_child", street.getIntent().getAction());

        // Online the list holds 40 data rows once its footers are subtracted.
        assertEquals(40, rows(street) - ((ListView) street.findViewById(R.id.listView)).getFooterViewsCount());
        street.findViewById(R.id.rl_search_second_street).performClick();
        // The second street screen is another SearchChildActivity, opened from the intent the tap
        // records.
        SearchChildActivity second = open(SearchChildActivity.class, shadowOf(street).getNextStartedActivity());

        ListView crossings = second.findViewById(R.id.listView);
        assertEquals(3, rows(second) - crossings.getFooterViewsCount());
        assertEquals("Rue du Louvre, Paris", text(crossings.getAdapter().getView(0, null, crossings), R.id.result_text));
    }

    @Test
    public void aCrossingThatCannotBeOwnedStillLetsTheNextTapThrough() throws Exception {
        inParis(true);
        SearchChildActivity street = openStreet();
        ListView crossings = street.findViewById(R.id.listView);
        rows(street);
        // Set only after the list has loaded, so only the taps below run under state 4.
        SynoriaApplication.currState = 4;

        crossings.performItemClick(null, 0, 0);
        crossings.performItemClick(null, 1, 1);
        // Each tap shows a toast, so two toasts prove the first tap left nothing behind that
        // swallowed the second.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void offlineNearbyKeepsItsPlacesWhenTheLocalNameSwitchIsTapped() throws Exception {
        inParis(true);
        // Opened directly with action "search_child" and poitype 51, not through the search
        // screen.
        Intent intent = new Intent(app(), SearchChildActivity.class).setAction("search_child").putExtra("poitype", 51);
        SearchChildActivity nearby = open(SearchChildActivity.class, intent);
        ListView list = nearby.findViewById(R.id.listView);
        int places = rows(nearby);
        String first = text(list.getAdapter().getView(0, null, list), R.id.result_text);

        nearby.findViewById(R.id.local_img).performClick();
        // Two idle rounds of the map thread let the switch's work finish before the list is
        // compared.
        mapThreadIdle();
        mapThreadIdle();
        // The same count and the same first row show that the switch left the listed places
        // unchanged.
        assertEquals(places, list.getAdapter().getCount());
        assertEquals(first, text(list.getAdapter().getView(0, null, list), R.id.result_text));
    }
}
