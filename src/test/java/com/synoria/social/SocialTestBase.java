package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.map.LocalImageListActivity;
import com.synoria.map.SelectFromMapActivity;
import com.synoria.map.TripCalendarActivity;
import com.synoria.tripsharing.bean.PhotoReturnBean;
import com.synoria.utils.MathLib;
import com.synoria.utils.SettingUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * What the posting screens of moments and trip sharing share: a user signed in, and the pickers
 * they open (a place on the map, a day on the calendar, photos of the album, uploaded to the file
 * store).
 */
public abstract class SocialTestBase extends AppTestBase {

    /** The uploads the photo grid reported done, in order (one may be reported more than once). */
    protected final List<PhotoReturnBean> uploads = new ArrayList<PhotoReturnBean>();

    @Before
    public void hearUploads() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopHearing() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpload(PhotoReturnBean upload) {
        synchronized (uploads) {
            uploads.add(upload);
        }
    }

    /** The map (and the phone) near the Marais, Paris, where the stand-in server's posts are. */
    protected static void inTheMarais() {
        MPoint paris = MathLib.LatLon2Mercat(48.8576, 2.3508);
        CTopWnd.SetPosition(paris.x, paris.y);
    }

    /** A field of a row the app keeps but never reads back (its bean has no getter for it). */
    protected static Object field(Object row, String name) throws ReflectiveOperationException {
        Field field = row.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(row);
    }

    protected static void signIn(long userId) {
        SettingUtil.getInstance().setUserId(userId);
    }

    /** Picks the map centre as the place, through the map picker the screen opens on a tap on placeViewId. */
    protected static void pickPlace(Activity screen, int placeViewId) {
        pickPlace(screen, placeViewId, placeViewId);
    }

    /** Picks the map centre through the map picker a tap on tapViewId opens; shownViewId shows it. */
    protected static void pickPlace(Activity screen, int tapViewId, int shownViewId) {
        TextView place = screen.findViewById(shownViewId);
        CharSequence before = place.getText().toString();
        screen.findViewById(tapViewId).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectFromMapActivity.class.getName(), picker.getComponent().getClassName());
        open(SelectFromMapActivity.class, picker).findViewById(com.synoria.booking.R.id.select_ok_btn).performClick();
        waitFor(() -> !place.getText().toString().equals(before));
    }

    /** Picks a day (month 0 to 11) on the calendar the screen opens on a tap on dateViewId. */
    protected static void pickDay(Activity screen, int dateViewId, int year, int month, int day) {
        screen.findViewById(dateViewId).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TripCalendarActivity.class.getName(), asked.intent.getComponent().getClassName());
        TripCalendarActivity calendar = open(TripCalendarActivity.class, asked.intent);
        calendar.onSelectedDayChange((CalendarView) calendar.findViewById(com.synoria.booking.R.id.calendar_view), year, month, day);
        shadowOf(screen).receiveResult(asked.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    /**
     * Picks the album's first count photos (see Album) for the screen: a tap on the grid's add
     * cell (its last) opens the picker, where they are ticked and Done is tapped.
     */
    protected static void pickPhotos(Activity screen, int gridId, int count) {
        GridView grid = screen.findViewById(gridId);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalImageListActivity.class.getName(), intent.getComponent().getClassName());
        LocalImageListActivity picker = open(LocalImageListActivity.class, intent);
        GridView album = picker.findViewById(com.synoria.booking.R.id.local_image_grid);
        waitFor(() -> album.getAdapter().getCount() == Album.photos.size());
        for (int i = 0; i < count; i++) {
            album.performItemClick(null, i, i);
        }
        picker.findViewById(com.dorlanor.R.id.text_submit).performClick();
        waitFor(picker::isFinishing);
    }

    /** How many different uploads the photo grid reported done. */
    protected long uploadsDone() {
        synchronized (uploads) {
            return uploads.stream().map(PhotoReturnBean::getId).distinct().count();
        }
    }

    /**
     * Runs the file store's transfers the app started, one at a time, until count uploads are
     * reported done.
     */
    protected void finishUploads(int count) {
        waitFor(() -> {
            if (uploadsDone() >= count) {
                return true;
            }
            Service transfer = runNextStartedService();
            if (transfer instanceof TransferService) {
                long done = uploadsDone();
                waitFor(() -> uploadsDone() > done);
            }
            return false;
        });
    }
}
