/*
 * Opens a place's review screen from its detail panel and checks paging, the score header, reply
 * paging and writing a review. Each test reads the request counts for the page and add endpoints
 * first and compares them afterwards, so requests made earlier in the run do not matter. Paging is
 * driven by selecting the last row until the expected number of page requests has gone out.
 * headerText reads values from the score header among the list's header rows.
 */
package com.synoria.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshExpandableListView;
import com.synoria.booking.R;
import com.synoria.map.ImageTextActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.RecommendationsActivity;
import com.synoria.map.bean.RecommendationItem;

import org.junit.Test;

/** The reviews of a place, a page at a time, with their replies. */
public class ReviewsTest extends DetailTestBase {

    /**
     * Each constant is the method and path of one endpoint, passed to requests to count how often
     * that endpoint was called.
     */
    private static final String PAGES = "POST /TravelAction/outer/comment/getOfflinePoiCommentByPage.do";
    private static final String ADD = "POST /TravelAction/outer/comment/addComment.do";

    /** The review screen of the place, as its detail panel opens it. */
    private static RecommendationsActivity reviewsOf(String keyword) throws Exception {
        MapActivity map = showOnMap(place(keyword, 0));
        View panel = panel(map);
        // The review row is added after the panel loads, so the test polls for it before tapping.
        waitUntil(() -> panel.findViewById(R.id.review_layout) != null);
        panel.findViewById(R.id.review_layout).performClick();
        // The tap's intent is read from the map's shadow, and the test opens the screen from it.
        return open(RecommendationsActivity.class, shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void reviewsOfAMapPlaceLoadByPageWithMoreReplies() throws Exception {
        long asked = requests(PAGES);
        RecommendationsActivity reviews = reviewsOf("Eiffel");
        ExpandableListView list = ((PullToRefreshExpandableListView) reviews.findViewById(R.id.reco_listview)).getRefreshableView();

        // the pages of reviews (newest first) as the list reaches its end (the third is past the
        // last one), the histogram of all
        waitUntil(() -> {
            // Selecting the last row makes the list ask for the next page. It is repeated on each
            // round because the list grows after every answer.
            list.setSelection(list.getCount() - 1);
            return requests(PAGES) - asked == 3;
        });
        // One more selection is made after the third answer. The count staying at 3 shows that no
        // fourth page is requested once the end has been reached.
        list.setSelection(list.getCount() - 1);
        assertEquals(3, requests(PAGES) - asked);
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Crowded at noon", ((RecommendationItem) list.getExpandableListAdapter().getGroup(0)).getContent());
        // The header counts all 7 reviews, 3 of them excellent and none terrible.
        assertEquals("7 reviews", headerText(list, R.id.rec_score_text));
        assertEquals("3", headerText(list, R.id.excellent_num));
        assertEquals("0", headerText(list, R.id.terrible_num));

        // the second review shows ten of its twelve replies, then the next page of them
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(1));
        // Child 9 is the tenth reply, the last of the first page, and its more link loads the
        // remaining two: 10 plus 2 makes 12.
        View lastReply = list.getExpandableListAdapter().getChildView(1, 9, true, null, list);
        lastReply.findViewById(R.id.reply_show_more).performClick();
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 12);
    }

    @Test
    public void thePanelCountsAndRatesTheReviewsItsScreenLists() throws Exception {
        long asked = requests(PAGES);
        MapActivity map = showOnMap(place("Eiffel", 0));
        View panel = panel(map);
        // review_count appears once the panel has loaded its reviews.
        waitUntil(() -> panel.findViewById(R.id.review_count) != null);
        String counted = text(panel, R.id.review_count);
        String score = text(panel, R.id.review_score);
        panel.findViewById(R.id.review_layout).performClick();
        RecommendationsActivity reviews = open(RecommendationsActivity.class, shadowOf(map).getNextStartedActivity());
        ExpandableListView list = ((PullToRefreshExpandableListView) reviews.findViewById(R.id.reco_listview)).getRefreshableView();
        // every page, up to the one past the last
        waitUntil(() -> {
            list.setSelection(list.getCount() - 1);
            return requests(PAGES) - asked == 3;
        });
        // The panel's count must equal the number of reviews the screen lists across all pages,
        // and the panel's score must equal the screen's m_fRank as a string.
        assertEquals(list.getExpandableListAdapter().getGroupCount() + " reviews", counted);
        assertEquals(String.valueOf(reviews.m_fRank), score);
    }

    /** The text of the view id in the list's header rows (the score header). */
    private static String headerText(ExpandableListView list, int id) {
        // Header views make ExpandableListView wrap its adapter in a HeaderViewListAdapter, whose
        // first getHeadersCount rows are the headers. Each header is built fresh with a null
        // convert view and searched for the id. The method returns null when no header has that
        // id.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getHeadersCount(); i++) {
            TextView text = rows.getView(i, null, list).findViewById(id);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aWrittenReviewIsStoredAndListed() throws Exception {
        long asked = requests(PAGES);
        long added = requests(ADD);
        RecommendationsActivity reviews = reviewsOf("Cafe Marly");
        View screen = reviews.findViewById(android.R.id.content);
        // The test waits for the first page request so that the review is written onto a list that
        // has already loaded.
        waitUntil(() -> requests(PAGES) > asked);

        reviews.findViewById(R.id.send_review).performClick();
        ImageTextActivity writer = open(ImageTextActivity.class, shadowOf(reviews).getNextStartedActivity());
        ((EditText) writer.findViewById(R.id.image_text_content)).setText("Good coffee, slow service");
        ((RatingBar) writer.findViewById(R.id.image_text_rating)).setRating(3);
        writer.findViewById(R.id.image_text_send).performClick();
        // The writer finishes after sending, so the wait ends once the post has been handled.
        waitUntil(writer::isFinishing);

        // listed at once, then again from the server with the score of the reviews
        waitUntil(() -> shows(screen, "Good coffee, slow service"));
        ExpandableListView list = ((PullToRefreshExpandableListView) reviews.findViewById(R.id.reco_listview)).getRefreshableView();
        // "1 reviews" is how the header counts a single review once the server's list has come
        // back.
        waitUntil(() -> "1 reviews".equals(headerText(list, R.id.rec_score_text)));
        // At least one add request must have gone out since the count taken at the start.
        assertTrue(requests(ADD) > added);
    }
}
