/*
 * Drives NewDiscoveryActivity for one user's places and reviews, a BoobuzMomentView of moments
 * hung on a host page, and a BoobuzAdapter list of users. Each test opens the page through
 * openPage with a user id and the isReview flag. It reads the rows back through rows, which
 * renders every adapter row and joins their first text lines with "|". User 5001 has places,
 * reviews and moments here, while 5002 lists none, so 5002's page serves as an empty host for the
 * moment view and the user list.
 */
package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.chat.activitys.NewDiscoveryActivity;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.map.adapters.BoobuzAdapter;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.views.PoiDetailViews.BoobuzMomentView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A user's places, reviews and moments, and a list of users. */
public class UserPagesTest extends SocialTestBase {

    /**
     * The extras go under the keys "userId" and "isReview". The user list's tap is checked against
     * the same "userId" key in aListOfUsersOpensTheTappedOnesPage.
     */
    private static NewDiscoveryActivity openPage(long userId, boolean isReview) {
        return open(NewDiscoveryActivity.class, new Intent(app(), NewDiscoveryActivity.class)
                .putExtra("userId", userId).putExtra("isReview", isReview));
    }

    /** The first lines of the rows the page lists, once it has listed them. */
    private static String rows(NewDiscoveryActivity page) {
        ListView list = page.findViewById(com.synoria.booking.R.id.place_list);
        // The adapter is waited on until it is not null, since calling getCount on a null adapter
        // would throw.
        waitFor(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The separator is added only once rows is non-empty, so two rows give "A|B" and no
            // rows give "". The empty page is checked against that "".
            rows.append(rows.length() == 0 ? "" : "|").append(((TextView) row.findViewById(android.R.id.text1)).getText());
        }
        return rows.toString();
    }

    @Test
    public void aUsersPlacesAndReviews() {
        assertEquals("Café de Flore|Shakespeare and Company", rows(openPage(5001, false)));
        NewDiscoveryActivity reviews = openPage(5001, true);
        assertEquals("Musée d'Orsay", rows(reviews));
        // Opening with isReview true also switches the top bar title to the reviews string.
        assertEquals(reviews.getString(com.dorlanor.R.string.sReviews),
                ((TextView) reviews.findViewById(com.dorlanor.R.id.top_bar_title)).getText().toString());
        NewDiscoveryActivity none = openPage(5002, false);
        // An empty page still gets an adapter, only with no rows, and its state text shows the
        // no-places string.
        assertEquals("", rows(none));
        assertEquals(none.getString(com.synoria.booking.R.string.sNoPlaces),
                ((TextView) none.findViewById(com.synoria.booking.R.id.place_state_tv)).getText().toString());
    }

    @Test
    public void aUsersMomentsNewestFirst() {
        NewDiscoveryActivity host = openPage(5002, false);
        // The view is built by hand for user 5001 and added to the host's content, so that its
        // RecyclerView is laid out and has child views to read.
        BoobuzMomentView moments = new BoobuzMomentView(host, 5001);
        host.addContentView(moments, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moments.getData();
        RecyclerView list = moments.findViewById(com.dorlanor.R.id.recyclerview);
        // Children are read only once at least three items are in, yet only the first two texts
        // are compared, newest first.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(com.synoria.booking.R.id.moment_content);
            // Children without a moment_content view are skipped, so texts holds only moment rows.
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Sunset from the Trocadero", "Croissants at the corner bakery"), texts.subList(0, 2));
    }

    @Test
    public void aListOfUsersOpensTheTappedOnesPage() {
        NewDiscoveryActivity host = openPage(5002, false);
        List<BoobuzInfoBean> users = new ArrayList<BoobuzInfoBean>();
        // The callback adds the fetched beans, and both ids must come back before the adapter is
        // built. Row 0 is then expected to be user 5001.
        ChatLogic.getBoobuzInfo(Arrays.asList(5001L, 5002L), users::addAll);
        waitFor(() -> users.size() == 2);
        ListView list = new ListView(host);
        list.setAdapter(new BoobuzAdapter(host, users, ""));
        View claire = list.getAdapter().getView(0, null, list);
        assertEquals("Claire", ((TextView) claire.findViewById(com.synoria.booking.R.id.user_name_tv)).getText().toString());
        // The like count is shown with two trailing spaces, so it is compared as "12  ".
        assertEquals("12  ", ((TextView) claire.findViewById(com.synoria.booking.R.id.like_tv)).getText().toString());

        // Tapping the row starts a new page, read back through the host's shadow, that carries the
        // tapped user's id.
        claire.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(NewDiscoveryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(5001, page.getLongExtra("userId", 0));
    }
}
