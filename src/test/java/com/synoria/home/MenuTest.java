/*
 * Drives the home screen's side menu under Robolectric. The first test clicks each menu row and
 * checks the intent it starts. The second checks two things done on the language screen: a picked
 * currency shows in the menu once the home resumes, and a new language makes the home restart
 * itself with the drawer open. Started intents come from the shadow's queue, and
 * getNextStartedActivity pops them, so each click is followed by exactly one read. The second test
 * holds one home instance in an ActivityController and pauses it while a picker runs, checking the
 * home only after resume.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.map.BookingMainActivity;
import com.synoria.map.DownloadMoreBoobuzAppActivity;
import com.synoria.map.LanguageActivity;
import com.synoria.map.ShareActivity;
import com.synoria.utils.SettingUtil;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The side menu of the home. */
public class MenuTest extends AppTestBase {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        inParis(true);
        BookingMainActivity home = open(BookingMainActivity.class);
        home.findViewById(R.id.btnMenuView).performClick();
        // The header is read right after the drawer opens and must hold the login prompt, so this
        // test expects no signed-in user.
        assertEquals(home.getString(R.string.sTipTop1Login), ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        // Each row pairs a menu view id with the activity its click must start. Several rows lead
        // to the login screen, and the language and currency rows both open LanguageActivity, told
        // apart only by the isCurrency extra checked below.
        Object[][] rows = {
                {R.id.top_view, LoginActivity.class}, {R.id.book_order_view, LoginActivity.class},
                {R.id.book_map_download_view, MapDownloadActivity.class}, {R.id.book_language_view, LanguageActivity.class},
                {R.id.book_currency_view, LanguageActivity.class}, {R.id.book_share_and_update_view, ShareActivity.class},
                {R.id.book_download_more_app_view, DownloadMoreBoobuzAppActivity.class}, {R.id.book_question_view, LoginActivity.class}};
        for (Object[] row : rows) {
            home.findViewById((Integer) row[0]).performClick();
            // Popping one intent per click keeps the queue in step with the rows; a row that
            // starts nothing gives null here and fails on getComponent.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if ((Integer) row[0] == R.id.book_map_download_view) {
                assertEquals(101, next.getIntExtra("mapPackageId", 0));
            } else if ((Integer) row[0] == R.id.book_currency_view) {
                assertTrue(next.getBooleanExtra("isCurrency", false));
            }
        }
        // Polls until the server has recorded a start whose type field equals this string.
        waitFor(() -> server.startRecords().stream().anyMatch(record -> "100002002".equals(record.get("type"))));
        home.findViewById(R.id.backBtn).performClick();
    }

    /** A new language restarts the home with its menu open; a new currency shows in the menu. */
    @Test
    public void languageRestartsTheHomeAndCurrencyShowsInTheMenu() throws Exception {
        inParis(true);
        // A controller instead of open() so the same home instance can be paused and resumed
        // around the picker screens.
        ActivityController<BookingMainActivity> controller = openController(BookingMainActivity.class, null);
        BookingMainActivity home = controller.get();
        controller.pause();
        LanguageActivity currency = open(LanguageActivity.class, new Intent(app(), LanguageActivity.class).putExtra("isCurrency", true));
        ListView currencies = currency.findViewById(R.id.simple_list);
        // Builds row 2 of the currency adapter and clicks its item layout, the view the row
        // listens on; the stored currency index becomes 2 and the picker finishes.
        currencies.getAdapter().getView(2, null, currencies).findViewById(R.id.item_layout).performClick();
        assertEquals(2, SettingUtil.getInstance().getCurrency());
        assertTrue(currency.isFinishing());
        controller.resume();
        String[] codes = home.getResources().getStringArray(R.array.currency_type);
        // Index 2 of currency_type must match the stored index 2, so the menu's currency text
        // follows the array's order.
        assertEquals(codes[2], ((TextView) home.findViewById(R.id.book_currency_value_tv)).getText().toString());
        assertFalse(home.isFinishing());

        controller.pause();
        LanguageActivity language = open(LanguageActivity.class);
        ListView languages = language.findViewById(R.id.simple_list);
        // Picks whichever of languages 0 and 1 is not current, so the click always changes the
        // setting: current 0 gives 1, anything else gives 0.
        int other = SettingUtil.getInstance().getLanguage() == 0 ? 1 : 0;
        languages.getAdapter().getView(other, null, languages).findViewById(R.id.item_layout).performClick();
        assertEquals(other, SettingUtil.getInstance().getLanguage());
        controller.resume();
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(BookingMainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("showMenu", false));
        assertTrue(home.isFinishing());
        // The old instance is driven through destroy before the restart intent is opened as a new
        // home, so only one home is alive when the drawer is checked.
        controller.pause().stop().destroy();
        BookingMainActivity restarted = open(BookingMainActivity.class, restart);
        assertTrue(((DrawerLayout) restarted.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
    }
}
