/*
 * Checks the travel book screens. The friends tab and the partners tab each list the one offline
 * book, and the views that show a book's content are given hand-built beans. The list adapter is
 * built from a TravelBookDetailBean with two popular destinations; its second row is inflated and
 * tapped, which must start the map with that place in an InfoBarItem. TravelBookView gets a book
 * whose only summary part has sub-summaries but no popular destinations, and must still render
 * them. link() builds the minimal link bean that these beans hold.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.TravelBookLinkBean;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.jnibean.TravelSummaryPartBean;
import com.synoria.map.MapActivity;
import com.synoria.map.TravelBookFragmentActivity;
import com.synoria.map.adapters.TravelBookListAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.views.PoiDetailViews.TravelBookView;

import org.junit.Test;

import java.util.Collections;

/** The travel books of friends and partners, and a travel book's popular places. */
public class TravelBookTest extends AppTestBase {

    @Test
    public void friendsAndPartnersListTheTravelBooks() throws Exception {
        inParis(true);
        TravelBookFragmentActivity books = open(TravelBookFragmentActivity.class);
        // TourTest.tab works for any BaseSlideTabFragmentActivity, and the travel book screen uses
        // the same pager layout.
        ListView friends = TourTest.tab(books, 0);
        waitFor(() -> !titles(friends).isEmpty());
        assertEquals(Collections.singletonList("Paris travel book"), titles(friends));
        books.viewPager.setCurrentItem(1);
        ListView partners = TourTest.tab(books, 1);
        waitFor(() -> !titles(partners).isEmpty());
        assertEquals(Collections.singletonList("Paris travel book"), titles(partners));
    }

    /** The popular places of a book are numbered; a tap shows the place on the map. */
    @Test
    public void popularPlacesOpenOnTheMap() throws Exception {
        inParis(true);
        TravelBookFragmentActivity books = open(TravelBookFragmentActivity.class);
        TravelBookDetailBean book = new TravelBookDetailBean();
        // The ids are not in array order (1002 before 1001). The rows follow the array, so
        // position 1 is the second entry, not the lower id.
        book.m_5PopularDestinations = new TravelBookLinkBean[]{link(1002, "Louvre Museum"), link(1001, "Eiffel Tower")};
        TravelBookListAdapter adapter = new TravelBookListAdapter(books, book, 101);
        assertEquals(2, adapter.getCount());
        // Inflates the second row without a ListView; a FrameLayout parent is enough for the
        // layout params. The number label counts from 1, so position 1 shows "#2".
        View row = adapter.getView(1, null, new FrameLayout(books));
        assertEquals("Eiffel Tower", ((TextView) row.findViewById(R.id.att_name)).getText().toString());
        assertEquals("#2", ((TextView) row.findViewById(R.id.attr_no)).getText().toString());
        row.findViewById(R.id.att_img).performClick();
        // peekNextStartedActivity lets the wait poll without taking the intent off Robolectric's
        // queue; getNextStartedActivity then removes it.
        waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
        Intent map = shadowOf(books).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Eiffel Tower", ((InfoBarItem) map.getSerializableExtra("InfoBarItem")).m_strResultText);
    }

    /** A book without popular places still shows its summary. */
    @Test
    public void summaryShowsWithoutPopularPlaces() throws Exception {
        inParis(true);
        TravelBookFragmentActivity books = open(TravelBookFragmentActivity.class);
        TravelSummaryPartBean part = new TravelSummaryPartBean();
        part.m_1stSummary = link(1, "History");
        part.m_2ndSummaries = new TravelBookLinkBean[]{link(2, "Old town")};
        TravelBookDetailBean book = new TravelBookDetailBean();
        book.m_Summary = new TravelSummaryPartBean[]{part};
        // Starts from an empty InfoBarItem and the PARIS point, so only the bean set next decides
        // the content.
        TravelBookView view = new TravelBookView(books, new InfoBarItem(), PARIS);
        view.setTravelBookBean(book);
        // Sub-summaries are shown with a leading "- ", so the text is searched for among all the
        // texts in the view.
        assertTrue(texts(view).contains("- Old town"));
    }

    /**
     * Only the id and the name are set; every other field keeps the bean's default.
     */
    private static TravelBookLinkBean link(long id, String name) {
        TravelBookLinkBean link = new TravelBookLinkBean();
        link.m_nItemId = id;
        link.m_strName = name;
        return link;
    }
}
