/*
 * Runs each of the thirteen publish screens in SCREENS through one form. Publishing an empty form
 * must raise a toast that starts with "Please". Then every text field is filled, and the place,
 * day, time, cuisine and language pickers are worked. Publishing again must then raise no such
 * toast. The helpers look views up by id name, because the screens' layouts differ. A second test
 * checks the car rental screen's km mileage choice after focus moves on.
 */
package com.synoria.tripsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synoria.social.SocialTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The thirteen other publish screens. Each asks for what is missing, fills its form from
 * its pickers and then takes the post.
 */
public class PublishScreensTest extends SocialTestBase {

    /**
     * The loop opens these one after another in the same signed-in session. A screen can be added
     * here only if its layout uses the id names the test looks up.
     */
    private static final Class<?>[] SCREENS = {PublishResortSharingActivity.class, PublishApartmentSharingActivity.class,
            PublishCampingSharingActivity.class, PublishCarRentalSharingActivity.class, PublishBarSharingActivity.class,
            PublishClubSharingActivity.class, PublishSportSharingActivity.class, PublishRestaurantSharingActivity.class,
            PublishShopTourSharingActivity.class, PublishVisitTourSharingActivity.class, PublishTourGuideSharingActivity.class,
            PublishCarPoolingSharingActivity.class, PublishTaxiCarDriverSharingActivity.class};

    /** The view of the screen with this id name, or null. */
    private static View view(Activity screen, String name) {
        // getIdentifier returns 0 when the package has no id of that name. That lets one test ask
        // about fields that only some screens have.
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        // A null tells the caller this screen lacks the field, and the test branches on it.
        return id == 0 ? null : screen.findViewById(id);
    }

    /**
     * Walks the view tree depth first and gives every EditText "12", a value that reads as a
     * number as well as text.
     */
    private static void typeEverywhere(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setText("12");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                typeEverywhere(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Picks the first entry of the list screen a tap on the view opens for a result. */
    private static void pickFirst(Activity screen, View tapped, int listId) {
        // The tap must start a screen for a result. Otherwise the next line gets null and the test
        // fails with a NullPointerException.
        tapped.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Chooses which list activity to open from the component name the screen asked for: the
        // cuisine list, or else the single-choice list.
        Class<? extends Activity> type = asked.intent.getComponent().getClassName().endsWith("CuisineListActivity")
                ? com.synoria.map.CuisineListActivity.class : com.synoria.taxi.activitys.SelectSingleActivty.class;
        // Opens the list with the very intent the screen sent, so its extras reach the list.
        Activity list = open(type, asked.intent);
        ListView entries = list.findViewById(listId);
        // Clicks position 0 with no view and id 0, which stands for choosing the first entry; the
        // list then sets its result.
        entries.performItemClick(null, 0, 0);
        // Returns the list's result code and intent to the screen as the answer to its request,
        // and that fills the tapped field.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static String publish(Activity screen) {
        // Clears earlier toasts, so a message from a previous step is not read as this click's
        // answer; with no toast at all the result is null.
        ShadowToast.reset();
        view(screen, "btn_publish").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachScreenAsksForWhatIsMissingThenTakesThePost() throws Exception {
        signIn(6003);
        inTheMarais();
        for (Class<?> type : SCREENS) {
            Activity screen = open(type.asSubclass(Activity.class), new Intent(app(), type));
            String missing = publish(screen);
            // The failure message names the screen and the toast it showed.
            assertTrue(type.getSimpleName() + ": " + missing, missing != null && missing.startsWith("Please"));

            // Starting from the decor view reaches every EditText in the window.
            typeEverywhere(screen.getWindow().getDecorView());
            // Every screen must have a view named tv_loation_value; otherwise view returns null
            // and getId throws.
            pickPlace(screen, view(screen, "tv_loation_value").getId());
            // Screens name the check-in day field one of two ways, with or without the tv_ prefix.
            View in = view(screen, "tv_check_in_date_value") != null ? view(screen, "tv_check_in_date_value") : view(screen, "check_in_date_value");
            pickDay(screen, in.getId(), 2030, 6, 1);
            View out = view(screen, "tv_check_out_date_value") != null ? view(screen, "tv_check_out_date_value") : view(screen, "check_out_date_value");
            View time = view(screen, "tv_check_in_time_value");
            // Stays have a check-out day, outings have a time, and screens with neither skip both
            // steps.
            if (out != null) {
                // The stays: a check-in and a check-out day.
                pickDay(screen, out.getId(), 2030, 6, 3);
                // Month 6 passed to pickDay shows as 07, so the month argument counts from zero:
                // (2030, 6, 3) becomes "2030-07-03".
                assertEquals("2030-07-03", ((TextView) out).getText().toString());
            } else if (time != null) {
                // The outings: a day and a time of that day.
                time.performClick();
                // The latest dialog is the time picker the tap opened, and its OK button keeps the
                // time it shows.
                ShadowDialog.getLatestDialog().findViewById(com.synoria.booking.R.id.btn_ok).performClick();
                assertTrue(type.getSimpleName(), ((TextView) time).getText().length() > 0);
            }
            if (view(screen, "tv_cuisine_value") != null) {
                pickFirst(screen, view(screen, "tv_cuisine_value"), com.synoria.booking.R.id.cuisine_list);
            }
            if (view(screen, "tv_language_1_value") != null) {
                pickFirst(screen, view(screen, "tv_language_1_value"), com.synoria.booking.R.id.select_list);
                assertTrue(((TextView) view(screen, "tv_language_1_value")).getText().length() > 0);
            }
            String answer = publish(screen);
            // A null answer, meaning no toast at all, also counts as the post being taken.
            assertTrue(type.getSimpleName() + ": " + answer, answer == null || !answer.startsWith("Please"));
        }
    }

    @Test
    public void theKmMileageStaysPickedWhenTheUserMovesToTheNextField() {
        Activity screen = open(PublishCarRentalSharingActivity.class, new Intent(app(), PublishCarRentalSharingActivity.class));
        view(screen, "edit_mileage_km").requestFocus();
        view(screen, "edit_co2_emission").requestFocus();
        assertTrue(((RadioButton) view(screen, "mileage_km")).isChecked());
    }
}
