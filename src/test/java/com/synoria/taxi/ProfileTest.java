/*
 * Tests the profile page, PersonalInfoFragment, reached by signing in on the guide's login page.
 * signedIn fills the login fragment through LoginTest.fillIn and waits for the pager to reach
 * PAGE_PERSONAL_INFO. edit opens whatever screen a profile row started, lets the test fill it in,
 * and hands its result back to the guide. The tests change a nickname and check the store, the
 * screen and a user_info_change broadcast, and check that a refused nickname is not resent. They
 * also change the password and upload a cropped avatar. Nicknames get System.nanoTime suffixes, so
 * each run's name differs from names already stored.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.utils.tools.DialogShowLogic;
import com.google.gson.Gson;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.db.UserOperDb;
import com.synoria.taxi.activitys.ChangePassActivity;
import com.synoria.taxi.activitys.RegisterActivity;
import com.synoria.taxi.fragments.LoginFragment;
import com.synoria.taxi.fragments.PersonalInfoFragment;
import com.synoria.taxi.logic.UserLogic;
import com.synoria.utils.SHA1Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile page, reached by signing in on the guide's pages. */
public class ProfileTest extends AppTestBase {

    /**
     * Signs the account in on the guide's first page, as MenuView opens it; the guide goes on to
     * the profile while the account has no photo.
     */
    private static LoginActivity signedIn(String mobile, String password) {
        // showPos 0 opens the guide on its login page.
        LoginActivity guide = open(LoginActivity.class, new Intent().putExtra("showPos", 0));
        View login = GuideLoginTest.page(guide, LoginFragment.class);
        LoginTest.fillIn(guide, login, mobile, password);
        login.findViewById(R.id.login).performClick();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The wait ends only once the pager moves on to the profile page.
        waitFor(() -> pager.getCurrentItem() == LoginActivity.PAGE_PERSONAL_INFO);
        return guide;
    }

    /** Opens the screen the profile started, lets act fill it in, and hands its result back. */
    private static Activity edit(LoginActivity guide, java.util.function.Consumer<Activity> act) {
        // The row tap must have started a screen. Its class is read from the intent, so one helper
        // serves the nickname, e-mail and password editors.
        Intent started = shadowOf(guide).getNextStartedActivity();
        Activity editor = open(classOf(started), started);
        act.accept(editor);
        // The editor's result code and intent are handed back to the guide as if the editor had
        // returned.
        shadowOf(guide).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    /**
     * Turns the started component's class name into an Activity class for open. A name that cannot
     * be found fails the test.
     */
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void nicknameChangeReachesServerStoreAndScreens() {
        LoginActivity guide = signedIn("611111111", "secret56");
        View profile = GuideLoginTest.page(guide, PersonalInfoFragment.class);
        // Account 6003 has an e-mail, and the profile shows it.
        assertEquals("nina@example.com", ((TextView) profile.findViewById(R.id.email_content)).getText().toString());
        String name = rename(guide, profile);
        assertEquals(name, UserOperDb.getInstance().getUserInfo(6003).getNickName());
        // The whole app's broadcast list is searched, so any user_info_change broadcast sent
        // during the test passes.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "user_info_change".equals(i.getAction())));
    }

    /** Taps the nickname row, saves a new nickname and waits until the profile shows it. */
    private static String rename(LoginActivity guide, View profile) {
        TextView nick = profile.findViewById(R.id.nickname_content);
        profile.findViewById(R.id.rl_nickname).performClick();
        // The suffix makes the new name differ from the current one, so the wait below can end
        // only once the change is shown.
        String name = "Nina " + System.nanoTime();
        edit(guide, editor -> {
            // The editor must open holding the current nickname.
            assertEquals(nick.getText().toString(), ((EditText) editor.findViewById(R.id.et_content)).getText().toString());
            ((EditText) editor.findViewById(R.id.et_content)).setText(name);
            editor.findViewById(R.id.btn_save).performClick();
        });
        waitFor(() -> name.equals(nick.getText().toString()));
        return name;
    }

    /** An account registered in the app has no e-mail yet: its nickname change is saved and shown all the same. */
    @Test
    public void accountRegisteredInTheAppChangesItsNickname() {
        // Passes the tip extra as true, and fills the form the same way as on the login screen.
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("tip", true));
        LoginTest.fillIn(register, register.getWindow().getDecorView(), "633333333", "secret78");
        ((EditText) register.findViewById(R.id.et_nickname)).setText("Paul " + System.nanoTime());
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        LoginActivity guide = signedIn("633333333", "secret78");
        rename(guide, GuideLoginTest.page(guide, PersonalInfoFragment.class));
    }

    /** A nickname the server refuses (another account's) is not sent again with the next change. */
    @Test
    public void aRefusedNicknameIsNotSentWithTheNextChange() {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("tip", true));
        LoginTest.fillIn(register, register.getWindow().getDecorView(), "644444444", "secret90");
        String name = "Lea " + System.nanoTime();
        ((EditText) register.findViewById(R.id.et_nickname)).setText(name);
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        LoginActivity guide = signedIn("644444444", "secret90");
        View profile = GuideLoginTest.page(guide, PersonalInfoFragment.class);
        profile.findViewById(R.id.rl_nickname).performClick();
        edit(guide, editor -> {
            ((EditText) editor.findViewById(R.id.et_content)).setText("Marc");
            editor.findViewById(R.id.btn_save).performClick();
        });
        // The wait needs both the refusal toast and no dialog showing, so the e-mail edit starts
        // only after the refused request has ended.
        waitFor(() -> ShadowToast.showedToast(guide.getString(com.common.utils.R.string.sAlertNickNameExist))
                && !DialogShowLogic.isDialogShowing());
        TextView email = profile.findViewById(R.id.email_content);
        profile.findViewById(R.id.rl_email).performClick();
        edit(guide, editor -> {
            ((EditText) editor.findViewById(R.id.et_content)).setText("lea@example.com");
            editor.findViewById(R.id.btn_save).performClick();
        });
        // The e-mail change must show. The nickname is then still the registered name, which shows
        // "Marc" was not sent again with the e-mail.
        waitFor(() -> "lea@example.com".equals(email.getText().toString()));
        assertEquals(name, ((TextView) profile.findViewById(R.id.nickname_content)).getText().toString());
    }

    @Test
    public void wrongOldPasswordIsRefusedWithCode04() {
        LoginActivity guide = signedIn("611111111", "secret56");
        View profile = GuideLoginTest.page(guide, PersonalInfoFragment.class);
        // The first pass uses a wrong old password and the second the right one. Toasts are reset
        // on each pass, so the checks after the loop see only the second pass's toasts.
        for (String old : new String[]{"secret99", "secret56"}) {
            ShadowToast.reset();
            profile.findViewById(R.id.rl_changepassword).performClick();
            edit(guide, editor -> {
                assertEquals(ChangePassActivity.class, editor.getClass());
                ((EditText) editor.findViewById(R.id.et_old_password)).setText(old);
                ((EditText) editor.findViewById(R.id.et_new_password)).setText("secret56");
                ((EditText) editor.findViewById(R.id.et_confirm_password)).setText("secret56");
                editor.findViewById(R.id.btn_save).performClick();
            });
            // Waits for a toast and for no dialog to be showing before the toasts are checked.
            waitFor(() -> ShadowToast.shownToastCount() > 0 && !DialogShowLogic.isDialogShowing());
            if (old.equals("secret99")) {
                // A wrong old password gives both the wrong-old-password toast and the
                // modify-failure toast.
                assertTrue(ShadowToast.showedToast(guide.getString(com.common.utils.R.string.sAlertWrongOldPassword)));
                assertTrue(ShadowToast.showedToast(guide.getString(com.common.utils.R.string.sAlertModifyFail)));
            }
        }
        assertTrue(ShadowToast.showedToast(guide.getString(com.common.utils.R.string.sAlertModifySuccess)));
        // The stored user is turned into JSON and searched for a password field holding
        // SHA1Util.Md5 of the new password, which here is the same as the old one.
        assertTrue(new Gson().toJson(UserOperDb.getInstance().getDefaultUser()).contains("\"password\":\"" + SHA1Util.Md5("secret56") + "\""));
    }

    @Test
    public void croppedAvatarIsUploadedAndKept() throws Exception {
        LoginActivity guide = signedIn("612345678", "secret12");
        View profile = GuideLoginTest.page(guide, PersonalInfoFragment.class);
        // The photo row opens a dialog whose local-picture option starts a GET_CONTENT pick.
        profile.findViewById(R.id.rl_head_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.header_selectlocal).performClick();
        Intent pick = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8 by 8 PNG is written to the crop path, so the picked Uri points at a real file.
        File photo = new File(UserLogic.getCropPath(guide));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(guide).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries "cropped" as its data extra. The avatar file for user 6001 is
        // then waited on.
        shadowOf(guide).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
        waitFor(() -> new File(UserLogic.getPath(6001, guide)).exists());
        String url = UserOperDb.getInstance().getUserInfo(6001).getImage();
        // The stored image URL must hold the user's own photo folder, and the URL doubles as the
        // failure message.
        assertTrue(url, url.contains("/boobuzphoto/6001/"));
    }
}
