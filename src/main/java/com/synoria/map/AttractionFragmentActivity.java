/*
 * Shows one attraction list, a VisitFragment, centred on the map's current position, with a sort
 * popup, a filter screen, search, a jump to the map and a local-name toggle. Calls to CTopWnd are
 * posted as runnables to CommonApplication.zorroHandler, and their results come back as messages
 * to mHandler, whose handleMessage updates views and state. The main chain is initData or onResume
 * posting INIT_FILTER, then initFragmentList building filterBean and then fillNewTab creating the
 * fragment. Until that chain finishes, mFragmentList, filterBean and visitFragment are null.
 * filterBean, preSortPosition and isClickMap are shared by the click, result and resume paths.
 */
package com.synoria.map;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.EventViewController;
import com.common.beans.SearchResultClickEvent;
import com.common.jnibean.SearchCenterAndCity;
import com.synoria.CTopWnd;
import com.synoria.db.FilterOperDb;
import com.synoria.jnibean.AdminInfo;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.fragments.SearchBaseSlideFragmentActivity;
import com.synoria.map.fragments.VisitFragment;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Fields used here but not declared here, such as sortBtn, searchTitle, viewPager,
 * halfTransparentView, mPoint, centerName and mapCenterPoint, are inherited from
 * SearchBaseSlideFragmentActivity.
 */
public class AttractionFragmentActivity  extends SearchBaseSlideFragmentActivity implements View.OnClickListener {

	/**
	 * The page's only fragment, created in fillNewTab; the event and message handlers check it for
	 * null before use.
	 */
	private VisitFragment visitFragment;
	/**
	 * Theme attributes from ThemeChangeLogic, read in initData; the sort popup takes colors from
	 * indexes 98 (chosen entry) and 23 (other entries), and onDestroy recycles the array.
	 */
	private TypedArray typedArray;
	private PopupWindow sortPopWindow;
	private List<Fragment> mFragmentList;
	/**
	 * Holds the last nearby-title text produced by getMapCenter.
	 */
	private String mapCenterStr;

	/**
	 * Initial tab index passed to setFragmentTabs; nothing in this class changes it from 0.
	 */
	private int showPos = 0;
	/**
	 * Current sort code from 0 to 7. It is the same code passed to visitFragment.sort and mapped
	 * to a popup label by getTextViewByPosition. It starts at 0, the popular entry.
	 */
	private int preSortPosition = 0;
	/**
	 * Set when the map layout is tapped. onResume then re-reads the position, and initFragmentList
	 * updates the existing filter and fragment instead of rebuilding them.
	 */
	private boolean isClickMap = false;

    /**
     * Built only on a first load; filterBean points at the same object until onActivityResult
     * replaces it.
     */
    private FilterConditionBean defautFilterBean;
	private FilterConditionBean filterBean;

	/**
	 * Admin levels fetched on zorroHandler; packageId comes from the intent and is -1 when absent.
	 */
	private AdminInfo[] adminInfos;
    private AdminInfo selectAdmin;
    private int packageId;

    /**
     * Vertical offset in pixels (50dp) used to anchor the sort popup; set only when the popup is
     * built.
     */
    private int bottom;

    /**
     * Labels inside the sort popup; they stay null until sortPopWindow() first runs.
     */
    private TextView popTv;
    private TextView discountTv;
    private TextView priceHighTv;
    private TextView priceLowTv;
    private TextView starTv;
    private TextView rankTv;
    private TextView nearbyTv;
	private TextView nameTv;

    private ImageView localImg;
    /**
     * Written by a zorroHandler runnable and read by the LOCAL_IMG message.
     */
    private boolean isShowLocalButton;

    /**
     * Local copy of the show-local-name setting. It starts false, and onResume compares it with
     * the stored value to detect changes made while the page was paused.
     */
    private boolean isShowLocalName;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = this;
        getIntentData();

        initView();
        getMapCenter(false);
        setTabLayoutGone();
        initData();
    }

    private static final boolean SHOW_TOP_ATTRACTION = false;

    @Subscribe
    public void onEventMainThread(EventViewController bean){
        if (null != bean){
            if (bean.isFinishListPage()){
                finish();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(SearchResultClickEvent bean){
        if (null != bean){
            int packageId = CTopWnd.GetMapCenterPackageId();
            Tools.SetCurrentPackageId(packageId);
            setMapCenter();

            if (visitFragment!=null){
                visitFragment.flushData();
            }
        }
    }

    /**
     * Message codes for mHandler; they and SET_NEARBY_TITLE (2) must stay distinct because
     * handleMessage dispatches on msg.what alone.
     */
    private final int INIT_FILTER = 2001;
    private final int LOCAL = 202;
    private final int LOCAL_IMG = 203;

    /**
     * Formats sSearchAroundxxx with the search-centre name on zorroHandler, then hands the text to
     * mHandler.
     */
    public void getMapCenter(final boolean isChangeMapCenter){
        CommonApplication.zorroHandler.post(new Runnable(){
            @Override
            public void run() {
                SearchCenterAndCity scCity =  CTopWnd.GetSearchCenterAndCity();
                String s = Tools.formateString(R.string.sSearchAroundxxx, new String[] { scCity.searchcentername });
                // The main-thread handler stores this text in mapCenterStr and shows it as the
                // nearby title. The isChangeMapCenter argument does not affect this path.
                mHandler.sendMessage(mHandler.obtainMessage(SET_NEARBY_TITLE, s));
            }
        });
    }

    // Handler
    Handler mHandler = new Handler() {
        // INIT_FILTER carries the city id in arg1; LOCAL reloads list data; LOCAL_IMG updates the
        // toggle icon from the stored setting.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == INIT_FILTER) {
                initFragmentList(msg.arg1);
            } else if (msg.what == LOCAL) {
                if (null != visitFragment) {
                    visitFragment.resetData();
                }
            } else if (msg.what == LOCAL_IMG){
                // The toggle is shown only when isShowLocalButton is true, with the icon matching
                // the saved show-local-name state.
                if (isShowLocalButton){
                    localImg.setVisibility(View.VISIBLE);
                    if (SettingUtil.getInstance().getShowLocalNameState()){
                        localImg.setImageResource(R.drawable.icon_local_switch_on);
                    } else{
                        localImg.setImageResource(R.drawable.icon_local_switch_off);
                    }
                }else{
                    localImg.setVisibility(View.GONE);
                }
            } else if (msg.what == SET_NEARBY_TITLE ){
                mapCenterStr = msg.obj.toString();
				setNearTitleText(mapCenterStr);
            }
        }
    };


    /**
     * Runs on mHandler after the position, centre name and admin levels have been fetched.
     */
    private void initFragmentList(int cityId) {

		if (!isClickMap) {

            // On a first load a new filter is seeded from the stored record for this city (query
            // code 4) and the admin levels.
            defautFilterBean = new FilterConditionBean();

            DBFilterBean db = FilterOperDb.getInstance().getRecord(cityId, 4);
            defautFilterBean.setDbFilterBean(db);
            defautFilterBean.setCityId(cityId);

            defautFilterBean.setCityId(cityId);
            defautFilterBean.setAdminInfos(adminInfos);

			// filterBean shares this object, so the max price set below also applies to
			// filterBean.
			filterBean = defautFilterBean;
			int currencyUnit = SettingUtil.getInstance().getCurrency();
			// Max price depends on the currency setting: 0 gives 2000, 1 to 3 give 300, and any
			// other value leaves the bean's default.
			switch (currencyUnit) {
			case 0: {
				defautFilterBean.setMaxPrice(2000);
				break;
			}
			case 1:
			case 2: {
				defautFilterBean.setMaxPrice(300);
				break;
			}
			case 3: {
				defautFilterBean.setMaxPrice(300);
				break;
			}
			default:
				break;
			}
		}

		// mPoint and centerName were written by the posted runnable before INIT_FILTER was sent,
		// so both loads and map returns take the latest position.
		filterBean.setmPoint(mPoint);
		filterBean.setCenterName(centerName);

		// With packageId set, the first admin whose m_nAdminId matches is chosen; if none matches,
		// selectAdmin keeps its previous value. Without packageId the first level is used, and an
		// empty or null array leaves selectAdmin unchanged.
		if (null != adminInfos && adminInfos.length > 0){

            if(packageId!=-1) {
                for (int i = 0; i < adminInfos.length; i++) {
                    if(adminInfos[i].m_nAdminId ==packageId) {
                        selectAdmin = adminInfos[i];
                        break;
                    }
                }
            }else{
                selectAdmin = adminInfos[0];
            }

        }

        filterBean.setSelectAdmin(selectAdmin);

		// A first load builds the fragment list; a return from the map refreshes the title and
		// passes the updated filter to the existing fragment.
		if (!isClickMap) {
			mFragmentList = new ArrayList<Fragment>();
            fillNewTab();
		} else {
			getMapCenter(true);
			visitFragment.setNearBy(filterBean);
		}
		// Cleared so that later resumes do not reload unless the map is tapped again.
		isClickMap = false;

        setTabLayoutGone();
	}

    private int showType = 0;

    /**
     * packageId -1 means no preferred admin level, and showType 2 marks the fragment as a to-do
     * list.
     */
    private void getIntentData() {
        Intent it = getIntent();
        packageId = it.getIntExtra("packageId",-1);
        showType = it.getIntExtra("showType", 0);
    }

    private final int RESET_DATA = 1;
    private final int SET_NEARBY_TITLE = 2;

	/**
	 * The filter button is hidden while the filter layout stays visible, and the search title,
	 * search icon and map layout all route to onClick.
	 */
	private void initView() {
        showSearchTitle(getString(R.string.sAttractionSearchTip));
        sortBtn.setOnClickListener(this);
        filterBtn.setVisibility(View.GONE);
        searchTitle.setOnClickListener(this);
        searchIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.filterLayout).setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);
        findViewById(R.id.layout_map).setOnClickListener(this);
        showFloatButton(false);
        setTabLayoutGone();
	}


	@Override
	protected void onResume() {
		super.onResume();

		SynoriaApplication.currState = 0;
        if (isClickMap) {// resume from mapActivity

            // The current position becomes the search centre before the centre name is read, so
            // the name and city id match that position.
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPoint = CTopWnd.GetPosition();

                    CTopWnd.SetSearchCenter( mPoint.x, mPoint.y);

                    centerName = CTopWnd.GetSearchCenterName();
                    int cityId = CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
                    adminInfos = CTopWnd.GetAdminLevels();

                    Message message = mHandler.obtainMessage();
                    message.what = INIT_FILTER;
                    message.arg1 = cityId;
                    mHandler.sendMessage(message);
                }
            });

		}

        // Re-checks on every resume whether the local-address toggle should be shown.
        CommonApplication.zorroHandler.post(new Runnable() { @Override public void run() { isShowLocalButton = CTopWnd.IsShowLocalAddressBtn(); mHandler.sendEmptyMessage(LOCAL_IMG); } });

        // If the stored setting no longer matches the local flag, the flag is flipped to match and
        // the list is reloaded.
        if (isShowLocalName != SettingUtil.getInstance().getShowLocalNameState()){
            isShowLocalName = !isShowLocalName;
            if (null != visitFragment) {
                visitFragment.resetData();
            }
        }
	}


	/**
	 * Like the map-return path in onResume, but it does not move the search centre. typedArray is
	 * read here, before the sort popup can use it.
	 */
	private void initData() {

        typedArray = ThemeChangeLogic.getViewTyped(this);
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                mPoint = CTopWnd.GetPosition();
                centerName = CTopWnd.GetSearchCenterName();
                int cityId = CTopWnd.GetCityIdByPosition(mPoint.x, mPoint.y);
                adminInfos = CTopWnd.GetAdminLevels();

                Message message = mHandler.obtainMessage();
                message.what = INIT_FILTER;
                message.arg1 = cityId;
                mHandler.sendMessage(message);
            }
        });
	}

    /**
     * Builds the fragment with filterBean in its arguments. showType 2 turns it into a to-do list,
     * and the tab is set up through one of two setFragmentTabs calls depending on
     * DateUtils.isDayNight().
     */
    private void fillNewTab() {
        mFragmentList = new ArrayList<Fragment>();

        Bundle bundle = new Bundle();
        bundle.putSerializable("filterBean", filterBean);
        visitFragment = new VisitFragment();

        if (showType == 2) {
            visitFragment.setIsTodoFragment(true);
        }


        visitFragment.setArguments(bundle);

        mFragmentList.add(visitFragment);

        // The day branch passes a tab icon and the sAttraction label; the night branch passes only
        // the night icon.
        if (DateUtils.isDayNight()) {
            setFragmentTabs(mFragmentList,
                    new int[]{com.synoria.booking.R.drawable.selector_ticket_visit},
                    new int[]{R.string.sAttraction},
                    null, showPos);
        } else {
            setFragmentTabs(mFragmentList,
                    new int[]{com.synoria.booking.R.drawable.selector_ticket_visit_night},
                    null, showPos);
        }

        // localImg is looked up here, after the tab layout has been set up.
        localImg = (ImageView)findViewById(R.id.local_img);
        localImg.setOnClickListener(this);

    }

    @Override
	public void onClick(View v) {
        super.onClick(v);

		switch (v.getId()) {
		case R.id.btnBack:
		case R.id.menu_list:
		case R.id.btn_back:
			finish();
			break;
        // The first tap builds and shows the popup; later taps reuse it and turn the
        // half-transparent overlay back on.
        case R.id.layout_sort:
            if (sortPopWindow == null) {
                sortPopWindow();
            } else {
                Tools.setHalfTransparentIsShow(halfTransparentView, true);
                sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM| Gravity.LEFT, 0, bottom);
            }
            break;
		// Ignored until the list exists. The flag makes onResume reload around the new map
		// position after the map screen returns.
		case R.id.layout_map : {
            if (mFragmentList == null)
                break;
            isClickMap = true;
            Fragment fm = mFragmentList.get(viewPager.getCurrentItem());
            if (fm instanceof VisitFragment)
                ((VisitFragment) fm).jumpToMap();
			break;
        }
		// Opens the filter screen with the current filter; the result comes back through
		// onActivityResult under REQUEST_TICKET_CODE.
		case R.id.layout_filter:
			if (filterBean == null)
				break;
			Intent intent = new Intent();
			intent.setClass(this, TicketFilterActivity.class);
			intent.putExtra("filterBean", filterBean);
			intent.putExtra("requestCode", REQUEST_TICKET_CODE);
			startActivityForResult(intent, REQUEST_TICKET_CODE);
			break;
		// Opens search in mode 2 with category 5, sent both as a one-item list and as a single
		// value, plus the filter's point and the filter itself. A LinkedList is Serializable,
		// which lets the list go through putExtra.
		case R.id.search_icon:
        case R.id.search_textview:
            if (filterBean == null)
                break;
            Intent searchIntent = new Intent(mContext, RecomendSearchActivity.class);
            searchIntent.putExtra("searchMode", 2);
            List<Integer> integers = new LinkedList<>();
            integers.add(5);
            searchIntent.putExtra("categoryList", (Serializable) integers);
            searchIntent.putExtra("category", 5);
            searchIntent.putExtra("point", filterBean.getmPoint());
            searchIntent.putExtra("filter", filterBean);
            startActivity(searchIntent);
            break;
        // Flips the local flag, saves the opposite of the stored setting and updates the icon at
        // once. It then posts preference 4 as 1 (on) or 0 (off) to CTopWnd, and the LOCAL message
        // reloads the list after that call.
        case R.id.local_img:
            isShowLocalName = !isShowLocalName;
            if (SettingUtil.getInstance().getShowLocalNameState()){
                SettingUtil.getInstance().saveShowLocalNameState(false);
                localImg.setImageResource(R.drawable.icon_local_switch_off);
                CommonApplication.zorroHandler.post(new Runnable() { @Override public void run() { CTopWnd.setPrefValue(
                        4, 0, false); mHandler.sendEmptyMessage(LOCAL); } });
            } else{
                SettingUtil.getInstance().saveShowLocalNameState(true);
                localImg.setImageResource(R.drawable.icon_local_switch_on);
                CommonApplication.zorroHandler.post(new Runnable() { @Override public void run() { CTopWnd.setPrefValue(
                        4, 1, false); mHandler.sendEmptyMessage(LOCAL); } });
            }
            break;
		default:
			break;
		}
	}

    /**
     * Dismissing first also clears the overlay through the popup's dismiss listener; the clicked
     * view's id then selects the sort.
     */
    private View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sortPopWindow.dismiss();
            setSort(v.getId());
        }
    };

    /**
     * The popup is 160dp wide and anchored bottom-left, 50dp above the bottom edge. In landscape
     * its height is the screen height minus that offset and the title height; in portrait it wraps
     * its content.
     */
    public void sortPopWindow() {
        sortPopWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(com.synoria.booking.R.layout.sort_dialog_layout, null);

        bottom =  Tools.dip2px(this, 50);

        sortPopWindow.setWidth(Tools.dip2px(this, 160));

        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation)
             sortPopWindow.setHeight(Tools.getScreenHeight(this) - bottom - getTitleHeight());
        else
            sortPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable and outside-touchable so a tap outside dismisses it, which also removes the
        // overlay.
        sortPopWindow.setFocusable(true);
        sortPopWindow.setTouchable(true);
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        sortPopWindow.setOutsideTouchable(true);
        sortPopWindow.setContentView(view);
        sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM| Gravity.LEFT, 0, bottom);
        Tools.setHalfTransparentIsShow(halfTransparentView, true);
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Tools.setHalfTransparentIsShow(halfTransparentView, false);
            }
        });

        // Only the popular, nearby and rank rows are visible. The star row gets a listener but is
        // hidden, and the other rows are hidden.
        View starViwe =  view.findViewById(com.synoria.booking.R.id.ll_star);
		starViwe.setOnClickListener(sortListener);
        starViwe.setVisibility(View.GONE);
        view.findViewById(com.synoria.booking.R.id.ll_popular).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_coupon).setVisibility(View.GONE);
        view.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_price_high).setVisibility(View.GONE);
        view.findViewById(com.synoria.booking.R.id.ll_price_low).setVisibility(View.GONE);
        view.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);
        view.findViewById(com.synoria.booking.R.id.ll_name).setVisibility(View.GONE);

		popTv = (TextView) view.findViewById(com.synoria.booking.R.id.popTv);
		discountTv = (TextView) view.findViewById(com.synoria.booking.R.id.discountTv);
		priceHighTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceHighTv);
		priceLowTv = (TextView) view.findViewById(com.synoria.booking.R.id.priceLowTv);
		starTv = (TextView) view.findViewById(com.synoria.booking.R.id.starTv);
		rankTv = (TextView) view.findViewById(com.synoria.booking.R.id.rankTv);
        nearbyTv = (TextView) view.findViewById(com.synoria.booking.R.id.nearbyTv);
        // The initial highlight is applied only when the current sort is 0 or 6.
        if (preSortPosition == 0)
            popTv.setTextColor(typedArray.getColor(98, Color.BLACK));
        else if (preSortPosition == 6)
            nearbyTv.setTextColor(typedArray.getColor(98, Color.BLACK));
		nameTv = (TextView) view.findViewById(com.synoria.booking.R.id.nameTv);
	}

    private static final int REQUEST_TICKET_CODE = 1007;

    /**
     * Takes a view id from the sort layout, not a sort code, because setSort switches on view ids.
     */
    public void setCurrSortType(int sort){
        setSort(sort);
    }

    /**
     * Maps a row id to a sort code: name 7, star 4, popular 0, rank 5, nearby 6, coupon 1, price
     * high 2, price low 3. Choosing the current sort again does nothing.
     */
    private void setSort(int position) {
        // Highlights change only once the popup exists, since its labels are null before that.
        if (sortPopWindow != null){
            getTextViewByPosition(preSortPosition).setTextColor(
                    typedArray.getColor(23, Color.BLACK));
        }

        // Most cases refresh the title only when leaving code 0 or 5. For example, going from
        // nearby (6) to popular: 6 is not 5, so getMapCenter runs, then the code becomes 0 and
        // sort(0) is called.
        switch (position) {
            case com.synoria.booking.R.id.ll_name:
                if (preSortPosition != 7) {
                    if (preSortPosition == 0 || preSortPosition == 5)
                        getMapCenter(false);
                    preSortPosition = 7;
                    visitFragment.sort(7);
                }
                break;
            case com.synoria.booking.R.id.ll_star:
                if (preSortPosition != 4) {
                    if (preSortPosition == 0 || preSortPosition == 5)
                        getMapCenter(false);
                    preSortPosition = 4;
                    visitFragment.sort(4);
                }
                break;
            case com.synoria.booking.R.id.ll_popular:
                if (preSortPosition != 0) {
                    if (preSortPosition != 5)
                        getMapCenter(false);
                    preSortPosition = 0;
                    visitFragment.sort(0);
                }
                break;
            case com.synoria.booking.R.id.ll_rank:
                if (preSortPosition != 5) {
                    preSortPosition = 5;
                    if (preSortPosition != 0)
                        getMapCenter(false);
                    visitFragment.sort(5);
                }
                break;
            case com.synoria.booking.R.id.ll_nearby:
                if (preSortPosition != 6) {
                    if (preSortPosition == 0 || preSortPosition == 5)
                        getMapCenter(false);
                    preSortPosition = 6;
                    visitFragment.sort(6);
                }
                break;
            case com.synoria.booking.R.id.ll_coupon:
                if (preSortPosition != 1) {
                    if (preSortPosition == 0 || preSortPosition == 5)
                        getMapCenter(false);
                    preSortPosition = 1;
                    visitFragment.sort(1);
                }
                break;
            case com.synoria.booking.R.id.ll_price_high:
                if (preSortPosition != 2) {
                    if (preSortPosition == 0 || preSortPosition == 5)
                        getMapCenter(false);
                    preSortPosition = 2;
                    visitFragment.sort(2);
                }
                break;
            case com.synoria.booking.R.id.ll_price_low:
                if (preSortPosition != 3) {
                    if (preSortPosition == 0 || preSortPosition == 5)
                        getMapCenter(false);
                    preSortPosition = 3;
                    visitFragment.sort(3);
                }
                break;
            default:
                break;
        }

        if (sortPopWindow != null){
            getTextViewByPosition(preSortPosition).setTextColor(
                    typedArray.getColor(98, Color.BLACK));
        }
    }


    /**
     * Returns the popup label for a sort code, or null for any code outside 0 to 7.
     */
    private TextView getTextViewByPosition(int sort){

        TextView textView = null;
        switch (sort) {
            case 0:
                textView = popTv;
                break;
            case 1:
                textView = discountTv;
                break;
            case 2:
                textView = priceHighTv;
                break;
            case 3:
                textView = priceLowTv;
                break;
            case 4:
                textView = starTv;
                break;
            case 5:
                textView = rankTv;
                break;

            case 6:
                textView = nearbyTv;
                break;
            case 7:
                textView = nameTv;
                break;
            default:
                break;
        }

        return textView;
    }

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TICKET_CODE && data != null) {
			filterBean = (FilterConditionBean) data.getSerializableExtra("filterBean");
			mapCenterPoint = filterBean.getmPoint();
			AdminInfo newAdminInfo = filterBean.getSelectAdmin();
			// Under sorts 0 and 5 a changed admin sets the admin-change flag and is remembered,
			// and the title is always refreshed. Objects.equals treats two nulls as equal. Under
			// other sorts the title is refreshed only when the centre name changed.
			if (preSortPosition == 0 || preSortPosition == 5) {
				if (!Objects.equals(newAdminInfo, selectAdmin)) {
					filterBean.setAdminChange(true);
                    selectAdmin = newAdminInfo;
				}
                getMapCenter(false);
            } else {
                if (!TextUtils.equals(centerName, filterBean.getCenterName()))
                    getMapCenter(false);
			}

			// Both change flags are cleared after the fragment has received the filter, so the
			// next result starts with them false.
			visitFragment.filter(filterBean);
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
        typedArray.recycle();
        typedArray = null;
        filterBean = null;
        defautFilterBean = null;
        EventBus.getDefault().unregister(this);


    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(sortPopWindow!=null){

            // Matches the height rule in sortPopWindow().
            if(Configuration.ORIENTATION_LANDSCAPE== getResources().getConfiguration().orientation)
                sortPopWindow.setHeight(Tools.getScreenHeight(this)- bottom - getTitleHeight());
            else
                sortPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

			// A popup that is showing is dismissed and shown again so it takes the new height.
			if (sortPopWindow.isShowing()){
				sortPopWindow.dismiss();
                sortPopWindow.showAtLocation(sortBtn, Gravity.BOTTOM| Gravity.LEFT, 0, bottom);
            }
			
			// Dismissing cleared the overlay through the dismiss listener, so it is turned back on
			// when the popup is showing again.
			if(sortPopWindow.isShowing()){
                Tools.setHalfTransparentIsShow(halfTransparentView, true);
            }
		}
	}
}
