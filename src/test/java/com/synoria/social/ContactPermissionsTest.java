/*
 * Checks that the contact settings screens change what a contact is allowed, store the change in
 * the roster, and hand the changed switch back in their result. They also check that the map
 * pictures follow both sides' permissions, and that nothing is sent while offline. Most tests sign
 * a user in, save roster rows through ContactOperDb, open a screen and click a switch. They then
 * poll the stored permission JSON with waitFor until the expected value lands. requests(UPDATE)
 * counts calls to the update endpoint. The chat test starts a ChatServer and signs Julie in
 * through MsfService, then tears both down in a finally block.
 */
package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.synoria.CTopWnd;
import com.synoria.chat.ChatServer;
import com.synoria.chat.ChatTestBase;
import com.synoria.chat.activitys.ContactSettingActivity;
import com.synoria.chat.activitys.NewContactSettingActivity;
import com.synoria.chat.logic.PermissionSetLogic;
import com.synoria.chat.services.MsfService;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;
import com.synoria.utils.SynoriaApplication;
import com.synoria.views.PoiDetailViews.BoobuzSettingView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** What a contact may do, set on the server and kept in the roster. */
public class ContactPermissionsTest extends SocialTestBase {

    /**
     * The request line that requests() counts; the offline test compares this count before and
     * after a click.
     */
    private static final String UPDATE = "POST /TravelAction/outer/chat/updatePermission.do";

    /** Claire in Tom's roster, with everything allowed; Tom signed in. */
    private static void claireInTomsRoster() {
        // Tom (5002) owns the roster row and Claire (5001) is the contact, so getContact(5001,
        // 5002) later reads this same row.
        signIn(5002);
        ContactBean claire = new ContactBean();
        claire.setUserId(5001);
        claire.setOwnerId(5002);
        claire.setNickName("Claire");
        // All five switches start true. A test that turns one off can then check that the other
        // four kept their value, and that exactly five keys are still stored.
        claire.setPermissionToRoster("{\"isCanChat\":true,\"isCanSeeExperience\":true,\"isCanSeePos\":true,"
                + "\"isSeeOtherExperience\":true,\"isSeeMapPhoto\":true}");
        ContactOperDb.getInstance().saveContact(claire);
    }

    /** What the roster keeps as allowed to Claire, once it says key is value. */
    private static JSONObject rosterOnce(String key, boolean value) {
        // A one-slot array lets the waitFor lambda hand the last parsed JSON back out, because
        // locals captured by a lambda must be effectively final.
        JSONObject[] kept = new JSONObject[1];
        waitFor(() -> {
            try {
                kept[0] = new JSONObject(ContactOperDb.getInstance().getContact(5001, 5002).getPermissionToRoster());
                // Returns false until the stored key reaches value, so waitFor keeps polling. A
                // missing key makes getBoolean throw, which becomes an AssertionError and fails
                // the test at once.
                return kept[0].getBoolean(key) == value;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        return kept[0];
    }

    @Test
    public void eachSettingScreenSendsAllFiveSwitchesAndHandsThemBack() throws Exception {
        claireInTomsRoster();
        ContactSettingActivity settings = open(ContactSettingActivity.class, new Intent(app(), ContactSettingActivity.class)
                .putExtra("userId", 5001L).putExtra("type", 0).putExtra("nickName", "Claire"));
        // Turns isCanChat off. The next checks show that isCanSeePos stayed true and that all five
        // keys are still sent, not just the changed one.
        settings.findViewById(com.synoria.booking.R.id.layout_chat).performClick();
        JSONObject kept = rosterOnce("isCanChat", false);
        assertTrue(kept.getBoolean("isCanSeePos"));
        assertEquals(5, kept.length());
        // Back finishes with RESULT_OK and a bAllowChat extra. The default of true makes the
        // assert fail if the extra is absent.
        settings.findViewById(com.dorlanor.R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(shadowOf(settings).getResultIntent().getBooleanExtra("bAllowChat", true));

        NewContactSettingActivity newSettings = open(NewContactSettingActivity.class,
                new Intent(app(), NewContactSettingActivity.class).putExtra("userId", 5001L));
        // The switches the change sends are read from the roster on a thread of the screen's own.
        waitFor(() -> newSettings.<ImageView>findViewById(com.synoria.booking.R.id.img_position).getDrawable() != null);
        // isCanChat is already false from the first screen, so the check after this click shows
        // the screen sends the stored value rather than a default.
        newSettings.findViewById(com.synoria.booking.R.id.layout_map_position).performClick();
        kept = rosterOnce("isCanSeePos", false);
        assertFalse(kept.getBoolean("isCanChat"));
        newSettings.findViewById(com.dorlanor.R.id.btnBack).performClick();
        assertFalse(shadowOf(newSettings).getResultIntent().getBooleanExtra("bAllowPosition", true));

        // The view is built on the open screen and given the row as stored now, with chat and
        // position both already off.
        BoobuzSettingView view = new BoobuzSettingView(newSettings);
        view.setContactBean(ContactOperDb.getInstance().getContact(5001, 5002));
        ImageView experience = view.findViewById(com.synoria.booking.R.id.img_experience);
        // Waits until the experience switch draws its "on" resource, which shows the bean has been
        // applied before the click.
        waitFor(() -> experience.getDrawable() != null && shadowOf(experience.getDrawable()).getCreatedFromResId()
                == com.dorlanor.R.drawable.assist_setting_switcher_on);
        view.findViewById(com.synoria.booking.R.id.layout_exprience).performClick();
        kept = rosterOnce("isCanSeeExperience", false);
        // Position stays off, so this view also sends every stored switch with its one change.
        assertFalse(kept.getBoolean("isCanSeePos"));
    }

    /**
     * Job: Marc lets Julie see his position (sent by the app as Marc); her chat's sign-in brings it
     * into her roster; she gives him "photo on the map": the map shows his picture.
     */
    @Test
    public void photoOnTheMapPutsTheContactOnTheMap() {
        ChatServer chat = ChatServer.start();
        signIn(6002);
        // Signed in as 6002, grants 6001 position and experience. updatePermission must report
        // true before the test goes on.
        assertTrue(PermissionSetLogic.getInstance().updatePermission(6001, "{\"isCanSeeExperience\":true,\"isCanSeePos\":true}"));
        MsfService service = ChatTestBase.signIn(chat, 6001, "Julie");
        try {
            NewContactSettingActivity settings = open(NewContactSettingActivity.class,
                    new Intent(app(), NewContactSettingActivity.class).putExtra("userId", 6002L));
            View photo = settings.findViewById(com.synoria.booking.R.id.layout_map_photo);
            // Waiting for visibility keeps the click from landing before the screen shows the row.
            waitFor(() -> photo.getVisibility() == View.VISIBLE);
            photo.performClick();
            photoOnTheMapOn(settings);
            mapThreadIdle();
            // Exactly one picture, Marc's id 6002.
            assertEquals(Arrays.asList(6002L), CTopWnd.friendPictures);
        } finally {
            service.onDestroy();
            // The wait for xmppConnection to clear comes before chat.stop(), so the service's
            // shutdown finishes while the server is still up.
            waitFor(() -> SynoriaApplication.xmppConnection == null);
            chat.stop();
        }
    }

    /**
     * The pictures on the map are those of Tom's contacts who let him see their position and to
     * whom he gave "photo on the map" (a stored set without that switch counts as given).
     */
    @Test
    public void theMapShowsTheContactsWhoSharePositionAndHavePhotoOnTheMap() {
        signIn(5002);
        String sharesPos = "{\"isCanSeeExperience\":true,\"isCanSeePos\":true}";
        // Worked case: 5001 has no set of its own, and the click below turns its photo on, so it
        // is shown. 5003 lacks isSeeMapPhoto, which counts as given, so it is shown. 5004 is
        // excluded by false. 5005's permission has no isCanSeePos. 5006 belongs to owner 5009, not
        // Tom. Result: {5001, 5003}.
        contact(5002, 5001, sharesPos, null);
        contact(5002, 5003, sharesPos, "{\"isCanChat\":true,\"isCanSeePos\":true}");
        contact(5002, 5004, sharesPos, "{\"isSeeMapPhoto\":false}");
        contact(5002, 5005, "default", "{\"isSeeMapPhoto\":true}");
        contact(5009, 5006, sharesPos, "{\"isSeeMapPhoto\":true}");
        ContactSettingActivity settings = open(ContactSettingActivity.class, new Intent(app(), ContactSettingActivity.class)
                .putExtra("userId", 5001L).putExtra("type", 0).putExtra("nickName", "Claire")
                .putExtra("isSeeMapPhoto", false).putExtra("cuPosition", true));
        settings.findViewById(com.synoria.booking.R.id.layout_map_photo).performClick();
        photoOnTheMapOn(settings);
        mapThreadIdle();
        // Comparing sets ignores the order of friendPictures.
        assertEquals(new HashSet<Long>(Arrays.asList(5001L, 5003L)), new HashSet<Long>(CTopWnd.friendPictures));
    }

    /** Waits until the screen's "photo on the map" switch shows on: the change was confirmed. */
    private static void photoOnTheMapOn(Activity screen) {
        ImageView photo = screen.findViewById(com.synoria.booking.R.id.img_map_photo);
        // Robolectric's drawable shadow tells which resource the switch image came from.
        waitFor(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId()
                == com.dorlanor.R.drawable.assist_setting_switcher_on);
    }

    /** A contact in ownerId's roster: what the contact allows the owner and what the owner allows the contact. */
    private static void contact(long ownerId, long userId, String permission, String permissionToRoster) {
        // permission is what the contact allows the owner; permissionToRoster is what the owner
        // allows the contact. Null leaves that side unset.
        ContactBean bean = new ContactBean();
        bean.setOwnerId(ownerId);
        bean.setUserId(userId);
        bean.setNickName("User " + userId);
        bean.setPermission(permission);
        bean.setPermissionToRoster(permissionToRoster);
        ContactOperDb.getInstance().saveContact(bean);
    }

    @Test
    public void offlineNothingIsSent() {
        claireInTomsRoster();
        // With no active network info, the connectivity manager reports no network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ContactSettingActivity settings = open(ContactSettingActivity.class, new Intent(app(), ContactSettingActivity.class)
                .putExtra("userId", 5001L).putExtra("type", 0).putExtra("nickName", "Claire"));
        long before = requests(UPDATE);
        settings.findViewById(com.synoria.booking.R.id.layout_chat).performClick();
        // Lets waitFor make one pass before the request count is compared.
        waitFor(() -> true);
        assertEquals(before, requests(UPDATE));
        assertEquals(settings.getString(com.dorlanor.R.string.sGPRSNetException), ShadowToast.getTextOfLatestToast());
        // No result intent was set, so the screen did not report a change.
        assertNull(shadowOf(settings).getResultIntent());
    }
}
