package com.synoria.map.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.download.PagerSlidingTabAdapter;
import com.common.views.PagerSlidingTabStrip;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.taxi.activitys.UserAgreementActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list screens whose pages sit in tabs over a ViewPager (restaurants, hotels, trip
 * sharing): a title bar, the "search around" line, the tab row, the pages, and a bottom bar with
 * sort, filter and map. The subclasses wire the buttons to this listener and handle them in
 * onClick; they keep the map position and the search centre in mPoint, mapCenterPoint and
 * centerName.
 */
public class BaseSlideTabFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    public MPoint mPoint;
    public MPoint mapCenterPoint;
    public String centerName;

    public TextView titleTv;
    public View searchIcon;
    public View sortBtn;
    public View filterBtn;
    public View filterLayout;
    public View halfTransparentView;
    public ImageButton alertWinImg;
    public ViewPager viewPager;

    private TextView nearbyTitleTv;
    private View rightBtn;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout tabLayout;
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private int titleHeight = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_tab);
        titleTv = (TextView) findViewById(R.id.title);
        searchIcon = findViewById(R.id.search_icon);
        rightBtn = findViewById(R.id.btn_right);
        nearbyTitleTv = (TextView) findViewById(R.id.nearby_title);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.slidingTabStrip);
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.slide_viewpager);
        filterLayout = findViewById(R.id.filterLayout);
        sortBtn = findViewById(R.id.layout_sort);
        filterBtn = findViewById(R.id.layout_filter);
        halfTransparentView = findViewById(R.id.viewId);
        alertWinImg = (ImageButton) findViewById(R.id.alert_window_imagebtn);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    /**
     * The subclasses handle the buttons they wire to this listener; nothing is common to them.
     */
    @Override
    public void onClick(View v) {
    }

    public void setTitleText(int resId) {
        titleTv.setText(resId);
    }

    public void setNearTitleText(String text) {
        nearbyTitleTv.setText(text);
    }

    public void hideSearchIcon() {
        searchIcon.setVisibility(View.GONE);
    }

    public void setRightBtnGone() {
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * One tab a fragment: icon imgIds[i] and the text strIds[i] (a string resource) or, when
     * strIds is null, tabNames[i]; with neither, the tab shows its icon only. showPos is the page
     * shown first (the pager keeps it inside the page range).
     */
    public void setFragmentTabs(List<Fragment> listFragments, int[] imgIds, int[] strIds, String[] tabNames, int showPos) {
        LayoutInflater inflater = LayoutInflater.from(this);
        tabLayout.removeAllViews();
        for (int i = 0; i < listFragments.size(); i++) {
            View tab = inflater.inflate(R.layout.nearby_tab_title_item, tabLayout, false);
            TextView tabName = (TextView) tab.findViewById(R.id.tab_name);
            if (strIds != null) {
                tabName.setText(strIds[i]);
            } else if (tabNames != null) {
                tabName.setText(tabNames[i]);
            } else {
                tabName.setVisibility(View.GONE);
            }
            ((ImageView) tab.findViewById(R.id.tab_img)).setImageResource(imgIds[i]);
            tabLayout.addView(tab);
        }
        pages.clear();
        pages.addAll(listFragments);
        viewPager.setAdapter(new PagerSlidingTabAdapter(getSupportFragmentManager(), pages));
        viewPager.setCurrentItem(showPos, false);
        tabStrip.setViewPager(viewPager);
    }

    public void setFragmentTabs(List<Fragment> listFragments, int[] imgIds, int[] strIds, int showPos) {
        setFragmentTabs(listFragments, imgIds, strIds, null, showPos);
    }

    /**
     * Shows one more page without a tab of its own (the tab row is hidden).
     */
    public void addFragment(Fragment fragment) {
        pages.add(fragment);
        viewPager.setAdapter(new PagerSlidingTabAdapter(getSupportFragmentManager(), pages));
        setTabLayoutGone();
    }

    public void setTabLayoutGone() {
        tabStrip.setVisibility(View.GONE);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPagerSlidingPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public int getCurrItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Shows the partner button (Expedia for hotels, Viator otherwise); a tap opens the partner's
     * terms in UserAgreementActivity (type 5 Expedia, 6 Viator).
     */
    public void showFloatButton(final boolean bExpedia) {
        alertWinImg.setVisibility(View.VISIBLE);
        alertWinImg.setBackgroundResource(bExpedia ? R.drawable.partner_expedia : R.drawable.partner_viator);
        alertWinImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseSlideTabFragmentActivity.this, UserAgreementActivity.class);
                intent.putExtra("type", bExpedia ? 5 : 6);
                startActivity(intent);
            }
        });
    }

    /**
     * Height of the status bar above the screen, known once the window has had focus (60 before);
     * the landscape sort popups stop below it.
     */
    public int getTitleHeight() {
        return titleHeight;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            titleHeight = rect.top;
        }
    }
}
