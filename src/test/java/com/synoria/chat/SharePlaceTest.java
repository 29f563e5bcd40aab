/*
 * Covers share cards in a one-to-one chat. The helper more finds an item of the chat's more panel
 * by its label and clicks it. The location item leads to the search, and the first result picked
 * there is sent as a share message; tapping its card opens the map on that place. Cards for a
 * friend, a travel book and a trip, received from the buddy, are tapped in turn through tapCard,
 * and the intents they start are checked.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.NewDiscoveryActivity;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.PickResultTest;
import com.synoria.map.SearchActivity;
import com.synoria.map.SearchTest;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.utils.SynoriaApplication;

import org.json.JSONObject;
import org.junit.Test;

/** A place sent into a chat from the search, and the shared cards opened. */
public class SharePlaceTest extends ChatTestBase {

    /** The item of the "more" panel with the name. */
    static void more(SingleChatActivity chat, int name) {
        chat.findViewById(R.id.btn_more).performClick();
        // The pager fills its first page only after the panel opens, so the grid is read only once
        // a child exists.
        waitFor(() -> ((android.view.ViewGroup) chat.findViewById(R.id.viewpager)).getChildCount() > 0);
        GridView grid = (GridView) ((android.view.ViewGroup) chat.findViewById(R.id.viewpager)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item view is built fresh from the adapter and matched on its label text, not
            // its position, so the lookup works for any item order.
            View item = grid.getAdapter().getView(i, null, grid);
            if (((TextView) item.findViewById(R.id.txt_name)).getText().toString().equals(chat.getString(name))) {
                // The built view, the position and the id are passed to performItemClick, so the
                // grid's listener handles the item as tapped.
                grid.performItemClick(item, i, i);
                return;
            }
        }
        // A missing label fails the test with that label's text, instead of clicking nothing.
        throw new AssertionError("no item " + chat.getString(name));
    }

    @Test
    public void sendsAPlacePickedInTheSearchAndOpensIt() throws Exception {
        inParis(true);
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        more(chat, com.dorlanor.R.string.sChatLocation);
        assertEquals(7, SynoriaApplication.currState);

        SearchActivity search = SearchTest.openSearch(shadowOf(chat).getNextStartedActivity());
        SearchTest.search(search, "louvre");
        PickResultTest.pickFirst(search);

        ListView list = chat.findViewById(R.id.lv_chatlist);
        waitFor(() -> list.getCount() == 1);
        // The share message wraps the place: its content is a JSON object of its own, with type
        // msg_type_poi and the simple name that the row shows as its title.
        JSONObject body = nina.next();
        assertEquals("msg_type_share_poi", body.getString("type"));
        JSONObject place = new JSONObject(body.getString("content"));
        assertEquals("msg_type_poi", place.getString("type"));
        View row = SingleChatTest.row(list, 0);
        assertEquals(place.getString("m_strSimpleName"), text(row, R.id.share_title));
        row.findViewById(R.id.share_msg).performClick();
        // The card starts its screen through the application, so the intent is read from the
        // application's shadow once it appears.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("search_result", opened.getAction());
        assertEquals(place.getString("m_strSimpleName"), ((InfoBarItem) opened.getSerializableExtra("InfoBarItem")).m_strSimpleName);
    }

    /** Taps the card of the received message at position; the screen it opens. */
    private static Intent tapCard(ListView list, int position) {
        SingleChatTest.row(list, position).findViewById(R.id.share_msg).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Taking the intent consumes it, so each successive tap sees only the screen it started.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The cards of a friend, a travel book and a trip open the friend's page and the map; the book
     * and the trip are not on this phone, so the map shows them as plain places.
     */
    @Test
    public void opensAFriendATravelBookAndATripSent() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        nina.send(ME, "msg_type_share_poi", new JSONObject().put("type", "msg_type_boobuz").put("userId", MARC)
                .put("nickName", "Marc").toString());
        nina.send(ME, "msg_type_share_poi", new JSONObject().put("type", "msg_type_travelbook").put("travelBookId", 42)
                .put("travelBookName", "Paris in three days").toString());
        nina.send(ME, "msg_type_share_poi", new JSONObject().put("type", "msg_type_trip").put("tripId", 7)
                .put("tripName", "Loire castles").put("tripContent", "Five days").toString());
        ListView list = chat.findViewById(R.id.lv_chatlist);
        waitFor(() -> list.getCount() == 3);
        Intent friend = tapCard(list, 0);
        assertEquals(NewDiscoveryActivity.class.getName(), friend.getComponent().getClassName());
        // The friend card passes MARC's user id to the page it opens.
        assertEquals(MARC, friend.getLongExtra("userId", 0));
        InfoBarItem travelBook = (InfoBarItem) tapCard(list, 1).getSerializableExtra("InfoBarItem");
        assertEquals("Paris in three days", travelBook.m_strSimpleName);
        assertEquals(802, travelBook.m_OrigPoitype);
        InfoBarItem trip = (InfoBarItem) tapCard(list, 2).getSerializableExtra("InfoBarItem");
        assertEquals("Loire castles", trip.m_strSimpleName);
        // The book and the trip both reach the map as places carrying their names, and the trip's
        // id stays 0 although 7 was sent.
        assertEquals(0, trip.m_lTripId);
    }
}
