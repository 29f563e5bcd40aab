/*
 * Hosts the three guide pages in a pager and keeps each fragment in the pages array, so the
 * adapter always hands out the same instances and showPage can cast them by index. Fragments that
 * the system restores after the screen is recreated replace the new ones through onAttachFragment.
 * Selecting a page refreshes its account views, and signing out on the account page moves back to
 * the login page. A receiver for "user_id_change" closes the screen once a user is signed in, but
 * only when the intent asked for that; it is registered in onCreate and unregistered in onDestroy.
 */
package com.synoria.booking.login.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.taxi.fragments.GuideLoginFragment;
import com.synoria.taxi.fragments.LoginFragment;
import com.synoria.taxi.fragments.PersonalInfoFragment;
import com.synoria.utils.SettingUtil;
import com.synoria.views.NoScrollViewPager;

/**
 * The sign-in guide: its pages are signing in (LoginFragment), the signed-in account
 * (GuideLoginFragment) and the personal info (PersonalInfoFragment). Extras: "showPos" the page to
 * open (0 by default), "id" the title's string resource, "finish" to close once someone is signed
 * in.
 */
public class LoginActivity extends FragmentActivity implements GuideLoginFragment.GuideLoginSuccessCallback {

    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_ACCOUNT = 1;
    public static final int PAGE_PERSONAL_INFO = 2;

    private NoScrollViewPager viewPager;
    private final Fragment[] pages = new Fragment[3];
    private boolean finishOnLogin;

    /** Closes the guide when someone signs in and it was opened with "finish". */
    private final BroadcastReceiver userIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A stored user id above zero counts as signed in, so a broadcast sent on sign-out (id
            // 0 or below) leaves the screen open.
            if (finishOnLogin && SettingUtil.getInstance().getUserId() > 0) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_guide);
        Intent intent = getIntent();
        finishOnLogin = intent.getBooleanExtra("finish", false);
        ((TextView) findViewById(R.id.top_bar_title)).setText(intent.getIntExtra("id", R.string.sLogin));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Slots already filled by onAttachFragment, from fragments restored during super.onCreate,
        // are kept. Only empty slots get a new fragment.
        if (pages[PAGE_LOGIN] == null) {
            pages[PAGE_LOGIN] = new LoginFragment();
        }
        if (pages[PAGE_ACCOUNT] == null) {
            GuideLoginFragment account = new GuideLoginFragment();
            // The account page reports sign-out through this callback. Restored instances get the
            // same callback in onAttachFragment.
            account.setGuideLoginSuccessCallback(this);
            pages[PAGE_ACCOUNT] = account;
        }
        if (pages[PAGE_PERSONAL_INFO] == null) {
            pages[PAGE_PERSONAL_INFO] = new PersonalInfoFragment();
        }
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // With a limit of 2 all three pages stay alive, so switching pages never destroys a
        // fragment's view.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The page views may not exist yet at this point, and then showPage skips the refresh.
        viewPager.setCurrentItem(intent.getIntExtra("showPos", PAGE_LOGIN));
        IntentFilter filter = new IntentFilter("user_id_change");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(userIdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(userIdReceiver, filter);
        }
    }

    /**
     * Pages the system brings back after the screen was recreated take the place of new ones.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoginFragment) {
            pages[PAGE_LOGIN] = fragment;
        } else if (fragment instanceof GuideLoginFragment) {
            ((GuideLoginFragment) fragment).setGuideLoginSuccessCallback(this);
            pages[PAGE_ACCOUNT] = fragment;
        } else if (fragment instanceof PersonalInfoFragment) {
            pages[PAGE_PERSONAL_INFO] = fragment;
        }
    }

    /**
     * Brings the page's account views up to date with who is signed in now.
     */
    private void showPage(int position) {
        Fragment page = pages[position];
        // A page whose view is not created yet has nothing to refresh. Without this check the
        // casts below would touch a fragment with no views.
        if (page.getView() == null) {
            return;
        }
        if (position == PAGE_ACCOUNT) {
            ((GuideLoginFragment) page).loginSuccessView();
        } else if (position == PAGE_PERSONAL_INFO) {
            ((PersonalInfoFragment) page).initData();
        }
    }

    @Override
    public void loginSuccess() {
    }

    @Override
    public void loginFailure(String code) {
    }

    /**
     * Signed out from the account page: back to signing in.
     */
    @Override
    public void loginOut() {
        // This fires onPageSelected, and showPage does nothing for the login page.
        viewPager.setCurrentItem(PAGE_LOGIN);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate. Without this, the receiver would
        // outlive the activity.
        unregisterReceiver(userIdReceiver);
        super.onDestroy();
    }
}
