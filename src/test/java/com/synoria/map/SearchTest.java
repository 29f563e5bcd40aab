/*
 * Types keywords into SearchActivity and checks which path answers them. With inParis(true) the
 * test expects no call to the online keyword endpoint and a highlighted match; with inParis(false)
 * it expects exactly one call and online rows naming the Louvre. openSearch and search are shared
 * with the other map tests: both poll with waitFor, the first until the nearby title has text, the
 * second until results follow the header. An empty box submitted with Enter must leave the result
 * list hidden and the tabs shown.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.booking.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Keyword search in SearchActivity, offline through the engine, online through the server. */
public class SearchTest extends AppTestBase {

    /**
     * The endpoint whose request count tells the offline and online paths apart.
     */
    private static final String ONLINE_SEARCH = "POST /es/universalsearch/searchByKW";

    /** The search screen as the home screen opens it, once it has read the map centre. */
    public static SearchActivity openSearch(Intent intent) {
        SearchActivity activity = open(SearchActivity.class, intent);
        TextView title = activity.findViewById(R.id.nearby_title);
        // The title gets text only after the map centre has been read, so tests start from a
        // screen that has it.
        waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    /** Types the keyword and waits for the result rows (the list's header left out). */
    public static List<SearchResultItem> search(SearchActivity activity, String keyword) {
        ListView list = activity.findViewById(R.id.search_result_listView);
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        // More than one item is needed because position 0 is the header; for example, a count of 3
        // yields two result rows at positions 1 and 2.
        waitFor(() -> list.getAdapter().getCount() > 1);
        List<SearchResultItem> rows = new ArrayList<SearchResultItem>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            rows.add((SearchResultItem) list.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void withTheMapAtTheCentreSearchesTheEngineAndHighlightsTheMatch() throws Exception {
        inParis(true);
        SearchActivity activity = openSearch(new Intent(app(), SearchActivity.class));
        // Taken after the screen has opened, so only requests caused by the typed keyword are
        // compared.
        long before = requests(ONLINE_SEARCH);

        List<SearchResultItem> rows = search(activity, "louvre");

        assertEquals(0, requests(ONLINE_SEARCH) - before);
        assertTrue(rows.size() >= 2);
        ListView list = activity.findViewById(R.id.search_result_listView);
        View row = list.getAdapter().getView(1, null, list);
        CharSequence text = ((TextView) row.findViewById(R.id.result_text)).getText();
        assertTrue(text.toString().contains("Louvre"));
        // The result text is a Spanned, and its first foreground colour span must cover exactly
        // the matched word.
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan span = spanned.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The keyword was typed in lower case, yet the span is expected over "Louvre" as the name
        // is written.
        assertEquals("Louvre", text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
    }

    @Test
    public void withoutItSearchesTheServer() throws Exception {
        inParis(false);
        SearchActivity activity = openSearch(new Intent(app(), SearchActivity.class));
        long before = requests(ONLINE_SEARCH);

        List<SearchResultItem> rows = search(activity, "louvre");

        // Exactly one server call per keyword: zero would mean the offline path ran, and two would
        // mean a repeat.
        assertEquals(1, requests(ONLINE_SEARCH) - before);
        List<String> names = new ArrayList<String>();
        for (SearchResultItem row : rows) {
            // Only online rows are checked, and getOnlineResultText gives their names.
            if (row.isOnline) {
                names.add(row.getOnlineResultText());
            }
        }
        assertTrue(names.toString(), names.size() >= 2 && names.stream().allMatch(n -> n.contains("Louvre")));
    }

    @Test
    public void anEmptyBoxIsNotSearchedAndShowsTheTabs() throws Exception {
        inParis(true);
        SearchActivity activity = openSearch(new Intent(app(), SearchActivity.class));
        EditText edit = activity.findViewById(R.id.search_edit);

        // Enter is sent on the empty box as a key-up event only.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The condition holds at once, so this passes through waitFor a single time before the
        // views are checked.
        waitFor(() -> true);

        assertEquals(View.GONE, activity.findViewById(R.id.search_result_listView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_other_part_view).getVisibility());
        // The screen stays open after an empty submit.
        assertFalse(activity.isFinishing());
    }
}
