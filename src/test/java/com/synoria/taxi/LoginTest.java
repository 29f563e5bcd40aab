/*
 * Drives LoginActivity through its form. fillIn picks France through the dialling code screen's
 * result and types the mobile and password. filledIn opens a fresh screen and fills it, and signIn
 * adds the button tap and the wait for the screen to finish, for use by other tests. The tests
 * check that a good sign-in stores the user id, the nickname and the region-code-plus-mobile
 * string, and prefills the next login screen. They also check that bad numbers and passwords are
 * refused with a toast and leave the user id at -1.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.UserOperDb;
import com.synoria.taxi.activitys.IDDCodeActivity;
import com.synoria.taxi.activitys.LoginActivity;
import com.synoria.utils.SettingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing in with a dialling code, a mobile number and a password. */
public class LoginTest extends AppTestBase {

    /**
     * Fills in a login form of the screen (this screen's, or a page of the guide's): France picked
     * as IDDCodeActivity hands it back, the mobile and the password typed.
     */
    static void fillIn(Activity screen, View form, String mobile, String password) {
        // The region row must start IDDCodeActivity. The pick is then simulated by handing its
        // result straight back, so the picker itself never runs.
        form.findViewById(R.id.ll_region).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(IDDCodeActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("info", "France  +33").putExtra("nationalAbb", "FR"));
        ((EditText) form.findViewById(R.id.et_username)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
    }

    /** The login screen with its form filled in. */
    private static LoginActivity filledIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // The whole decor view is passed as the form, since on this screen the fields belong to
        // the activity itself.
        fillIn(login, login.getWindow().getDecorView(), mobile, password);
        return login;
    }

    /** Signs the account in on the login screen, as signsInAndKeepsTheAccount does. */
    public static void signIn(String mobile, String password) {
        LoginActivity login = filledIn(mobile, password);
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void signsInAndKeepsTheAccount() {
        LoginActivity login = filledIn("612345678", "secret12");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(6001, SettingUtil.getInstance().getUserId());
        assertEquals("Julie", UserOperDb.getInstance().getUserInfo(6001).getNickName());
        // The stored string is the abbreviation, "-", the code, "=" and the mobile: "FR", "+33"
        // and "612345678" give "FR-+33=612345678".
        assertEquals("FR-+33=612345678", SettingUtil.getInstance().getRegionCodeMobile());
        assertEquals(login.getString(com.common.utils.R.string.sAlertLoginSuccess), ShadowToast.getTextOfLatestToast());

        // A second screen reads the kept account back, so the region and mobile come prefilled.
        LoginActivity again = open(LoginActivity.class, new Intent());
        assertEquals("France  +33", ((TextView) again.findViewById(R.id.txt_region)).getText().toString());
        assertEquals("612345678", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
    }

    /** A mobile too long for a number, sent with the keyboard's Done key, is refused as the button refuses it. */
    @Test
    public void aMobileTooLongForANumberIsRefusedFromTheKeyboard() {
        // Twenty digits are more than a long can hold. The Done key on the password field is
        // expected to refuse it the same way the login button does.
        LoginActivity login = filledIn("61234567890123456789", "secret12");
        ((EditText) login.findViewById(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(com.common.utils.R.string.sAlertInputMobile), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, SettingUtil.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordUnknownMobileAndShortPasswordAreRefused() {
        LoginActivity login = filledIn("612345678", "secret99");
        login.findViewById(R.id.login).performClick();
        // The toast count is waited on because this refusal comes after a server round trip; the
        // unknown mobile then gives the second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(login.getString(com.common.utils.R.string.sAlertWrongLogin), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("699999999");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(login.getString(com.common.utils.R.string.sAlertWrongLogin), ShadowToast.getTextOfLatestToast());
        // The request count is taken before the five-character password is tried, so the check
        // after it shows that no request was sent.
        int requests = server.requests().size();
        ((EditText) login.findViewById(R.id.et_password)).setText("abc12");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(com.common.utils.R.string.sAlertInputCorrectPassword), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests().size());
        assertEquals(-1, SettingUtil.getInstance().getUserId());
        // None of these refusals closes the screen.
        assertTrue(!login.isFinishing());
    }
}
