/*
 * Shows a hotel list held in a HotelFragment, with a header for city and search, a sort popup, a
 * filter screen, date and guest pickers, a local-name toggle and a draggable floating button. On
 * create it registers with EventBus, wires the views and calls getMapCenter. getMapCenter reads
 * the map position from CTopWnd on CommonApplication.zorroHandler, then on the UI thread builds
 * filterBean through initFilterCondition, which fills the date and guest bar and adds the fragment
 * once. filterBean is the shared state: the EventBus subscribers compare incoming values with it,
 * update it, store it through FilterOperDb and pass it to the fragment. Every call into the
 * fragment is guarded by a null check, because the fragment only exists after the first map-centre
 * lookup has finished.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.SearchResultClickEvent;
import com.common.jnibean.SearchCenterAndCity;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.taxi.activitys.UserAgreementActivity;
import com.synoria.db.FilterOperDb;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.HotelPeopleSetBean;
import com.synoria.map.fragments.BaseFragmentActivity;
import com.synoria.map.fragments.HotelFragment;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.CustomRelativeLayout;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The single onClick below handles clicks for the header, sort, map, filter, search, toggle and
 * city views by switching on the view id; the back button, the date and guest rows, the sort rows
 * and the floating button have their own listeners.
 */
public class HotelListActivity extends BaseFragmentActivity implements View.OnClickListener {
    public TextView cityText;
    public TextView nearbyTitleTv;

    private View searchIcon;

    private TextView title;

    public View sortBtn;

    public View filterBtn;

    private HotelFragment hotelFragment;

    public View halfTransparentView;

    /**
     * getMapCenter assigns the same MPoint object from CTopWnd.GetPosition to both mPoint and
     * mapCenterPoint, so the two fields hold one reference.
     */
    public MPoint mPoint;
    public MPoint mapCenterPoint;

    private AdminInfo[] adminInfos;
    /**
     * Null until initFilterCondition first runs; the subscribers and most click handlers
     * dereference it, so they rely on the first getMapCenter round trip having completed.
     */
    public FilterConditionBean filterBean;

    private View filterLayout;
    private View datePeopleFilterView;

    private ImageView localImg;
    public String centerName;
    private Context mContext;

    private TextView adultTv;
    private TextView childTv;

    private TextView checkInTv;
    private TextView checkOutTv;

    /**
     * Message codes for mHandler: posting the nearby title text, showing or hiding the local-name
     * button, and applying a toggled local-name state.
     */
    private final int SET_NEARBY_TITLE = 1;
    private final int LOCAL_BUTTON = 2;
    private final int LOCAL = 3;

    /**
     * Raw screen coordinates of the previous touch event while dragging the floating button; each
     * ACTION_MOVE shifts the button by the change since this point.
     */
    private int lastX;
    private int lastY;

    /**
     * Raw coordinates of ACTION_DOWN, kept for the whole gesture so ACTION_UP can tell a tap from
     * a drag.
     */
    private int downX;
    private int downY;

    private int maxLeftMargin ;
    private int maxTopMargin ;
    /**
     * Set by the container's size-changed callback and used as the clamp bounds while dragging;
     * both stay 0 until the first size change arrives.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * True when the last gesture on the floating button moved at most 5 px on each axis; the
     * button's click listener only acts when this is true.
     */
    private boolean clickormove = false;

    private RelativeLayout.LayoutParams alertImgBtnParams;
    public ImageButton alertWinImg;

    /**
     * Obtained once in initView and recycled in onDestroy; setSort and sortPopWindow read the
     * sort-row text colours from it by index.
     */
    private TypedArray typedArray;//change theme color

    /**
     * Written on the zorroHandler thread in getMapCenter just before the LOCAL_BUTTON message is
     * sent, so the handler reads the new value.
     */
    private boolean isShowLocalButton;
    /**
     * Starts false and tracks the saved local-name setting; it is flipped in onClick and brought
     * back in line with SettingUtil in onResume.
     */
    private boolean isShowLocalName;

    /**
     * Set by clickMapButton so that the next onResume re-reads the map centre.
     */
    private boolean isClickMap;

    /**
     * Created when the activity is constructed, so it runs on the main looper; the code posted to
     * zorroHandler hands its view updates back through these messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_NEARBY_TITLE:
                    if (nearbyTitleTv != null) {
                        nearbyTitleTv.setText((String) msg.obj);
                    }
                    break;
                case LOCAL_BUTTON:
                    if (isShowLocalButton) {
                        localImg.setVisibility(View.VISIBLE);
                        // This branch picks the icon from the saved setting rather than from the
                        // isShowLocalName field.
                        if (SettingUtil.getInstance().getShowLocalNameState()) {
                            localImg.setImageResource(R.drawable.icon_local_switch_on);
                        } else {
                            localImg.setImageResource(R.drawable.icon_local_switch_off);
                        }
                    } else {
                        localImg.setVisibility(View.GONE);
                    }
                    break;
                case LOCAL:
                    if (isShowLocalName) {
                        localImg.setImageResource(R.drawable.icon_local_switch_on);
                    } else {
                        localImg.setImageResource(R.drawable.icon_local_switch_off);
                    }
                    // Runs after the posted runnable has pushed the new preference to CTopWnd, so
                    // the fragment refreshes with the new setting in place.
                    flushData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initView looks up its views.
        setContentView(com.synoria.booking.R.layout.activity_hotel_list);
        // Registered before any picker can be opened; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        // Passing false skips changeMapCenterFlush, because the fragment created by this first
        // lookup already receives filterBean through its arguments.
        getMapCenter(false);
    }

    /**
     * Creates and adds the fragment only once. The first filterBean travels in the arguments as a
     * Serializable together with hotelType 6. Later lookups rebuild filterBean, but this call then
     * does nothing, so the newer bean reaches the fragment only through changeMapCenter and the
     * other fragment calls.
     */
    public void addFragment() {
        if (hotelFragment == null) {
            Bundle allBundle = new Bundle();
            hotelFragment = new HotelFragment();
            allBundle.putInt("hotelType", 6);
            allBundle.putSerializable("filterBean", filterBean);
            hotelFragment.setArguments(allBundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_container, hotelFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting may have changed on another screen; the field is flipped, the icon is
        // redrawn and the list is refreshed only when they differ.
        if (isShowLocalName != SettingUtil.getInstance().getShowLocalNameState()) {
            isShowLocalName = !isShowLocalName;
            if (isShowLocalName) {
                localImg.setImageResource(R.drawable.icon_local_switch_on);
            } else {
                localImg.setImageResource(R.drawable.icon_local_switch_off);

            }
            flushData();
        }
        // Resets the shared state value that the city-selection click sets to 6.
        SynoriaApplication.currState = 0;
        // isClickMap is cleared here, so only the first resume after a map tap re-reads the map
        // centre and refreshes.
        if (isClickMap) {
            isClickMap = false;
            // getMapCenter only posts its work, so the flushData on the next line runs before the
            // new centre is read; the new centre reaches the fragment later through
            // changeMapCenterFlush.
            getMapCenter(true);
            flushData();
        }
    }

    public void initView() {
        CustomRelativeLayout customRelativeLayout = (CustomRelativeLayout) findViewById(R.id.fragment_layout);
        // Records the container size whenever it changes; the drag handler clamps the floating
        // button to screenWidth and screenHeight.
        customRelativeLayout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                screenWidth = w;
                screenHeight = h;
                maxLeftMargin = w - Tools.dip2px(HotelListActivity.this, 60);
                maxTopMargin = h - Tools.dip2px(HotelListActivity.this, 60);
            }
        });
        findViewById(R.id.ll_select_city).setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_city_value);
        searchIcon = findViewById(R.id.left_image);
        searchIcon.setOnClickListener(this);
        title = (TextView) findViewById(R.id.search_textview);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.sHotelSearchTip);
        title.setOnClickListener(this);
        nearbyTitleTv = (TextView) findViewById(R.id.nearby_title);
        filterLayout = findViewById(R.id.filterLayout);
        filterLayout.setVisibility(View.VISIBLE);
        halfTransparentView = findViewById(R.id.viewId);
        filterBtn = findViewById(R.id.layout_filter);
        sortBtn = findViewById(R.id.layout_sort);
        sortBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        // Must come before any sort popup is built, since the highlight colours are read from it.
        typedArray = ThemeChangeLogic.getViewTyped(this);
        localImg = (ImageView) findViewById(R.id.local_img);
        localImg.setOnClickListener(this);
        findViewById(R.id.layout_map).setOnClickListener(this);
        View mapImage = findViewById(R.id.map_img);
        mapImage.setVisibility(View.GONE);
        findViewById(R.id.btnMenuView).setVisibility(View.GONE);
        View btnBack = findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // true selects the first partner background and makes a tap open the agreement screen with
        // type 5.
        showFloatButton(true);
    }

    /**
     * Builds a fresh filterBean for a city from its stored record or from defaults, then fills the
     * date and guest bar and adds the fragment if it is missing. It replaces any earlier bean, so
     * selections not stored in FilterOperDb are lost when it runs again.
     */
    public void initFilterCondition(int cityId) {
        FilterConditionBean defautFilterBean = new FilterConditionBean();
        DBFilterBean dbFilterBean = FilterOperDb.getInstance().getRecord(cityId, FilterOperDb.TYPE_HOTEL);
        // No stored record: calendar.add moves by whole days and keeps the time of day, so
        // check-in is one day and check-out two days after now, at the current hour, with 2 adults
        // and a max coupon of 30. The record is inserted so the next lookup for this city finds
        // it.
        if (dbFilterBean == null) {
            dbFilterBean = new DBFilterBean();
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            long checkInDate = calendar.getTime().getTime();
            dbFilterBean.setCheckIn(checkInDate);
            calendar.add(Calendar.DATE, 1);
            long checkOutDate = calendar.getTime().getTime();
            dbFilterBean.setCheckOut(checkOutDate);
            dbFilterBean.setAdultCount(2);
            dbFilterBean.setMaxCoupon(30);
            FilterOperDb.getInstance().insert(dbFilterBean);
        }
        int currency = SettingUtil.getInstance().getCurrency();
        // default max price depends on the selected currency
        switch (currency) {
            case 0:
                defautFilterBean.setMaxPrice(2000);
                break;
            case 1:
                defautFilterBean.setMaxPrice(300);
                break;
            case 2:
                defautFilterBean.setMaxPrice(300);
                break;
            case 3:
                defautFilterBean.setMaxPrice(300);
                break;
            default:
                break;
        }
        defautFilterBean.setDbFilterBean(dbFilterBean);
        defautFilterBean.setCityId(cityId);
        // When CTopWnd returns null or an empty array, no admin levels or selected admin are set;
        // otherwise the first entry is selected.
        adminInfos = CTopWnd.GetAdminLevels();
        if (adminInfos != null && adminInfos.length > 0) {
            defautFilterBean.setAdminInfos(adminInfos);
            defautFilterBean.setSelectAdmin(adminInfos[0]);
        }
        filterBean = defautFilterBean;
        filterBean.setSearchDistance(defautFilterBean.getSearchDistance());
        // This local variable shadows the mPoint field and reads the position again for the
        // filter.
        MPoint mPoint = CTopWnd.GetPosition();
        filterBean.setmPoint(mPoint);

        // The bar reads its dates and counts from filterBean, so it must be filled before the
        // fragment is created from the same bean.
        initDatePeopleView();
        addFragment();

    }

    /**
     * Fills the check-in/out and adult/child views from filterBean and makes the two rows open the
     * guest and date pickers with isEventBus set; lists of HotelPeopleSetBean and Date posted on
     * the bus are handled by changePeopleEvent and changeDateEvent.
     */
    public void initDatePeopleView() {
        //people date filter and show
        datePeopleFilterView = findViewById(R.id.date_people_filter);
        checkInTv = (TextView) datePeopleFilterView.findViewById(R.id.show_pre_date);
        checkOutTv = (TextView) datePeopleFilterView.findViewById(R.id.show_lat_date);
        checkInTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckIn()));
        checkOutTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckOut()));

        adultTv = (TextView) datePeopleFilterView.findViewById(R.id.txt_show_adultes_count);
        childTv = (TextView) datePeopleFilterView.findViewById(R.id.txt_show_child_count);
        int childCount = filterBean.getChildCount();
        int adultCount = filterBean.getAdultCount();
        if (childCount > 1) {
            childTv.setText("" + childCount);
        } else {
            childTv.setText("" + childCount);
        }
        if (adultCount > 1) {
            adultTv.setText("" + adultCount);
        } else {
            adultTv.setText("" + adultCount);
        }
        datePeopleFilterView.findViewById(R.id.layout_filter_people).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent peopleIntent = new Intent(mContext, HotelPeopleSetActivity.class);
                // The stored room-group string is turned back into a list of guest beans so the
                // picker opens with the current rooms.
                peopleIntent.putExtra("list", (Serializable) Tools.getPeoleListByRooms(filterBean.getRoomGroup()));
                peopleIntent.putExtra("isEventBus", true);
                startActivity(peopleIntent);
            }
        });
        datePeopleFilterView.findViewById(R.id.layout_filter_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent calender = new Intent(mContext, CalendarActivity.class);
                Bundle bundle = new Bundle();
                // The millisecond values are wrapped as Date objects under firstdate and lastdate.
                bundle.putSerializable("firstdate", new Date(filterBean.getCheckIn()));
                bundle.putSerializable("lastdate", new Date(filterBean.getCheckOut()));
                calender.putExtras(bundle);
                calender.putExtra("isEventBus", true);
                startActivity(calender);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.layout_sort:
                // The popup is built on the first tap. Later taps show it again and re-enable the
                // dim overlay, which the popup's dismiss listener turns off; bottom was set when
                // the popup was built.
                if (sortPopWindow == null) {
                    sortPopWindow();
                } else {
                    Tools.setHalfTransparentIsShow(halfTransparentView, true);
                    sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);
                }
                break;
            case R.id.layout_map:
                clickMapButton();
                break;
            case R.id.layout_filter:
                Intent mIntent = new Intent();
                mIntent.setClass(this, HotelFilterActivity.class);
                mIntent.putExtra("filterBean", filterBean);
                startActivity(mIntent);
                break;
            case R.id.search_textview:
            case R.id.left_image:
                Intent intent1 = new Intent(mContext,
                        RecomendSearchActivity.class);
                // Opens the search screen with the current filter and its point, so search results
                // follow the active filter.
                intent1.putExtra("searchMode", 2);
                List<Integer> categoryList = new LinkedList<>();
                categoryList.add(Integer.valueOf(3));
                intent1.putExtra("categoryList", (Serializable) categoryList);
                intent1.putExtra("category", 3);
                intent1.putExtra("point", filterBean.getmPoint());
                intent1.putExtra("filter", filterBean);
                startActivity(intent1);
                break;
            case R.id.local_img:
                // The new state is saved at once. The CTopWnd preference is pushed on
                // zorroHandler, and the LOCAL message then updates the icon and refreshes on the
                // main thread. The changeMapCenter call below runs immediately, before that posted
                // work.
                isShowLocalName = !isShowLocalName;
                SettingUtil.getInstance().saveShowLocalNameState(isShowLocalName);
                CommonApplication.zorroHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CTopWnd.setPrefValue(4, isShowLocalName ? 1 : 0, false);
                        mHandler.sendEmptyMessage(LOCAL);
                    }
                });
                if (hotelFragment != null) {
                    hotelFragment.changeMapCenter(filterBean);
                }
                break;
            case R.id.ll_select_city:
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                searchIntent.putExtra("isShowMapSelectedBtn", true);
                // Marks the shared state before the city search opens; onResume sets it back to 0.
                SynoriaApplication.currState = 6;
                startActivity(searchIntent);
                break;


            default:
                break;
        }
    }

    /**
     * count[0] is the adult total and count[1] the child total. Only the totals are compared: for
     * example 2 adults and 1 child against a stored 2 adults and 0 children counts as a change and
     * updates the counts, the room group, the bar and storage, then filters. The fragment gets
     * changeDateAndPeople either way, and the centre and admin change flags are cleared
     * afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void changePeopleEvent(List<HotelPeopleSetBean> selectPeopleBean) {
        if (selectPeopleBean != null && selectPeopleBean.size() != 0) {
            String roomGroup = Tools.getRoomGroupStr(selectPeopleBean);
            int[] count = Tools.getChildAndAdultCount(selectPeopleBean);
            int adultCount = count[0];
            int childCount = count[1];
            if (filterBean.getChildCount() == childCount && filterBean.getAdultCount() == adultCount) {
                filterBean.setHotelPeopleChanged(false);
            } else {
                filterBean.setHotelPeopleChanged(true);
                filterBean.setAdultCount(adultCount);
                filterBean.setChildCount(childCount);
                filterBean.setRoomGroup(roomGroup);
                flushPeopleCount(adultCount, childCount);
                FilterOperDb.getInstance().insertFilterBean(filterBean);
                filterData(filterBean);
            }
            if (hotelFragment != null) {
                hotelFragment.changeDateAndPeople(filterBean);
            }
            filterBean.setCenterChange(false);
            filterBean.setAdminChange(false);
        }
    }

    /**
     * The first date is taken as check-in and the last as check-out, so a one-element list gives
     * equal values. When either value differs, the bean, the date bar and the fragment are updated
     * before the bean is stored. Equal dates do nothing, and the date-changed flag is left as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void changeDateEvent(List<Date> dates) {
        if (dates != null && dates.size() != 0) {
            long checkInValue = dates.get(0).getTime();
            long checkOutValue = dates.get(dates.size() - 1).getTime();
            if (filterBean.getCheckIn() != checkInValue || filterBean.getCheckOut() != checkOutValue) {
                filterBean.setHotelDateChanged(true);
                filterBean.setCheckIn(checkInValue);
                filterBean.setCheckOut(checkOutValue);
                flushCheckDate(checkInValue, checkOutValue);
                if (hotelFragment != null) {
                    hotelFragment.changeDateAndPeople(filterBean);
                }
                FilterOperDb.getInstance().insertFilterBean(filterBean);
            }
        }
    }

    /**
     * With no threadMode the handler runs on the posting thread. Objects.equals is null-safe and
     * needs API 19, hence the KITKAT annotation.
     */
    @Subscribe
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void filterChanged(FilterConditionBean filterConditionBean) {
        boolean bStarFilterChange = false;
        if (!Objects.equals(filterBean.getSelectStar(), filterConditionBean.getSelectStar())) {
            bStarFilterChange = true;
        }
        boolean bPriceFilterChange = false;
        if (filterBean.getMinPrice() != filterConditionBean.getMinPrice()
                || filterBean.getMaxPrice() != filterConditionBean.getMaxPrice()) {
            bPriceFilterChange = true;
        }
        boolean bDistanceFilterChange = false;
        if (filterBean.getSearchDistance() != filterConditionBean.getSearchDistance()) {
            bDistanceFilterChange = true;
        }
        Debuglog.i("!!@@", "before Sort-->" + bStarFilterChange + "  " + bPriceFilterChange + " " + bDistanceFilterChange);
        // Only a change in star, price or distance counts. The whole posted bean then replaces
        // filterBean, so its other fields come along too. A bean that differs only in other fields
        // is ignored.
        if (bStarFilterChange || bPriceFilterChange || bDistanceFilterChange) {
            filterBean = filterConditionBean;
            filterData(filterBean);
        }
    }

    /**
     * Moves the position and search centre to the tapped result on zorroHandler, and sets the city
     * and title text on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void changeMapCenterEvent(final SearchResultClickEvent bean) {
        //jump map center && change title flush
        if (bean == null) return;
        int mapPackgeId = CTopWnd.GetMapCenterPackageId();
        Tools.SetCurrentPackageId(mapPackgeId);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                CTopWnd.SetPosition(bean.getX(), bean.getY());
                CTopWnd.SetSearchCenter(bean.getX(), bean.getY());
                final SearchCenterAndCity searchCenterAndCity = CTopWnd.GetSearchCenterAndCity();
                final String str = Tools.formateString(R.string.sSearchAroundxxx, new String[]{searchCenterAndCity.searchcentername});
                HotelListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cityText.setText(searchCenterAndCity.cityname);
                        nearbyTitleTv.setText(str);
                    }
                });
            }
        });
        // getMapCenter posts to the same handler after the runnable above, and a Handler runs
        // posts from one thread in order, so its GetPosition sees the new position.
        getMapCenter(true);
    }

    /**
     * On zorroHandler it reads the position, sets the search centre and admin from it, and reads
     * the city, centre name and city id. On the UI thread it then rebuilds filterBean for that
     * city, sets the city text and, when asked, sends the new centre to the fragment.
     */
    public void getMapCenter(final boolean isChangeMapCenter) {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                mPoint = CTopWnd.GetPosition();
                mapCenterPoint = mPoint;
                CTopWnd.SetSearchCenter(mPoint.x, mPoint.y);
                CTopWnd.SetCurAdmin(mPoint.x, mPoint.y);
                final SearchCenterAndCity searchCenterAndCity = CTopWnd.GetSearchCenterAndCity();
                final String str = Tools.formateString(R.string.sSearchAroundxxx, new String[]{searchCenterAndCity.searchcentername});
                centerName = CTopWnd.GetSearchCenterName();
                final int cityId = CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
                HotelListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initFilterCondition(cityId);
                        cityText.setText(searchCenterAndCity.cityname);
                        if (isChangeMapCenter) {
                            changeMapCenterFlush();
                        }
                    }
                });
                // Pushes the current local-name state to CTopWnd on every centre lookup.
                CTopWnd.setPrefValue(4, isShowLocalName ? 1 : 0, false);
                // The title and the local-button flag reach the views through mHandler, because
                // this code does not run on the UI thread.
                mHandler.sendMessage(mHandler.obtainMessage(SET_NEARBY_TITLE, str));
                isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
                mHandler.sendEmptyMessage(LOCAL_BUTTON);
            }
        });

    }

    /**
     * Does nothing until the fragment exists.
     */
    public void flushData() {
        if (hotelFragment != null) {
            hotelFragment.changeLocalFlush();
        }
    }

    /**
     * Reads the position again and stores it in filterBean before the fragment gets the bean; the
     * package id is only logged.
     */
    public void changeMapCenterFlush() {
        MPoint mPoint = CTopWnd.GetPosition();
        filterBean.setmPoint(mPoint);
        int idByPt = CTopWnd.GetPackageIdByPt(mPoint.x, mPoint.y);
        Debuglog.i("!!@@", idByPt + "");
        if (hotelFragment != null) {
            hotelFragment.changeMapCenter(filterBean);
        }
    }

    /**
     * Sets the flag before the fragment switches to the map, so onResume re-reads the centre on
     * return.
     */
    public void clickMapButton() {
        isClickMap = true;
        if (hotelFragment != null) {
            hotelFragment.jump2Map();
        }
    }

    /**
     * Writes the counts to filterBean as well as to the adult and child text views.
     */
    public void flushPeopleCount(int adultCount, int childCount) {
        filterBean.setAdultCount(adultCount);
        filterBean.setChildCount(childCount);
        if (childCount > 1) {
            childTv.setText("" + childCount);
        } else {
            childTv.setText("" + childCount);
        }
        if (adultCount > 1) {
            adultTv.setText("" + adultCount);
        } else {
            adultTv.setText("" + adultCount);
        }
    }

    /**
     * Stores the new dates in filterBean and shows them in the DateUtils hotel format.
     */
    public void flushCheckDate(long checkInDate, long checkOutDate) {
        filterBean.setCheckIn(checkInDate);
        filterBean.setCheckOut(checkOutDate);
        checkInTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckIn()));
        checkOutTv.setText(DateUtils.getHotelFilterStr(filterBean.getCheckOut()));
    }

    /**
     * The parameter shadows the filterBean field; the bean passed in is what the fragment
     * receives.
     */
    public void filterData(FilterConditionBean filterBean) {
        if (hotelFragment != null) {
            hotelFragment.filterData(filterBean);
        }
    }

    /**
     * Unregistering balances the register in onCreate; the TypedArray is recycled only when one
     * was obtained.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    /**
     * sortPopWindow stays null until the first sort tap; bottom is the popup's vertical offset of
     * 50 dp from the bottom edge.
     */
    PopupWindow sortPopWindow;
    private int bottom;

    /**
     * 排序方式
     */
    public void sortPopWindow() {
        // Builds the popup 160 dp wide. In landscape its height is the screen height minus bottom
        // and titleHeight; titleHeight is the raw value 60, so with a screen height of 1080 px and
        // bottom of 150 px the height is 1080 − 150 − 60 = 870.
        sortPopWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.sort_dialog_layout, null);
        bottom = Tools.dip2px(this, 50);
        sortPopWindow.setWidth(Tools.dip2px(this, 160));
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom - getTitleHeight());
        } else {
            sortPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup close it.
        sortPopWindow.setFocusable(true);
        sortPopWindow.setTouchable(true);
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        sortPopWindow.setOutsideTouchable(true);
        sortPopWindow.setContentView(view);
        sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM | Gravity.LEFT, 0, bottom);

        Tools.setHalfTransparentIsShow(halfTransparentView, true);
        // Any dismissal, by selection or by an outside tap, hides the dim overlay again.
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Tools.setHalfTransparentIsShow(halfTransparentView, false);

            }
        });
        // Each row's tag is its sort position, matched by setSort and getTextViewByPosition:
        // popular 0, rank 1, nearby 2, coupon 3, price high 4, price low 5, star 6, and name 7,
        // which is hidden.
        View starView = view.findViewById(com.synoria.booking.R.id.ll_star);
        starView.setOnClickListener(sortListener);
        starView.setTag(6);
        View popLayout = view.findViewById(com.synoria.booking.R.id.ll_popular);
        popLayout.setOnClickListener(sortListener);
        popLayout.setTag(0);
        View couponLayout = view.findViewById(com.synoria.booking.R.id.ll_coupon);
        couponLayout.setTag(3);
        couponLayout.setOnClickListener(sortListener);
        priceHighLayout = view.findViewById(com.synoria.booking.R.id.ll_price_high);
        priceHighLayout.setOnClickListener(sortListener);
        priceHighLayout.setTag(4);
        priceLowLayout = view.findViewById(com.synoria.booking.R.id.ll_price_low);
        priceLowLayout.setOnClickListener(sortListener);
        priceLowLayout.setTag(5);
        View nearByView = view.findViewById(com.synoria.booking.R.id.ll_nearby);
        nearByView.setOnClickListener(sortListener);
        nearByView.setTag(2);
        View rankView = view.findViewById(com.synoria.booking.R.id.ll_rank);
        rankView.setOnClickListener(sortListener);
        rankView.setTag(1);
        View nameView = view.findViewById(com.synoria.booking.R.id.ll_name);
        nameView.setOnClickListener(sortListener);
        nameView.setTag(7);
        nameView.setVisibility(View.GONE);
        popTv = (TextView) view.findViewById(com.synoria.booking.R.id.popTv);
        nearbyTv = (TextView) view.findViewById(com.synoria.booking.R.id.nearbyTv);
        discountTv = (TextView) view.findViewById(com.synoria.booking.R.id.discountTv);
        priceHighTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceHighTv);
        priceLowTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceLowTv);
        starTv = (TextView) view.findViewById(com.synoria.booking.R.id.starTv);
        rankTv = (TextView) view.findViewById(com.synoria.booking.R.id.rankTv);
        nameTv = (TextView) view.findViewById(com.synoria.booking.R.id.nameTv);

        // highlight the currently selected sort item
        TextView defaultTv = getTextViewByPosition(preSortPosition);
        if (defaultTv != null) {
            defaultTv.setTextColor(typedArray.getColor(98, Color.BLACK));
        }

    }

    /**
     * The tag is cast back to Integer. Any exception from the cast or from setSort is dropped, and
     * the popup is dismissed either way.
     */
    private View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                setSort((Integer) v.getTag());
            } catch (Exception e) {
            }
            sortPopWindow.dismiss();
        }
    };
    /**
     * Current sort position; a setSort call with this same value does nothing.
     */
    public int preSortPosition = 3;
    private TextView discountTv;
    private TextView popTv;
    private TextView nearbyTv;
    private TextView starTv;
    private TextView nameTv;
    private TextView rankTv;
    private View priceHighLayout;
    private TextView priceHighTv;
    private View priceLowLayout;
    private TextView priceLowTv;

    /**
     * Returned unscaled and subtracted as pixels in the landscape popup height.
     */
    private int titleHeight = 60;


    public int getTitleHeight() {
        return titleHeight;
    }

    /**
     * A repeat of the current position is ignored. Otherwise the fragment is sorted first. Before
     * the popup exists only the position is recorded, and the highlight follows when the popup is
     * built. Once it exists, the old row is set back to the normal colour and the new row is
     * highlighted.
     */
    public void setSort(int position) {
        if (preSortPosition != position) {
            if (hotelFragment != null) {
                hotelFragment.sort(position);
            }
            if (sortPopWindow == null) {
                preSortPosition = position;
            } else {
                TextView lastTv = getTextViewByPosition(preSortPosition);
                lastTv.setTextColor(typedArray.getColor(23, Color.BLACK));
                preSortPosition = position;
                TextView currTv = getTextViewByPosition(preSortPosition);
                currTv.setTextColor(typedArray.getColor(98, Color.BLACK));
            }
        }
    }

    /**
     * Returns null for positions outside 0 to 7, and before the popup has been built, because its
     * text views are only assigned there.
     */
    private TextView getTextViewByPosition(int position) {
        TextView tv = null;
        switch (position) {
            case 0:
                tv = popTv;
                break;
            case 1:  //    Rank;
                tv = rankTv;
                break;
            case 2:
                tv = nearbyTv;
                break;
            case 3:
                tv = discountTv;
                break;
            case 4:
                tv = priceHighTv;
                break;
            case 5:
                tv = priceLowTv;
                break;
            case 6:
                tv = starTv;
                break;
            case 7:
                tv = nameTv;
                break;
        }
        return tv;
    }

    /**
     * The flag chooses the button's background and the type extra, 5 or 6, sent to
     * UserAgreementActivity.
     */
    public void showFloatButton(final boolean bExpedia) {
        alertWinImg = (ImageButton) findViewById(com.synoria.booking.R.id.alert_window_imagebtn);
        alertWinImg.setVisibility(View.VISIBLE);

        alertWinImg.setBackgroundResource(bExpedia ? com.synoria.booking.R.drawable.partner_expedia
                : com.synoria.booking.R.drawable.partner_viator);

        alertWinImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The move is the change since the last event. The new edges are clamped
                        // to the container: for a 180 px wide button in a 1080 px container, a
                        // left edge of −20 becomes 0 with right 180, and a right edge of 1100
                        // becomes 1080 with left 900. The top and bottom are clamped the same way.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();
                        }
                        if (b > screenHeight) {
                            b = screenHeight;
                            t = b - v.getHeight();
                        }
                        // layout() moves the view at once, but a later layout pass would place it
                        // again from its layout params; that is why ACTION_UP writes the position
                        // into new params.
                        v.layout(l, t, r, b);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) (event.getRawX() - downX);
                        int upY = (int) (event.getRawY() - downY);
                        // A gesture counts as a tap when it ends within 5 px of the down point on
                        // each axis. For example, down at (100, 200) and up at (103, 204) is a
                        // tap, while up at (110, 200) is a drag.
                        if (Math.abs(upX) <= 5 && Math.abs(upY) <= 5) {
                            clickormove = true;
                        } else {
                            clickormove = false;
                        }
                        // The new params are a 60 dp square whose left and top margins are the
                        // current left and top, so the dragged spot is kept.
                        alertImgBtnParams = new RelativeLayout.LayoutParams(Tools.dip2px(HotelListActivity.this, 60), Tools.dip2px(HotelListActivity.this, 60));
                        alertImgBtnParams.leftMargin = v.getLeft();
                        alertImgBtnParams.topMargin = v.getTop();
                        Debuglog.i("buttonmargin", "onTounch leftMargin=" + v.getLeft() + ",topMargin=" + v.getTop());
                        alertImgBtnParams.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(alertImgBtnParams);
                        break;
                }
                // Returning false leaves the event to the view's own handling, which delivers the
                // click after ACTION_UP has already set clickormove.
                return false;
            }
        });

        alertWinImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap opens the agreement screen; a drag ends without any action.
                if (clickormove) {
                    Intent intent = new Intent(HotelListActivity.this, UserAgreementActivity.class);
                    intent.putExtra("type", bExpedia ? 5 : 6);
                    startActivity(intent);
                }

            }
        });

    }

}
