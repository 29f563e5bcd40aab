/*
 * Exercises the shared hotel-list frame through a small subclass and through the real hotel list.
 * Each screen is opened, its list refreshed, and its city and area titles checked. Then the
 * partner button is driven with raw touch events: a press and release that slides too far starts
 * nothing, while a near-still tap starts the terms screen. The type extra on that intent differs
 * between the two screens. pressAndRelease reads back what each gesture started from the
 * Robolectric shadow of the activity.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.fragments.BaseListFragmentActivity;
import com.synoria.taxi.activitys.UserAgreementActivity;

import org.junit.Test;

/** The hotel list frame and its partner button. */
public class HotelListFrameTest extends AppTestBase {

    /** A hotel list screen on the frame, as its subclasses make one: the city's filter and the list. */
    public static class CityHotelsActivity extends BaseListFragmentActivity {
        @Override
        public void initFilterCondition(int cityId) {
            // Sets up the state the frame reads, in this order: a filter for the city and current
            // map point, then the date and people views, then the list fragment. The float button
            // stays hidden.
            filterBean = new FilterConditionBean();
            filterBean.setCityId(cityId);
            filterBean.setmPoint(mPoint);
            initDatePeopleView();
            addFragment();
            showFloatButton(false);
        }

        @Override
        public void sort(int position) {
            // Sorting is handed straight to the frame's list fragment.
            sleepFragment.sort(position);
        }

        /**
         * The map, locate and filter buttons do nothing here, since the test only uses the list
         * and the partner button.
         */
        @Override
        public void clickMapButton() {
        }

        @Override
        public void clickLocalButton() {
        }

        @Override
        public void clickFilterButton() {
        }
    }

    /** A press and release dy pixels lower on the view, then what the release started. */
    private static Intent pressAndRelease(Activity activity, View view, int dy) {
        long now = SystemClock.uptimeMillis();
        // Both events are at x 10, and the release comes 50 ms later and dy pixels lower, so dy
        // alone decides whether the gesture counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        waitFor(() -> true);
        // getNextStartedActivity returns null when nothing started and consumes the intent, so
        // each call sees only its own gesture's result.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void frameListsTheHotelsAndItsPartnerButtonOpensTheTermsOnATapOnly() throws Exception {
        inParis(true);
        CityHotelsActivity frame = open(CityHotelsActivity.class, new Intent(app(), CityHotelsActivity.class));
        refreshList(frame, 5);
        assertEquals("Paris", ((TextView) frame.findViewById(R.id.tv_city_value)).getText().toString());
        assertEquals("Around Paris", ((TextView) frame.findViewById(R.id.nearby_title)).getText().toString());

        // A 30-pixel slide opens nothing, while a 3-pixel slide still counts as a tap.
        assertNull(pressAndRelease(frame, frame.alertWinImg, 30));
        Intent terms = pressAndRelease(frame, frame.alertWinImg, 3);
        assertEquals(6, terms.getIntExtra("type", 0));

        // With type 1, the real hotel list sends type 5 to the terms screen, where the subclass
        // above sent 6.
        HotelListActivity hotels = open(HotelListActivity.class, new Intent(app(), HotelListActivity.class).putExtra("type", 1));
        refreshList(hotels, 5);
        terms = pressAndRelease(hotels, hotels.alertWinImg, 0);
        assertEquals(UserAgreementActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(5, terms.getIntExtra("type", 0));
        // Opening the received intent checks that the terms screen starts from it.
        open(UserAgreementActivity.class, terms);
    }
}
