/*
 * Opens moments and trip sharings in the map screen's full detail panel and checks what the panel
 * shows and what its buttons start. Each test builds the search-result intent through showFull and
 * waits for a known text to appear. It then inspects the first page of the panel's view pager or
 * follows a tap through the started intents. Trip sharings come from the static
 * SynoriaApplication.tripSharBeanList, which each sharing test sets before opening the panel, and
 * PoiLogic turns them into panel items. The last sharing test empties that list and opens an item
 * that carries its own name.
 */
package com.synoria.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pulltorefresh.library.PullToRefreshExpandableListView;
import com.synoria.booking.R;
import com.synoria.map.ImageTextActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.RecommendationsActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.utils.SynoriaApplication;
import com.synoria.views.ExperienceItemView;
import com.synoria.views.PoiDetailViews.TripSharingItemView;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A moment's and a trip sharing's detail inside the panel, as their lists open it. */
public class MomentAndSharingTest extends DetailTestBase {

    /** The map screen as SearchLogic.clickItemShowFullPoiInfo opens it for an item of a list. */
    private static View showFull(InfoBarItem item, List<InfoBarItem> list) {
        // These extras match what a list tap sends: isShowFullPoi asks for the full panel, and the
        // whole list travels along with the picked item.
        Intent intent = new Intent(app(), MapActivity.class).setAction("search_result");
        intent.putExtra("isShowFullPoi", true);
        intent.putExtra("InfoBarItem", item);
        // The cast selects the Serializable overload of putExtra, so the list passed in must be
        // serializable at run time.
        intent.putExtra("InfoBarList", (Serializable) list);
        return panel(open(MapActivity.class, intent));
    }

    @Test
    public void aMomentAndATripSharingShowTheirDetails() {
        // a moment of the server, loaded by its id
        InfoBarItem moment = new InfoBarItem();
        // The item is bare, with only type 903, the id and the moment type. The panel has to load
        // everything else by the id, so the texts checked below come from the loaded moment.
        moment.m_OrigPoitype = 903;
        moment.experienceId = 7001;
        moment.momentType = 2;
        View momentPanel = showFull(moment, new ArrayList<InfoBarItem>(Collections.singletonList(moment)));
        waitUntil(() -> shows(momentPanel, "Sunset from the Trocadero"));
        // The class of the pager's first page shows which detail view the panel chose for the
        // item's type.
        assertTrue(((ViewGroup) momentPanel.findViewById(R.id.poiinfo_viewpager)).getChildAt(0) instanceof ExperienceItemView);
        List<String> shown = texts(momentPanel);
        assertTrue(shown.contains("Place du Trocadéro, Paris"));
        assertTrue(shown.contains("40"));

        // a trip sharing of the list the user picked it in
        TripSharBean sharing = new Gson().fromJson("{\"sharingId\":8001,\"userId\":5001,\"sharingName\":\"Hotel Tour Eiffel, twin room\","
                + "\"likeNum\":3,\"readNum\":20,\"photos\":[{\"url\":\"http://localhost/8001.jpg\"}]}", TripSharBean.class);
        // The static list is set first and the panel items are made from that same list, so the
        // panel and the list hold the same sharing.
        SynoriaApplication.tripSharBeanList = new ArrayList<TripSharBean>(Collections.singletonList(sharing));
        List<InfoBarItem> list = PoiLogic.getInstance().tripShareList2Infobar(SynoriaApplication.tripSharBeanList, app());
        View sharingPanel = showFull(list.get(0), list);
        waitUntil(() -> shows(sharingPanel, "Hotel Tour Eiffel, twin room"));
        assertTrue(((ViewGroup) sharingPanel.findViewById(R.id.poiinfo_viewpager)).getChildAt(0) instanceof TripSharingItemView);
        // The like count comes straight from likeNum, which is 3. The read count goes from readNum
        // 20 to 21.
        assertEquals("3", ((TextView) sharingPanel.findViewById(R.id.tvLike)).getText().toString());
        // the read count shown online counts this read
        assertEquals("21", ((TextView) sharingPanel.findViewById(R.id.view_number_text)).getText().toString());
        // The navigation row is expected to be visible for a sharing.
        assertTrue(sharingPanel.findViewById(R.id.layout_navigation).isShown());
    }

    @Test
    public void aTripSharingIsShared() {
        // The JSON holds no counts or photos, because only the name is needed to check the share
        // text.
        TripSharBean sharing = new Gson().fromJson("{\"sharingId\":8001,\"userId\":5001,\"sharingName\":\"Hotel Tour Eiffel, twin room\"}", TripSharBean.class);
        SynoriaApplication.tripSharBeanList = new ArrayList<TripSharBean>(Collections.singletonList(sharing));
        List<InfoBarItem> list = PoiLogic.getInstance().tripShareList2Infobar(SynoriaApplication.tripSharBeanList, app());
        View panel = showFull(list.get(0), list);
        waitUntil(() -> shows(panel, "Hotel Tour Eiffel, twin room"));
        panel.findViewById(R.id.layoutShare).performClick();
        // Sharing starts a chooser, so the text to share is in the wrapped intent stored under
        // EXTRA_INTENT.
        Intent share = shadowOf((Activity) panel.getContext()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The check uses startsWith because the share text continues after the name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hotel Tour Eiffel, twin room"));
    }

    @Test
    public void aTripSharingNoLongerInTheListStillOpens() {
        // the list the sharing was picked in has been replaced since
        SynoriaApplication.tripSharBeanList = new ArrayList<TripSharBean>();
        // Type 904, the id and the name are set, and the emptied list has no matching bean. The
        // panel must therefore show the sharing from the item alone.
        InfoBarItem sharing = new InfoBarItem();
        sharing.m_OrigPoitype = 904;
        sharing.experienceId = 8001;
        sharing.m_strSimpleName = "Hotel Tour Eiffel, twin room";
        View panel = showFull(sharing, new ArrayList<InfoBarItem>(Collections.singletonList(sharing)));
        waitUntil(() -> shows(panel, "Hotel Tour Eiffel, twin room"));
    }

    /** A tap on a review of a moment opens its reply screen for that moment. */
    @Test
    public void aMomentsReviewIsRepliedToOnTheMoment() {
        InfoBarItem moment = new InfoBarItem();
        moment.m_OrigPoitype = 903;
        moment.experienceId = 7001;
        moment.momentType = 2;
        View panel = showFull(moment, new ArrayList<InfoBarItem>(Collections.singletonList(moment)));
        RecyclerView rows = panel.findViewById(R.id.experience_recycler);
        // The review row sits at the end of the recycler. Scrolling to the last position on each
        // round lets the recycler bind that row, and the wait ends once the row is found.
        waitUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return panel.findViewById(R.id.review_layout) != null;
        });
        panel.findViewById(R.id.review_layout).performClick();
        // The panel's context is the map activity, and its shadow records the intent that the
        // review row started.
        RecommendationsActivity reviews = open(RecommendationsActivity.class, shadowOf((Activity) panel.getContext()).getNextStartedActivity());
        reviews.findViewById(R.id.send_review).performClick();
        ImageTextActivity writer = open(ImageTextActivity.class, shadowOf(reviews).getNextStartedActivity());
        ((EditText) writer.findViewById(R.id.image_text_content)).setText("Worth the climb");
        ((RatingBar) writer.findViewById(R.id.image_text_rating)).setRating(4);
        // Sending finishes the writer, so waiting for that point keeps the list checks after the
        // review has been posted.
        writer.findViewById(R.id.image_text_send).performClick();
        waitUntil(writer::isFinishing);

        ExpandableListView list = ((PullToRefreshExpandableListView) reviews.findViewById(R.id.reco_listview)).getRefreshableView();
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // getGroupView builds the first review's row outside the list. Its click is expected to
        // start the reply screen for the moment, with the moment's type 903 and id 7001 rather
        // than a place's.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
        Intent reply = shadowOf(reviews).getNextStartedActivity();
        assertEquals(903, reply.getIntExtra("poiType", 0));
        assertEquals(7001, reply.getLongExtra("poiId", 0));
    }
}
