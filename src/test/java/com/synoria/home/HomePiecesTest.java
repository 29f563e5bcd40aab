/*
 * Exercises small home pieces on top of an open talks screen: the help dialog's page flipper, the
 * booking alert dialog, and the city adapter of the download list. The dialog checks tap buttons
 * by view id and assert on what each dialog shows and whether it is still showing. The city check
 * builds a world, state, country and city tree by hand and gives the adapter a method reference
 * that records the tapped city's id.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.common.adapters.MySecondListViewAdapter;
import com.common.beans.CityItemInfo;
import com.common.beans.Country;
import com.common.beans.State;
import com.common.beans.WordCity;
import com.common.utils.views.CustomBookingAlertDialog;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.TalksListActivity;
import com.synoria.views.UseHelpDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The talks screen, the help pages, the booking alert and the city rows of the download list. */
public class HomePiecesTest extends AppTestBase {

    /**
     * The talks title confirms the screen opened before it hosts the dialogs. Tapping down and
     * then up must leave the flipper on page index 2, and the click button closes the dialog.
     */
    @Test
    public void helpPagesFlipAndClose() {
        TalksListActivity talks = open(TalksListActivity.class);
        assertEquals("Talk", ((TextView) talks.findViewById(R.id.top_bar_title)).getText().toString());
        // The dialog is showing straight after construction, with no show() call.
        UseHelpDialog help = new UseHelpDialog(talks);
        assertTrue(help.isShowing());
        ViewFlipper pages = help.findViewById(R.id.view_flipper);
        help.findViewById(R.id.help_down).performClick();
        help.findViewById(R.id.help_up).performClick();
        assertEquals(2, pages.getDisplayedChild());
        help.findViewById(R.id.help_click).performClick();
        assertFalse(help.isShowing());

        CustomBookingAlertDialog alert = new CustomBookingAlertDialog(talks);
        // showBookingAlert sets the text; show() is still called before the content is read.
        alert.showBookingAlert("No rooms left");
        alert.show();
        assertEquals("No rooms left", ((TextView) alert.findViewById(R.id.tv_alert_content)).getText().toString());
        alert.findViewById(R.id.tv_ok_btn).performClick();
        assertFalse(alert.isShowing());
    }

    /** A tapped city leaves the list and its id goes to the download. */
    @Test
    public void tappedCityIsHandedToTheDownload() {
        TalksListActivity activity = open(TalksListActivity.class);
        List<CityItemInfo> cities = new ArrayList<CityItemInfo>();
        for (int id : new int[]{101, 107}) {
            CityItemInfo city = new CityItemInfo();
            city.setCityId(id);
            city.setTitle(id == 101 ? "Paris" : "Lyon");
            cities.add(city);
        }
        Country france = new Country();
        france.setCityItemInfoList(cities);
        State europe = new State();
        europe.setCountryList(Arrays.asList(france));
        WordCity world = new WordCity();
        world.setStateList(Arrays.asList(europe));
        List<Integer> clicked = new ArrayList<Integer>();
        // The two zeros are passed as they stand. clicked::add receives the id of each tapped
        // city.
        MySecondListViewAdapter adapter = new MySecondListViewAdapter(activity, world, france, 0, 0, clicked::add);
        // Position 0 is Paris, id 101. A plain FrameLayout is the parent the row is inflated
        // against.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Paris", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
        row.performClick();
        assertEquals(Arrays.asList(101), clicked);
        // Two cities minus the tapped one leaves a count of 1, so the tap removes the city from
        // the adapter's own list.
        assertEquals(1, adapter.getCount());
    }
}
