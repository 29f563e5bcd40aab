/*
 * Shows eating places in four tabbed lists (restaurants, snack bars, brunch and night bars), each
 * a fragment that shares one FilterConditionBean. On create, a runnable posted to
 * CommonApplication.zorroHandler reads the position, search-center name, city id and admin levels
 * from CTopWnd. It hands the city id back as an INIT_FILTER message to mHandler, which builds the
 * default filter and the tabs. Sort choices from a popup, filters returned by
 * RestaurantFilterActivity and refreshes after a map visit are each pushed into all four
 * fragments. The title shows either a search inside an admin area or a search around a center
 * name. The isClickMap flag links a map tap to the next onResume and the next initFragmentList.
 */
package com.synoria.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.db.FilterOperDb;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.fragments.BaseSlideTabFragmentActivity;
import com.synoria.map.fragments.BrunchFragment;
import com.synoria.map.fragments.NightBarsFragment;
import com.synoria.map.fragments.RestaurantFragment;
import com.synoria.map.fragments.SnackbarFragment;
import com.synoria.map.fragments.TripAdvisortEatFragment;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 餐厅列表
 */
public class EatFragmentActivity extends BaseSlideTabFragmentActivity implements
        View.OnClickListener {
    /**
     * Button that switches local-name display; LOCAL_IMG shows or hides it, and local_img clicks
     * flip it.
     */
    private ImageView localImg;
    /**
     * Tab fragments in tab order, so an index from viewPager.getCurrentItem() picks the visible
     * one; null until the first INIT_FILTER is handled.
     */
    private List<Fragment> mFragmentList;
    /**
     * Current sort code, 0 to 7, passed to every fragment's sort() and mapped to a popup row by
     * getTextViewByPosition. Codes 0 and 5 title the list by admin area; every other code titles
     * it by center name.
     */
    private int preSortPosition = 0;
    /**
     * Request code for RestaurantFilterActivity, matched again in onActivityResult.
     */
    public final int REQUEST_RESTAURANT_CODE = 1001;
    //是否额外增加tripAdvisor餐厅
    private final boolean SHOW_TOP_RESTAURANT = false;
    /**
     * Runs on the looper of the thread that built the activity. Posted runnables write fields
     * first and then send a message, so the UI work reads fresh values here: INIT_FILTER carries
     * the city id in arg1, LOCAL resets every list after the local-name preference changes, and
     * LOCAL_IMG redraws the local button.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_FILTER) {
                initFragmentList(msg.arg1);
            } else if (msg.what == LOCAL) {//邻邦地址显示
                // Null checks are needed because LOCAL can arrive before fillTab has created the
                // fragments.
                if (restaurantFragment != null)
                    restaurantFragment.resetData();
                if (snackbarFragment != null)
                    snackbarFragment.resetData();
                if (brunchFragment != null)
                    brunchFragment.resetData();
                if (nightBarsFragment != null)
                    nightBarsFragment.resetData();
                if (tripAdvisortEatFragment != null)
                    tripAdvisortEatFragment.resetData();
            } else if (msg.what == LOCAL_IMG) {
                // isShowLocalButton was written by the onResume runnable just before it sent
                // LOCAL_IMG.
                if (isShowLocalButton) {
                    localImg.setVisibility(View.VISIBLE);
                    if (SettingUtil.getInstance().getShowLocalNameState()) {
                        localImg.setImageResource(R.drawable.icon_local_switch_on);
                    } else {
                        localImg.setImageResource(R.drawable.icon_local_switch_off);
                    }
                } else {
                    localImg.setVisibility(View.GONE);
                }
            }
        }

        ;
    };
    /**
     * Built lazily on the first sort tap. setSort treats null as meaning the row text views do not
     * exist yet.
     */
    private PopupWindow sortPopWindow;
    private RestaurantFragment restaurantFragment;
    private SnackbarFragment snackbarFragment;
    private BrunchFragment brunchFragment;
    private NightBarsFragment nightBarsFragment;
    private TripAdvisortEatFragment tripAdvisortEatFragment;
    /**
     * Admin id from the launching intent; -1 means none was given, and the first admin level is
     * chosen instead.
     */
    private int packageId;
    /**
     * Initial tab index from the intent, -1 when absent; passed to setFragmentTabs.
     */
    private int showPos = -1;
    /**
     * Themed attribute array; index 98 colours the current sort row and index 23 restores the
     * others. Recycled in onDestroy.
     */
    private TypedArray typedArray;
    /**
     * Popup row labels, assigned in sortPopWindow and null before it runs.
     */
    private TextView popTv;
    private TextView discountTv;
    private TextView priceHighTv;
    private TextView priceLowTv;
    private TextView starTv;
    private TextView rankTv;
    private TextView nearbyTv;
    private TextView nameTv;
    /**
     * Message codes for mHandler.
     */
    private final int INIT_FILTER = 2001;
    private final int LOCAL = 202;
    /**
     * Local copy of the saved show-local-name setting, false at start; onResume compares it with
     * the stored value to catch changes made elsewhere.
     */
    private boolean isShowLocalName;
    private final int LOCAL_IMG = 203;
    private boolean isShowLocalButton;
    /**
     * Popup y offset in px (50dp), set in sortPopWindow and reused when showing it again.
     */
    private int bottom;
    private AdminInfo selectAdmin;
    /**
     * Filter handed to the fragments. It starts as the same object as defautFilterBean, so setters
     * on one also change the other, and onActivityResult replaces it.
     */
    private FilterConditionBean filterBean;
    private FilterConditionBean defautFilterBean;
    /**
     * Set when the map is tapped. It makes the next onResume re-read the position and the next
     * initFragmentList update the center instead of rebuilding the tabs; initFragmentList clears
     * it.
     */
    private boolean isClickMap = false;
    private AdminInfo[] adminInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent data is read first because initFragmentList later uses packageId and showPos.
        super.onCreate(savedInstanceState);

        getIntentData();
        initView();
        initData();
    }

    private void initData() {
        // Keeps all four tab pages alive, so switching tabs does not recreate them.
        setOffscreenPageLimit(5);
        // mPoint, centerName and adminInfos are stored as fields before the message is sent, so
        // the INIT_FILTER handler sees them along with the city id in arg1.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                mPoint = CTopWnd.GetPosition();
                centerName = CTopWnd.GetSearchCenterName();
                int cityId = CTopWnd
                        .GetCityIdByPosition(mPoint.x, mPoint.y);
                adminInfos = CTopWnd.GetAdminLevels();
                Message message = mHandler.obtainMessage();
                message.what = INIT_FILTER;
                message.arg1 = cityId;
                mHandler.sendMessage(message);

            }
        });

    }

    /**
     * Has two modes. On the first load it builds the default filter and creates the tabs. After a
     * map visit it only moves the search center of the existing filter and fragments. The title is
     * set in both modes.
     */
    private void initFragmentList(int cityId) {
        if (!isClickMap) {
            // 读取数据库中过滤条件的值
            defautFilterBean = new FilterConditionBean();
            // Stored filter record for this city, attached to the default filter below.
            DBFilterBean dbFilterBean = FilterOperDb.getInstance()
                    .getRecord(cityId, 1);
            // Price cap by currency setting: 0 gives a max price of 2000, while 1, 2 or 3 give
            // 300; any other value leaves the bean's own default.
            int currency = SettingUtil.getInstance().getCurrency();
            switch (currency) {
                case 0:
                    defautFilterBean.setMaxPrice(2000);

                    break;
                case 1:
                case 2:
                case 3:
                    defautFilterBean.setMaxPrice(300);
                    break;
            }
            defautFilterBean.setDbFilterBean(dbFilterBean);
            defautFilterBean.setCityId(cityId);
            defautFilterBean.setmPoint(mPoint);
            defautFilterBean.setCenterName(centerName);
            defautFilterBean.setAdminInfos(adminInfos);
            mFragmentList = new ArrayList<>();
            // 获取该城市对应的行政区
            if (adminInfos != null && adminInfos.length > 0) {
                if (packageId != -1) {
                    for (int i = 0; i < adminInfos.length; i++) {
                        if (adminInfos[i].m_nAdminId == packageId) {
                            selectAdmin = adminInfos[i];
                            break;
                        }
                    }

                } else {
                    selectAdmin = adminInfos[0];
                }
            }

            defautFilterBean.setSelectAdmin(selectAdmin);
            filterBean = defautFilterBean;
        }
        // Title choice: after a map tap it reads "around" the center name; otherwise "inside" the
        // selected admin, or "around" the map area when no admin is selected.
        if (isClickMap) {
            filterBean.setmPoint(mPoint);
            filterBean.setCenterName(centerName);
            setNearTitleText(String.format(getString(R.string.sSearchAroundxxx),
                    filterBean.getCenterName()));
        } else if (selectAdmin != null)
            setNearTitleText(Tools.formateString(R.string.sSearchInsidexxx,
                    new String[]{selectAdmin.m_sAdminName}));
        else
            setNearTitleText(Tools.formateString(R.string.sSearchAroundxxx,
                    new String[]{getString(R.string.sMapArea)}));
        // A map tap is accepted only once mFragmentList is non-null, which happens in the same
        // call that runs fillTab. So the four fragments exist here and only get the new center.
        if (isClickMap) {
            restaurantFragment.setNearBy(filterBean);
            snackbarFragment.setNearBy(filterBean);
            brunchFragment.setNearBy(filterBean);
            nightBarsFragment.setNearBy(filterBean);
        }

        if (!isClickMap)
            fillTab();
        // Cleared so that later resumes do not query the position again.
        isClickMap = false;
    }

    /**
     * Reads the "showPos" and "packageId" extras, both defaulting to -1.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null)
            showPos = intent.getIntExtra("showPos", -1);
        packageId = intent.getIntExtra("packageId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 点击地图后才刷新数据，否则不刷新
        if (isClickMap) {
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPoint = CTopWnd.GetPosition();
                    // The center is set before its name is read, so centerName describes the new
                    // point.
                    CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
                    centerName = CTopWnd.GetSearchCenterName();
                    int cityId = CTopWnd
                            .GetCityIdByPosition(mPoint.x, mPoint.y);
                    adminInfos = CTopWnd.GetAdminLevels();
                    Message message = mHandler.obtainMessage();
                    message.what = INIT_FILTER;
                    message.arg1 = cityId;
                    mHandler.sendMessage(message);

                }
            });
        }
        // On every resume, asks CTopWnd whether the local-address button should appear; the answer
        // is applied through LOCAL_IMG.
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {
                isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
                mHandler.sendEmptyMessage(LOCAL_IMG);
            }
        });
        // The setting may have changed in another screen. Example: the field is false and the
        // stored value is true, so the field becomes true and each existing fragment reloads.
        if (isShowLocalName != SettingUtil.getInstance().getShowLocalNameState()) {
            isShowLocalName = !isShowLocalName;
            if (restaurantFragment != null)
                restaurantFragment.resetData();
            if (snackbarFragment != null)
                snackbarFragment.resetData();
            if (brunchFragment != null)
                brunchFragment.resetData();
            if (nightBarsFragment != null)
                nightBarsFragment.resetData();
            if (tripAdvisortEatFragment != null)
                tripAdvisortEatFragment.resetData();

        }
    }

    /**
     * Wires the click targets; sortBtn, titleTv, searchIcon and filterBtn are inherited from
     * BaseSlideTabFragmentActivity.
     */
    private void initView() {
        setTitleText(R.string.s3003);
        sortBtn.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        searchIcon.setVisibility(View.VISIBLE);
        View filterLayout = findViewById(R.id.ll_filter);
        filterLayout.setOnClickListener(this);
        findViewById(R.id.filterLayout).setVisibility(View.VISIBLE);
        typedArray = ThemeChangeLogic.getViewTyped(this);
        searchIcon.setOnClickListener(this);
        localImg = (ImageView) findViewById(R.id.local_img);
        localImg.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        findViewById(R.id.layout_map).setOnClickListener(this);

    }

    /**
     * All four fragments get one Bundle carrying filterBean. Their add order sets the tab index
     * and must match the order of the icon and title arrays passed to setFragmentTabs.
     */
    private void fillTab() {
        mFragmentList = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filterBean", filterBean);
        restaurantFragment = new RestaurantFragment();
        restaurantFragment.setArguments(bundle);
        mFragmentList.add(restaurantFragment);
        snackbarFragment = new SnackbarFragment();
        snackbarFragment.setArguments(bundle);
        mFragmentList.add(snackbarFragment);
        brunchFragment = new BrunchFragment();
        brunchFragment.setArguments(bundle);
        mFragmentList.add(brunchFragment);
        nightBarsFragment = new NightBarsFragment();
        nightBarsFragment.setArguments(bundle);
        mFragmentList.add(nightBarsFragment);

        // DateUtils.isDayNight() picks the day or night icon set; the titles are the same in both
        // cases.
        if (DateUtils.isDayNight()) {
            setFragmentTabs(
                    mFragmentList,
                    new int[]{
                            com.synoria.booking.R.drawable.selector_recommended_restaurant,
                            com.synoria.booking.R.drawable.selector_recommended_snackbar,
                            com.synoria.booking.R.drawable.selector_recommended_brunch,
                            com.synoria.booking.R.drawable.selector_recommended_nightbar},
                    new int[]{R.string.sRestaurant, R.string.sSnackBar,
                            R.string.sBrunch, R.string.sNightBars}, null, showPos);
        } else {
            setFragmentTabs(mFragmentList,
                    new int[]{
                            com.synoria.booking.R.drawable.selector_recommended_restaurant_night,
                            com.synoria.booking.R.drawable.selector_recommended_snackbar_night,
                            com.synoria.booking.R.drawable.selector_recommended_brunch_night,
                            com.synoria.booking.R.drawable.selector_recommended_nightbar_night},
                    new int[]{R.string.sRestaurant, R.string.sSnackBar,
                            R.string.sBrunch, R.string.sNightBars}, null, showPos);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this switch adds this screen's targets.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.title:
            case R.id.search_icon:
                // filterBean stays null until INIT_FILTER is handled, so search and filter taps
                // before then do nothing.
                if (filterBean == null)
                    break;
                Intent mIntent = new Intent(this, RecomendSearchActivity.class);
                mIntent.putExtra("category", 4);
                mIntent.putExtra("point", filterBean.getmPoint());
                mIntent.putExtra("filter", filterBean);
                startActivity(mIntent);
                break;

            case R.id.btnBack:
                finish();
                break;
            case R.id.layout_sort:
                // The first tap builds and shows the popup; later taps show the existing one again
                // with the dim overlay.
                if (sortPopWindow == null)
                    sortPopWindow();
                else {
                    Tools.setHalfTransparentIsShow(halfTransparentView, true);
                    sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM
                            | Gravity.LEFT, 0, bottom);
                }
                break;
            case R.id.layout_map:
                // Ignored until the tabs exist.
                if (mFragmentList == null)
                    break;
                // Set before jumping so that the onResume after returning refreshes the center.
                isClickMap = true;
                // The fragment on the visible page decides which jumpToMap runs.
                Fragment fragment = mFragmentList.get(viewPager.getCurrentItem());
                if (fragment instanceof TripAdvisortEatFragment) {
                    tripAdvisortEatFragment.jumpToMap();
                } else if (fragment instanceof RestaurantFragment) {
                    restaurantFragment.jumpToMap();
                } else if (fragment instanceof BrunchFragment) {
                    brunchFragment.jumpToMap();
                } else if (fragment instanceof NightBarsFragment) {
                    nightBarsFragment.jumpToMap();
                } else if (fragment instanceof SnackbarFragment) {
                    snackbarFragment.jumpToMap();
                }
                break;
            case R.id.layout_filter:
                if (filterBean == null)
                    break;
                Intent intent = new Intent();
                intent.putExtra("filterBean", filterBean);
                intent.setClass(this, RestaurantFilterActivity.class);
                // The edited filter comes back in onActivityResult under REQUEST_RESTAURANT_CODE.
                startActivityForResult(intent, REQUEST_RESTAURANT_CODE);
                break;
            case R.id.local_img:
                // Flips the local flag, stores the opposite of the saved setting and swaps the
                // icon at once. A posted runnable then writes the new value (0 off, 1 on) through
                // CTopWnd.setPrefValue and sends LOCAL, so the fragments reload after that write.
                isShowLocalName = !isShowLocalName;
                if (SettingUtil.getInstance().getShowLocalNameState()) {
                    SettingUtil.getInstance().saveShowLocalNameState(false);
                    localImg.setImageResource(R.drawable.icon_local_switch_off);
                    CommonApplication.zorroHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            CTopWnd.setPrefValue(4, 0, false);
                            mHandler.sendEmptyMessage(LOCAL);
                        }
                    });
                } else {
                    SettingUtil.getInstance().saveShowLocalNameState(true);
                    localImg.setImageResource(R.drawable.icon_local_switch_on);
                    CommonApplication.zorroHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            CTopWnd.setPrefValue(4, 1, false);
                            mHandler.sendEmptyMessage(LOCAL);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the sort popup. Its width is 160dp and it sits 50dp above the bottom. In
     * landscape its height is the screen height minus that offset and the title height; for
     * example, 1080 − 150 − 168 = 762 px. Otherwise the height wraps its content.
     */
    public void sortPopWindow() {
        sortPopWindow = new PopupWindow(this);
        final View view = LayoutInflater.from(this).inflate(
                com.synoria.booking.R.layout.sort_dialog_layout, null);
        bottom = Tools.dip2px(this, 50);
        sortPopWindow.setWidth(Tools.dip2px(this, 160));
        if (Configuration.ORIENTATION_LANDSCAPE == this.getResources()
                .getConfiguration().orientation) {
            sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom
                    - this.getTitleHeight());

        } else
            sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
        sortPopWindow.setFocusable(true);
        sortPopWindow.setTouchable(true);
        // A background drawable together with outside touch lets a tap outside the popup close it.
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_transparent));
        sortPopWindow.setOutsideTouchable(true);
        sortPopWindow.setContentView(view);
        sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0,
                bottom);
        Tools.setHalfTransparentIsShow(halfTransparentView, true);
        // Hides the dim overlay however the popup is closed.
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Tools.setHalfTransparentIsShow(halfTransparentView, false);
            }
        });
        View starViwe = view.findViewById(com.synoria.booking.R.id.ll_star);
        starViwe.setOnClickListener(sortListener);
        // The star row is hidden, so code 4 cannot be picked here, though setSort still handles
        // ll_star through setCurrSortType.
        starViwe.setVisibility(View.GONE);
        view.findViewById(com.synoria.booking.R.id.ll_popular).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_coupon).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_price_high).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_price_low).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_name).setOnClickListener(sortListener);
        popTv = (TextView) view.findViewById(com.synoria.booking.R.id.popTv);
        discountTv = (TextView) view.findViewById(com.synoria.booking.R.id.discountTv);
        priceHighTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceHighTv);
        priceLowTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceLowTv);
        starTv = (TextView) view.findViewById(com.synoria.booking.R.id.starTv);
        rankTv = (TextView) view.findViewById(com.synoria.booking.R.id.rankTv);
        nearbyTv = (TextView) view.findViewById(com.synoria.booking.R.id.nearbyTv);
        // Highlights the current row when the code is 0 or 6.
        if (preSortPosition == 0) {
            popTv.setTextColor(typedArray.getColor(98, Color.BLACK));
        } else if (preSortPosition == 6) {
            nearbyTv.setTextColor(typedArray.getColor(98, Color.BLACK));
        }
        nameTv = (TextView) view.findViewById(com.synoria.booking.R.id.nameTv);

    }

    /**
     * Closes the popup first, then applies the sort for the row id that was tapped.
     */
    private View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sortPopWindow.dismiss();
            setSort(v.getId());

        }
    };

    /**
     * Maps a popup row id to a sort code and applies it to all four fragments. Choosing the
     * current code again does nothing. Moving between the admin group (0, 5) and the center group
     * rewrites the title. Example: going from 0 to 2 sets the title to "around" centerName, then
     * sort(2) runs on every tab.
     */
    private void setSort(int id) {
        // The row views exist only once the popup is built; calls made earlier skip recolouring.
        if (sortPopWindow != null)
            getTextViewByPosition(preSortPosition).setTextColor(
                    typedArray.getColor(23, Color.BLACK));
        switch (id) {
            case com.synoria.booking.R.id.ll_popular:
                if (preSortPosition != 0) {
                    // Going from 5 to 0 keeps the title, which already names the admin area.
                    if (preSortPosition != 5) {
                        AdminInfo adminInfo = filterBean.getSelectAdmin();
                        if (adminInfo != null && adminInfo.m_sAdminName != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchInsidexxx),
                                    adminInfo.m_sAdminName));
                        else
                            setNearTitleText(Tools.formateString(
                                    R.string.sSearchAroundxxx,
                                    new String[]{getString(R.string.sMapArea)}));
                    }
                    preSortPosition = 0;
                    // The fragments must already exist, which means fillTab has run.
                    restaurantFragment.sort(0);
                    snackbarFragment.sort(0);
                    brunchFragment.sort(0);
                    nightBarsFragment.sort(0);
                }

                break;
            case com.synoria.booking.R.id.ll_coupon:
                if (preSortPosition != 1) {
                    // Only a move from the admin group changes the title; a move within the center
                    // group keeps it.
                    if (preSortPosition == 0 || preSortPosition == 5) {
                        if (filterBean.getCenterName() != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchAroundxxx),
                                    filterBean.getCenterName()));
                    }
                    preSortPosition = 1;
                    restaurantFragment.sort(1);
                    snackbarFragment.sort(1);
                    brunchFragment.sort(1);
                    nightBarsFragment.sort(1);
                }

                break;
            case com.synoria.booking.R.id.ll_price_high:
                if (preSortPosition != 2) {
                    if (preSortPosition == 0 || preSortPosition == 5) {
                        if (filterBean.getCenterName() != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchAroundxxx),
                                    filterBean.getCenterName()));
                    }
                    preSortPosition = 2;
                    restaurantFragment.sort(2);
                    snackbarFragment.sort(2);
                    brunchFragment.sort(2);
                    nightBarsFragment.sort(2);
                }

                break;
            case com.synoria.booking.R.id.ll_price_low:
                if (preSortPosition != 3) {
                    if (preSortPosition == 0 || preSortPosition == 5) {
                        if (filterBean.getCenterName() != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchAroundxxx),
                                    filterBean.getCenterName()));
                    }
                    preSortPosition = 3;
                    restaurantFragment.sort(3);
                    snackbarFragment.sort(3);
                    brunchFragment.sort(3);
                    nightBarsFragment.sort(3);
                }

                break;
            case com.synoria.booking.R.id.ll_star:
                if (preSortPosition != 4) {
                    if (preSortPosition == 0 || preSortPosition == 5) {
                        if (filterBean.getCenterName() != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchAroundxxx),
                                    filterBean.getCenterName()));
                    }
                    preSortPosition = 4;
                    restaurantFragment.sort(4);
                    snackbarFragment.sort(4);
                    brunchFragment.sort(4);
                    nightBarsFragment.sort(4);
                }

                break;
            case com.synoria.booking.R.id.ll_name:
                if (preSortPosition != 7) {
                    if (preSortPosition == 0 || preSortPosition == 5) {
                        if (filterBean.getCenterName() != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchAroundxxx),
                                    filterBean.getCenterName()));
                    }
                    preSortPosition = 7;
                    restaurantFragment.sort(7);
                    snackbarFragment.sort(7);
                    brunchFragment.sort(7);
                    nightBarsFragment.sort(7);

                }
                break;
            case com.synoria.booking.R.id.ll_nearby:
                if (preSortPosition != 6) {
                    if (preSortPosition == 0 || preSortPosition == 5) {
                        if (filterBean.getCenterName() != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchAroundxxx),
                                    filterBean.getCenterName()));
                    }
                    preSortPosition = 6;
                    restaurantFragment.sort(6);
                    snackbarFragment.sort(6);
                    brunchFragment.sort(6);
                    nightBarsFragment.sort(6);

                }
                break;
            case com.synoria.booking.R.id.ll_rank:
                if (preSortPosition != 5) {
                    // Going from 0 to 5 keeps the admin title.
                    if (preSortPosition != 0) {
                        AdminInfo adminInfo = filterBean.getSelectAdmin();
                        if (adminInfo != null && adminInfo.m_sAdminName != null)
                            setNearTitleText(String.format(
                                    getString(R.string.sSearchInsidexxx),
                                    adminInfo.m_sAdminName));
                        else
                            setNearTitleText(Tools.formateString(
                                    R.string.sSearchAroundxxx,
                                    new String[]{getString(R.string.sMapArea)}));
                    }
                    preSortPosition = 5;
                    restaurantFragment.sort(5);
                    snackbarFragment.sort(5);
                    brunchFragment.sort(5);
                    nightBarsFragment.sort(5);
                }
                break;

        }
        // Highlights the row of the newly chosen code.
        if (sortPopWindow != null)
            getTextViewByPosition(preSortPosition).setTextColor(
                    typedArray.getColor(98, Color.BLACK));
    }

    /**
     * Lets other code choose a sort by popup row id, with the same effect as tapping that row.
     */
    public void setCurrSortType(int id) {
        setSort(id);
    }

    /**
     * Maps a sort code to its popup row label. Returns null for codes outside 0 to 7 and before
     * the popup is built.
     */
    private TextView getTextViewByPosition(int position) {
        switch (position) {
            case 0:
                return popTv;
            case 1:
                return discountTv;
            case 2:
                return priceHighTv;
            case 3:
                return priceLowTv;
            case 4:
                return starTv;
            case 5:
                return rankTv;
            case 6:
                return nearbyTv;
            case 7:
                return nameTv;
            default:
                return null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the filter screen's request, and only when it returned data.
        if (requestCode == REQUEST_RESTAURANT_CODE && data != null) {
            // 过滤条件改变后的bean
            filterBean = (FilterConditionBean) data
                    .getSerializableExtra("filterBean");
            // mapCenterPoint is inherited; it follows the returned filter's point.
            mapCenterPoint = filterBean.getmPoint();
            AdminInfo newAdminInfo = filterBean.getSelectAdmin();
            // In the admin group, an admin other than the current one (by Objects.equals) sets
            // adminChange for the fragments, and the title is rebuilt either way.
            if (preSortPosition == 0 || preSortPosition == 5) {
                if (!Objects.equals(newAdminInfo, selectAdmin)) {
                    filterBean.setAdminChange(true);
                    selectAdmin = newAdminInfo;
                }
                if (selectAdmin != null)
                    setNearTitleText(Tools.formateString(
                            R.string.sSearchInsidexxx, new String[]{selectAdmin.m_sAdminName}));
                else
                    setNearTitleText(Tools.formateString(
                            R.string.sSearchAroundxxx,
                            new String[]{getString(R.string.sMapArea)}));
            } else if (!TextUtils.equals(centerName, filterBean.getCenterName())) {
                // 判断中心点发生了改变
                centerName = filterBean.getCenterName();
                setNearTitleText(Tools.formateString(
                        R.string.sSearchAroundxxx, new String[]{centerName}));
            }
            // 将过滤条件设置到餐厅，小吃 点心 夜店中四个页面
            restaurantFragment.filter(filterBean);
            snackbarFragment.filter(filterBean);
            brunchFragment.filter(filterBean);
            nightBarsFragment.filter(filterBean);
            filterBean.setCenterChange(false);
            filterBean.setAdminChange(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager = null;
        mFragmentList = null;
        sortPopWindow = null;
        // After recycling, setSort would fail, so nothing may recolour rows after destroy.
        typedArray.recycle();
        typedArray = null;
        filterBean = null;
        defautFilterBean = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sortPopWindow != null) {
            if (Configuration.ORIENTATION_LANDSCAPE == this.getResources()
                    .getConfiguration().orientation) {
                sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom
                        - this.getTitleHeight());

            } else
                sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
            if (sortPopWindow.isShowing()) {
                // Dismissing and showing again applies the new height. The dismiss runs the
                // listener that hides the overlay, so the overlay is switched back on below.
                sortPopWindow.dismiss();
                sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM
                        | Gravity.LEFT, 0, bottom);
            }
            if (sortPopWindow.isShowing())
                Tools.setHalfTransparentIsShow(halfTransparentView, true);
        }
    }

}
