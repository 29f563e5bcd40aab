/*
 * Checks the account page of LoginActivity's guide. Signing in swaps GuideLoginFragment from its
 * login view to its signed-in view, stores one follower and starts PushService. Signing out swaps
 * the views back, sets the user id to -1 and returns the pager to page 0. page finds a fragment's
 * view by type and is shared with ProfileTest. A guide opened with finish set closes itself once
 * the login succeeds.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.db.CommonDbUtilDao;
import com.synoria.AppTestBase;
import com.synoria.bean.FollowerBean;
import com.synoria.booking.R;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.services.PushService;
import com.synoria.taxi.fragments.GuideLoginFragment;
import com.synoria.utils.SettingUtil;

import org.junit.Test;

/** Signing in and out on the guide's account page. */
public class GuideLoginTest extends AppTestBase {

    /**
     * Returns the view of the first attached fragment that is an instance of type. It fails the
     * test when none is attached, so callers use the result without a null check.
     */
    static View page(LoginActivity guide, Class<? extends Fragment> type) {
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void signsInLoadsFollowersAndSignsOut() throws Exception {
        // showPos 1 opens the guide on the account page.
        LoginActivity guide = open(LoginActivity.class, new Intent().putExtra("showPos", 1));
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View page = page(guide, GuideLoginFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_login).getVisibility());
        LoginTest.fillIn(guide, page, "612345678", "secret12");
        page.findViewById(R.id.login).performClick();
        // The login and signed-in views swap visibility, so view_loginout showing marks a finished
        // login.
        waitFor(() -> page.findViewById(R.id.view_loginout).getVisibility() == View.VISIBLE);
        assertEquals("Julie", ((TextView) page.findViewById(R.id.nickName)).getText().toString());
        // count reads the stored follower table, so one row means the followers were loaded and
        // kept.
        waitFor(() -> count(FollowerBean.class) == 1);
        assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        page.findViewById(R.id.loginOut).performClick();
        waitFor(() -> page.findViewById(R.id.view_login).getVisibility() == View.VISIBLE);
        // The settings hold -1 as the user id once signed out.
        assertEquals(-1, SettingUtil.getInstance().getUserId());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void guideOpenedToFinishClosesOnceSignedIn() {
        // The id extra is a string resource the guide shows as its title, and finish asks it to
        // close once signed in.
        LoginActivity guide = open(LoginActivity.class, new Intent().putExtra("showPos", 0).putExtra("finish", true)
                .putExtra("id", com.common.utils.R.string.sSetPhoto));
        assertEquals(guide.getString(com.common.utils.R.string.sSetPhoto),
                ((TextView) guide.findViewById(R.id.top_bar_title)).getText().toString());
        View page = page(guide, com.synoria.taxi.fragments.LoginFragment.class);
        LoginTest.fillIn(guide, page, "698765432", "secret34");
        page.findViewById(R.id.login).performClick();
        waitFor(guide::isFinishing);
        assertEquals(6002, SettingUtil.getInstance().getUserId());
    }

    /**
     * Counts the rows stored for the bean class. Any exception from the query counts as 0, so a
     * table not yet there reads as empty rather than ending the test.
     */
    private static long count(Class<?> table) {
        try {
            return CommonDbUtilDao.getDb().findAll(table).size();
        } catch (Exception e) {
            return 0;
        }
    }
}
