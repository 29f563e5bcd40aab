/*
 * Builds the app's settings screen: it loads saved preferences into switch images and checkboxes,
 * keeps the saved home and company addresses, and shows the language, currency and cache size.
 * Every tappable row goes to the single onClick dispatcher. Most toggles write the new value
 * through SettingUtil and post a numbered setPrefValue call to CommonApplication.zorroHandler.
 * Slow work (cache size, cache clearing, purchase preparation, address resolution) runs off the UI
 * thread and sends a Message back to one of two Handlers, which update the views. onCreate must
 * register the theme, language and address listeners, and onDestroy removes the same three.
 */
package com.synoria.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.db.OperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.CommonUseAddrLogic;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.LanguageChangeLogic;
import com.synoria.map.logics.ThemeChangeListener;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.taxi.logic.PositionLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.FileUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;
import com.synoria.worldlist.ChangeStorageActivity;
import com.synoria.worldlist.MapDownloadActivity;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every row it registers, so adding a row means giving it an id
 * case in onClick and wiring it in initListener or initView.
 */
public class NewSetActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Set in onClick right after the home or company row starts turnLogic, using the same codes as
	 * OperSDDb: 2 for home and 1 for company; it is static, so other classes can read which slot
	 * is being edited.
	 */
	public static int commAddressType; //1-->Company 2-->Home
	private View setView;
	private View titleBarView;
	private TextView title;
	private ImageView backBtn;
	private TextView downloadText;
	private View rlDownload;//download
	private View rlWifiAutoShow;//wifi auto show
	private TextView wifiAutoShowTv;
	private ImageView wifiAutoStateImg;

	private View rlRoadShow;//road show
	private TextView roadShowTv;
	private ImageView roadShowStateImg;

	private View rlSnapshotTrafficshotShow;//Snapshot and trafficshot show
	private TextView snapshotTrafficshotShowTv;
	private ImageView snapshotTrafficshotShowStateImg;

	private View rlPhotoInfoAvis;//Photo information avis
	private TextView photoInfoAvisTv;
	private CheckBox photoInfoAvisStateCheckbox;

	private View rlPedestrainPos;//Pedestrain Positions
	private TextView pedestrianPosTv;
	private CheckBox pedestrianPosStateCheckbox;

	private View rlTaxiPos;// taxi postion
	private TextView taxiPosTv;
	private CheckBox taxiPosStateCheckbox;

	private View rlShare;
	private TextView shareText;
	private View rlHome;
	private TextView homeTv,  homeValueTv;
	private ImageView homeDel;
	private View rlCompany;
	private TextView companyTv, companyValueTv;
	private ImageView companyDel;
	private TextView languageText;
	private View languageSetting;
	private View rlLocalInfo;
	private View rlBoobuz;
	private View rlSnapshort;
	private View rlTourIvb;
	private View rlTaxiPath;
	
	private TextView locaNameTv;
	private ImageView localInfoImg;
	private ImageView boobuzImg;
	private ImageView snapshortImg;
	private TextView tourIvbTv;
	private TextView taxiPathTv;
	private ImageView tourIvbImg;
	private ImageView taxiPathImg;
	private View restoreView;
	private TextView restoreText;
	private TextView buyText;
	private View buyView;
	/**
	 * Guards the buy row against repeated taps while JavaPrepareBuy runs; onClick sets it, and
	 * only onResume clears it, so the row stays inert until the screen resumes.
	 */
	private boolean isPressBuy = false;
	/**
	 * Shares the `handler` with REFRESH_HOME (1) and REFRESH_COMPANY (2), so it needs a value
	 * distinct from both.
	 */
	private final int RETURNBUY = 1000;
	private TextView aboutText;
	private View aboutView;
	private View changeStorageView;

	private TextView cacheSizeTv;
	/**
	 * Message codes handled only by myHandler; they overlap REFRESH_HOME and REFRESH_COMPANY
	 * numerically, which is harmless because each Handler reads only its own messages.
	 */
	private final int ERROR = 1;
	private final int COMPLETE = 2;
	private final int CANCLE = 3;
	private final int CACHESIZE = 4;
	private final int CLEARCACHE = 5;
	/**
	 * Loaded from OperSDDb in initData and replaced by changeListener when a new address is
	 * chosen; the delete rows clear the text but leave these fields as they are.
	 */
	private CommUseAddrBean mHomeBean = null;
	private CommUseAddrBean mCompanyBean = null;
	/**
	 * Local slot codes for currType; they are not the OperSDDb codes, which are 2 for home and 1
	 * for company.
	 */
	private final int TYPE_HOME = 0;
	private final int TYPE_COMPANY = 1;
	/**
	 * Records which row the user tapped last, so changeListener knows where to file the address
	 * that comes back from the search screen.
	 */
	private int currType = TYPE_HOME;
	private Context mContext;

	private View cleardatabaseView;
	private TextView languageValue;
	private TextView currencyValue;
	private View currencyView;
	private String[] languageArrs;
	private String[] currencyArrs;

	private TextView noNaviGuideTv;
	private CheckBox NaviGuideCheckbox;
	private View rlNoNaviGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_setting);
		mContext = this;
		// initView must run before initListener and initData, because both use the view fields it
		// assigns.
		SetTitleText(R.string.sPreference);
		initView();
		initListener();
		initData();
		// The same three listeners are removed in onDestroy; without that the static registries
		// would keep this destroyed activity alive.
		ThemeChangeLogic.addThemeChangeListener(themeListener);
		LanguageChangeLogic.addLanguageListener(languageListener);
		
		CommonUseAddrLogic.getInstance().addListener(changeListener);
		// Starts the background size calculation; the result arrives later as a CACHESIZE message.
		getCacheSize();
		// These arrays are loaded here, before onResume calls showLanguageAndCurrency, which
		// indexes them by the saved setting.
		languageArrs = getResources().getStringArray(R.array.language_type);
		currencyArrs = getResources().getStringArray(R.array.currency_type);
	}
	/**
	 * Computes the cache size on a new thread, because FileUtils walks the disk, and hands the
	 * text to myHandler so cacheSizeTv is set on the thread that created the activity.
	 */
	private void getCacheSize() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String size = FileUtils.getCacheSize();
				// obtainMessage binds the message to myHandler, and the CACHESIZE case reads
				// msg.obj as the displayed size string.
				Message message = myHandler.obtainMessage();
				message.what = CACHESIZE;
				message.obj = size;
				myHandler.sendMessage(message);
			}
		});
		thread.start();

	}
	/**
	 * Refreshes the switch states, then fills the home and company rows from the database; a
	 * missing address shows sNoAddress and hides the delete icon.
	 */
	private void initData(){
		setButtonEffect();

		// Code 1 is the company slot and 2 the home slot, matching setType in changeListener.
		mCompanyBean = OperSDDb.getInstance().getCommUserAddr(1);
		mHomeBean = OperSDDb.getInstance().getCommUserAddr(2);
		if (mHomeBean != null) {
			homeValueTv.setText(mHomeBean.getsPlaceName());
			homeDel.setVisibility(View.VISIBLE);
		} else {
			// turnLogic compares the row text with this same string to decide whether to open
			// search, so the placeholder text and the branch must stay in sync.
			homeValueTv.setText(R.string.sNoAddress);
			homeDel.setVisibility(View.GONE);
		}
		if (mCompanyBean != null) {
			companyValueTv.setText(mCompanyBean.getsPlaceName());
			companyDel.setVisibility(View.VISIBLE);
		} else {
			companyValueTv.setText(R.string.sNoAddress);
			companyDel.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Re-reads each stored flag and picks the on or off switcher drawable; it is called from
	 * initData and again after a restore to defaults, so it must cover every switch row.
	 */
	private void setButtonEffect(){

		if(SettingUtil.getInstance().isWifiAutoState())
		{
			wifiAutoStateImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			wifiAutoStateImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		if(SettingUtil.getInstance().getShowBoobuzState())
		{
			boobuzImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			boobuzImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		if(SettingUtil.getInstance().getShowSnapshortState())
		{
			snapshortImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			snapshortImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		if(SettingUtil.getInstance().getTourTvbState())
		{
			tourIvbImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			tourIvbImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		if(SettingUtil.getInstance().getTaxiPathTvbState())
		{
			taxiPathImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			taxiPathImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		if(SettingUtil.getInstance().getRoadShowState())
		{
			roadShowStateImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			roadShowStateImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		if(SettingUtil.getInstance().getSnapshotTrafficshotShowState())
		{
			snapshotTrafficshotShowStateImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			snapshotTrafficshotShowStateImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}

		// These four rows use real CheckBoxes, so their state is set directly instead of swapping
		// images.
		photoInfoAvisStateCheckbox.setChecked(SettingUtil.getInstance().is4GLiveFuncOpen());
		pedestrianPosStateCheckbox.setChecked(SettingUtil.getInstance().isShowPedPos());
		taxiPosStateCheckbox.setChecked(SettingUtil.getInstance().isShowTaxiPos());
		NaviGuideCheckbox.setChecked(SettingUtil.getInstance().isShowNaviGuide());
		if(SettingUtil.getInstance().getShowLocalNameState())
		{
			localInfoImg.setImageResource(R.drawable.assist_setting_switcher_on);
		}
		else
		{
			localInfoImg.setImageResource(R.drawable.assist_setting_switcher_off);
		}
	}



	/**
	 * Looks up every view by id and casts it, so a layout id or type change breaks here at
	 * startup.
	 */
	private void initView(){
		setView = findViewById(R.id.set_view);
		titleBarView = findViewById(R.id.title_view);
		title = (TextView) findViewById(R.id.top_bar_title);
		backBtn = (ImageView)findViewById(R.id.btnBack);
		downloadText = (TextView) findViewById(R.id.download_tv);
		rlDownload = findViewById(R.id.rl_download);

		rlWifiAutoShow = findViewById(R.id.rl_wifi_auto_download);
		wifiAutoShowTv = (TextView) findViewById(R.id.wifi_atuo_download_tv);
		wifiAutoStateImg = (ImageView) findViewById(R.id.wifi_atuo_download_img);

		shareText = (TextView) findViewById(R.id.share_tv);
		rlShare = findViewById(R.id.rl_share);

		rlHome = findViewById(R.id.home_item);
		homeTv = (TextView) findViewById(R.id.home);
		homeValueTv = (TextView) findViewById(R.id.home_value);
		homeDel = (ImageView) findViewById(R.id.home_delete);

		rlCompany = findViewById(R.id.company_item);
		companyTv = (TextView) findViewById(R.id.company);
		companyValueTv = (TextView) findViewById(R.id.company_value);
		companyDel = (ImageView) findViewById(R.id.company_delete);

		languageText = (TextView) findViewById(R.id.language_text);
		languageSetting = findViewById(R.id.languages);

		rlLocalInfo = findViewById(R.id.rl_local_info);
		locaNameTv = (TextView) findViewById(R.id.local_name_tv);
		localInfoImg = (ImageView) findViewById(R.id.local_name_img);

		rlBoobuz = findViewById(R.id.rl_boobuz);
		
		boobuzImg = (ImageView) findViewById(R.id.boobuz_img);
		
		rlSnapshort = findViewById(R.id.rl_snapshort);
		snapshortImg = (ImageView) findViewById(R.id.snapshort_img);

		rlTourIvb = findViewById(R.id.rl_tour_ivb);
		tourIvbTv = (TextView) findViewById(R.id.tour_ivb_tv);
		tourIvbImg = (ImageView) findViewById(R.id.tour_ivb_img);

		rlTaxiPath = findViewById(R.id.rl_taxi_calculatin);
		taxiPathTv = (TextView) findViewById(R.id.taxi_calculation_tv);
		taxiPathImg = (ImageView) findViewById(R.id.taxi_calculation_img);
		
		rlNoNaviGuide = findViewById(R.id.rl_no_navigation_guide);
		noNaviGuideTv = (TextView) findViewById(R.id.no_navigation_guide_tv);
		NaviGuideCheckbox = (CheckBox) findViewById(R.id.no_navigation_guide_img);

		rlRoadShow = findViewById(R.id.rl_road_show);
		roadShowTv = (TextView) findViewById(R.id.road_show_tv);
		roadShowStateImg = (ImageView) findViewById(R.id.road_show_state_img);

		rlSnapshotTrafficshotShow = findViewById(R.id.rl_snapshot_trafficshot_show);
		snapshotTrafficshotShowTv = (TextView) findViewById(R.id.snapshot_trafficshot_show_tv);
		snapshotTrafficshotShowStateImg = (ImageView) findViewById(R.id.snapshot_trafficshot_show_state_img);

		rlPhotoInfoAvis = findViewById(R.id.rl_photo_info_avis);
		photoInfoAvisTv = (TextView) findViewById(R.id.photo_info_avis_tv);
		photoInfoAvisStateCheckbox = (CheckBox) findViewById(R.id.photo_info_avis_state_img);

		rlPedestrainPos = findViewById(R.id.rl_pedestrian_positions);
		pedestrianPosTv = (TextView) findViewById(R.id.pedestrian_positions_tv);
		pedestrianPosStateCheckbox = (CheckBox) findViewById(R.id.pedestrian_positions_state_img);

		rlTaxiPos = findViewById(R.id.rl_taxi_positions);
		taxiPosTv = (TextView) findViewById(R.id.taxi_positions_tv);
		taxiPosStateCheckbox = (CheckBox) findViewById(R.id.taxi_positions_state_img);

		buyView = findViewById(R.id.buy);
		buyText = (TextView) findViewById(R.id.buy_text);
		restoreView = findViewById(R.id.restore);
		restoreText = (TextView) findViewById(R.id.restore_text);
		aboutText = (TextView) findViewById(R.id.about_text);
		aboutView = findViewById(R.id.about);
		// The storage row is shown and made clickable only when StorageManager reports more than
		// one path; with one or none it is hidden and gets no listener.
		String[] paths = StorageManager.paths;
		changeStorageView = findViewById(R.id.storage_changed_layout);
		cleardatabaseView = findViewById(R.id.cleardatabase);
		if(paths != null && paths.length>1){
			changeStorageView.setOnClickListener(this);
			changeStorageView.setVisibility(View.VISIBLE);
		}else
		{
			changeStorageView.setVisibility(View.GONE);
		}
		cacheSizeTv = (TextView) findViewById(R.id.textview_cache_size);
		// The clear-cache row has no field, so its listener is attached here rather than in
		// initListener.
		findViewById(R.id.layout_clear_cache).setOnClickListener(this);
		languageValue = (TextView) findViewById(R.id.language_value);
		currencyView = findViewById(R.id.currency);
		currencyValue = (TextView) findViewById(R.id.currency_language_value);

	}

	/**
	 * Shows the language and currency names by using the saved indices as positions in the string
	 * arrays; for example, with a language index of 1 and three entries, the second name is shown.
	 */
	private void showLanguageAndCurrency(){
		int languageIndex = SettingUtil.getInstance().getLanguage();
		// A language index beyond the array leaves both labels unchanged, because the currency
		// lookup sits inside this check.
		if (languageArrs != null && languageIndex < languageArrs.length) {
			languageValue.setText(languageArrs[languageIndex]);
			int currencyIndex = SettingUtil.getInstance().getCurrency();
			if (currencyArrs != null && currencyIndex < currencyArrs.length) {
				currencyValue.setText(currencyArrs[currencyIndex]);
			}
		}
	}
	
	/**
	 * Routes every remaining row to onClick; the storage and clear-cache rows are wired in
	 * initView instead.
	 */
	private void initListener(){
		rlDownload.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		rlWifiAutoShow.setOnClickListener(this);
		rlRoadShow.setOnClickListener(this);
		rlSnapshotTrafficshotShow.setOnClickListener(this);
		languageSetting.setOnClickListener(this);

		rlLocalInfo.setOnClickListener(this);
		rlBoobuz.setOnClickListener(this);
		rlSnapshort.setOnClickListener(this);
		rlTourIvb.setOnClickListener(this);
		rlTaxiPath.setOnClickListener(this);
		rlHome.setOnClickListener(this);
		homeDel.setOnClickListener(this);
		rlCompany.setOnClickListener(this);
		companyDel.setOnClickListener(this);
		buyView.setOnClickListener(this);
		restoreView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		cleardatabaseView.setOnClickListener(this);
		rlPhotoInfoAvis.setOnClickListener(this);
		rlPedestrainPos.setOnClickListener(this);
		rlTaxiPos.setOnClickListener(this);
		rlNoNaviGuide.setOnClickListener(this);
		currencyView.setOnClickListener(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the buy row each time the screen comes back, for example after returning from
		// BuyActivity.
		isPressBuy = false;
		// Runs on every resume, so a choice made in LanguageActivity shows without recreating the
		// screen.
		showLanguageAndCurrency();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ThemeChangeLogic.removeThemeListener(themeListener);
		LanguageChangeLogic.removeLanguageListener(languageListener);
		CommonUseAddrLogic.getInstance().removeListener(changeListener);
		// Resets the shared state value that turnLogic sets to 3 before opening the address
		// search.
		SynoriaApplication.currState = 0;
	}

	/**
	 * Rebuilds the activity so all strings reload in the newly chosen language.
	 */
	LanguageChangeLogic.LanguageChangeListener languageListener = new LanguageChangeLogic.LanguageChangeListener() {

		@Override
		public void onChange() {
			NewSetActivity.this.recreate();
		}
	};
	/**
	 * Receives the address picked in the search flow, fills in its POI details on the zorroHandler
	 * thread, files it under the slot in currType, saves it, and asks `handler` to refresh the
	 * row.
	 */
	private CommonUseAddrLogic.CommonUseChangListener changeListener = new CommonUseAddrLogic.CommonUseChangListener() {
		@Override
		public void onChange(final Object o) {
			// The CTopWnd lookups and the database write run on zorroHandler, so the row update
			// goes through `handler` instead of touching views here.
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					final CommUseAddrBean addrBean = (CommUseAddrBean) o;
            		if(Constant.IsOnlinePOI(addrBean.getM_PoiId()))
            		{
						// A POI id of 0 stays 0 as the server id; any other online id is converted
						// through CTopWnd.GetOnLinePoiId.
						long lServerPoiId = addrBean.getM_PoiId() !=0?CTopWnd.GetOnLinePoiId(addrBean.getM_PoiId()):addrBean.getM_PoiId();
						addrBean.setM_lServerPoiId(lServerPoiId);
            			addrBean.setbOnlinePOI(true);
            		}
            		else
            		{
            			// For a local POI the static name and coordinates are copied so turnLogic
            			// can rebuild the POI id later; when the lookup returns null the bean
            			// keeps its existing values.
            			StaticPOIInfo poiInfo = CTopWnd.GetStaticInfoByPoiID(addrBean.getM_PoiId());
            			if(poiInfo != null)
            			{
            				addrBean.setM_sStaticName(poiInfo.m_sStaticName);
            				addrBean.setM_nStaticLng(poiInfo.m_nStaticLng);
            				addrBean.setM_nStaticLat(poiInfo.m_nStaticLat);
            				addrBean.setbOnlinePOI(false);
            			}
            		}
					// Reads currType when this runs, which is the slot of the last row tapped;
					// TYPE_HOME is stored as type 2 and TYPE_COMPANY as type 1.
					switch (currType) {
						case TYPE_HOME:
							addrBean.setType(2);
							mHomeBean = addrBean;
							handler.sendMessage(handler.obtainMessage(REFRESH_HOME, addrBean));
							break;
						case TYPE_COMPANY:
							addrBean.setType(1);
							mCompanyBean = addrBean;
							handler.sendMessage(handler.obtainMessage(REFRESH_COMPANY, addrBean));
							break;
					}
					// Saves after the type is set, so the record lands in the slot that initData
					// later reads with getCommUserAddr.
					OperSDDb.getInstance().addCommUseAddr(addrBean);
				}
			});


		}
	};

	/**
	 * Rebuilds the activity so the new theme's resources apply.
	 */
	private ThemeChangeListener themeListener = new ThemeChangeListener() {
		@Override
		public void onChange() {
			NewSetActivity.this.recreate();
		}
	};


	/**
	 * Dispatches on the clicked view's id; switch rows flip the stored flag and the image together
	 * so both stay in step.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_share:
				intent = new Intent(this, ShareActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_download:
				Intent downloadIntent = new Intent();
				downloadIntent.setClass(this, MapDownloadActivity.class);
				startActivity(downloadIntent);
				break;
			case R.id.storage_changed_layout:
				// Changing storage is refused while either the map or the speech download queue
				// still holds items.
				if(CommonApplication.downloadingQueue!=null && CommonApplication.downloadingQueue.size()>0){
					Tools.showToast(mContext.getString(R.string.sStopDownloadFirst));
				}else if(CommonApplication.ttsDownloadingQueue!=null && CommonApplication.ttsDownloadingQueue.size()>0){
					Tools.showToast(mContext.getString(R.string.sStopDownloadFirst));
				}else{
					Intent changeStorage = new Intent(this, ChangeStorageActivity.class);
					startActivity(changeStorage);
				}
				break;
			case R.id.rl_wifi_auto_download:
				// This toggle only changes the stored flag and image; it makes no setPrefValue
				// call.
				if(SettingUtil.getInstance().isWifiAutoState())
				{
					SettingUtil.getInstance().saveWifiAutoState(false);
					wifiAutoStateImg.setImageResource(R.drawable.assist_setting_switcher_off);
				}
				else
				{
					SettingUtil.getInstance().saveWifiAutoState(true);
					wifiAutoStateImg.setImageResource(R.drawable.assist_setting_switcher_on);
				}
				break;
			case R.id.home_item:
				// currType is set before turnLogic so that a later changeListener callback files
				// the result under home.
				currType = TYPE_HOME;
				turnLogic(mHomeBean, homeValueTv.getText().toString());
				commAddressType = 2;
				break;
			case R.id.home_delete:
				homeValueTv.setText(R.string.sNoAddress);
				homeDel.setVisibility(View.GONE);
				// Removes the stored record; the row then shows sNoAddress, so the next tap on it
				// opens search through turnLogic.
				OperSDDb.getInstance().delCommUseAddr(mHomeBean);
				break;
			case R.id.company_item:
				currType = TYPE_COMPANY;
				turnLogic(mCompanyBean, companyValueTv.getText().toString());
				commAddressType = 1;
				break;
			case R.id.company_delete:
				companyValueTv.setText(R.string.sNoAddress);
				companyDel.setVisibility(View.GONE);
				OperSDDb.getInstance().delCommUseAddr(mCompanyBean);
				break;
			case R.id.languages:
				startActivity(new Intent(this, LanguageActivity.class));
				break;
			case R.id.currency:
				intent = new Intent(this, LanguageActivity.class);
				intent.putExtra("isCurrency",true);
				startActivity(intent);
				break;
			case R.id.rl_local_info:
				// Saves the flag and image on the UI thread, then posts the matching setPrefValue
				// call with 0 for off and 1 for on.
				if(SettingUtil.getInstance().getShowLocalNameState())
				{
					SettingUtil.getInstance().saveShowLocalNameState(false);
					localInfoImg.setImageResource(R.drawable.assist_setting_switcher_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(4, 0, false);
						}
					});
				}
				else
				{
					SettingUtil.getInstance().saveShowLocalNameState(true);
					localInfoImg.setImageResource(R.drawable.assist_setting_switcher_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(4, 1, false);
						}
					});
				}
				break;
			case R.id.rl_boobuz:
				// Unlike most toggles, this one updates the image at once but saves the flag
				// inside the posted task, after setPrefValue runs.
				if(SettingUtil.getInstance().getShowBoobuzState())
				{
					boobuzImg.setImageResource(R.drawable.assist_setting_switcher_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(7, 0, false);
							SettingUtil.getInstance().setIsShowBoobuz(false);
						}
					});
				}
				else
				{
					boobuzImg.setImageResource(R.drawable.assist_setting_switcher_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(7, 1, false);
							SettingUtil.getInstance().setIsShowBoobuz(true);
						}
					});
				}
				break;
			case R.id.rl_snapshort:
				if(SettingUtil.getInstance().getShowSnapshortState())
				{
					snapshortImg.setImageResource(R.drawable.assist_setting_switcher_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(6, 0, false);
							SettingUtil.getInstance().setIsShowSnapshort(false);
						}
					});
				}
				else
				{
					snapshortImg.setImageResource(R.drawable.assist_setting_switcher_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(6, 1, false);
							SettingUtil.getInstance().setIsShowSnapshort(true);
						}
					});
				}
				break;
			case R.id.rl_tour_ivb:
				// Same pattern as the local-name toggle: save, swap the image, then post
				// setPrefValue with 0 or 1.
				if(SettingUtil.getInstance().getTourTvbState())
				{
					SettingUtil.getInstance().saveTourTvbState(false);
					tourIvbImg.setImageResource(R.drawable.assist_setting_switcher_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(3, 0, false);
						}
					});
				}
				else
				{
					SettingUtil.getInstance().saveTourTvbState(true);
					tourIvbImg.setImageResource(R.drawable.assist_setting_switcher_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(3, 1, false);
						}
					});
				}
				break;
			case R.id.rl_taxi_calculatin:
				if(SettingUtil.getInstance().getTaxiPathTvbState()){
					SettingUtil.getInstance().saveTaxiPathTvbState(false);
					taxiPathImg.setImageResource(R.drawable.assist_setting_switcher_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(8, 0, false);
						}
					});
				}else{
					SettingUtil.getInstance().saveTaxiPathTvbState(true);
					taxiPathImg.setImageResource(R.drawable.assist_setting_switcher_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(8, 1, false);
						}
					});
				}
				break;
			case R.id.rl_no_navigation_guide:
				// The checkbox is the state here: toggle it first, then persist whatever it now
				// shows.
				NaviGuideCheckbox.toggle();
				SettingUtil.getInstance().setIsShowNaviGuide(NaviGuideCheckbox.isChecked());
				CommonApplication.zorroHandler.post(new Runnable() {
					@Override
					public void run() {
						// The posted task reads the checkbox when it runs rather than capturing
						// the value at click time.
						CTopWnd.setPrefValue(5, NaviGuideCheckbox.isChecked()?1:0, false);
					}
				});
				break;
			case R.id.rl_road_show:
				if(SettingUtil.getInstance().getRoadShowState())
				{
					SettingUtil.getInstance().saveRoadShowState(false);
					roadShowStateImg.setImageResource(R.drawable.assist_setting_switcher_off);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(1, 0, false);
						}
					});
				}
				else
				{
					SettingUtil.getInstance().saveRoadShowState(true);
					roadShowStateImg.setImageResource(R.drawable.assist_setting_switcher_on);
					CommonApplication.zorroHandler.post(new Runnable() {
						@Override
						public void run() {
							CTopWnd.setPrefValue(1, 1, false);
						}
					});
				}
				break;
			case R.id.rl_snapshot_trafficshot_show:
				// Stored flag and image only; no setPrefValue call is made for this row.
				if(SettingUtil.getInstance().getSnapshotTrafficshotShowState())
				{
					SettingUtil.getInstance().saveSnapshotTrafficshotShowState(false);
					snapshotTrafficshotShowStateImg.setImageResource(R.drawable.assist_setting_switcher_off);
				}
				else
				{
					SettingUtil.getInstance().saveSnapshotTrafficshotShowState(true);
					snapshotTrafficshotShowStateImg.setImageResource(R.drawable.assist_setting_switcher_on);
				}
				break;	
			case R.id.rl_photo_info_avis:
				photoInfoAvisStateCheckbox.toggle();
				SettingUtil.getInstance().setIs4GLiveFuncOpen(photoInfoAvisStateCheckbox.isChecked());
				break;
			case R.id.rl_pedestrian_positions:
				pedestrianPosStateCheckbox.toggle();
				SettingUtil.getInstance().setIsShowPedPos(pedestrianPosStateCheckbox.isChecked());
				// The map icons are hidden only when getTransSpecies returns 1; the taxi row below
				// does the same for 9.
				if(SettingUtil.getInstance().getTransSpecies() == 1)
				{
					PositionLogic.hideAllIconOnMap();
				}
				break;
			case R.id.rl_taxi_positions:
				taxiPosStateCheckbox.toggle();
				SettingUtil.getInstance().setIsShowTaxiPos(taxiPosStateCheckbox.isChecked());
				if(SettingUtil.getInstance().getTransSpecies() == 9)
				{
					PositionLogic.hideAllIconOnMap();
				}
				break;
			case R.id.buy:
				// beforeBuy starts at most once per resume; later taps are ignored until onResume
				// clears the flag.
				if (!isPressBuy) {
					beforeBuy();
					isPressBuy = true;
				}
				break;
			case R.id.restore:
				creatDialogOfRestore();
				break;
			case R.id.layout_clear_cache:
				clearCache();
				break;
			case R.id.about:
				intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.cleardatabase:
				// Clears stored experience data through OperDb and confirms with a fixed toast.
				OperDb.getInstance().clearExperience();
				Tools.showToast("Clear successfully");
				break;
		}
	}

	/**
	 * Asks for confirmation, then shows a loading dialog, clears Glide's memory cache on the UI
	 * thread, and clears the file and Glide disk caches on a new thread; CLEARCACHE later closes
	 * the dialog and recounts.
	 */
	private void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NewSetActivity.this);
		builder.setMessage(R.string.sConfirmClearCache)
				.setPositiveButton(getString(R.string.sYes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DialogShowLogic.showDialog(NewSetActivity.this, getString(R.string.sLoading), false);
						Glide.get(NewSetActivity.this).clearMemory();
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileUtils.clearCache();
								// This method must be called on a background thread.
								Glide.get(NewSetActivity.this).clearDiskCache();
								// Sent only after both disk clears finish, so the size recomputed
								// in myHandler reflects the emptied cache.
								myHandler.sendEmptyMessage(CLEARCACHE);

							}
						}).start();
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.sNo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Opens search to choose an address when the row shows the placeholder; otherwise it builds a
	 * one-item result list from the saved bean and opens the map focused on it.
	 */
	private void turnLogic(final CommUseAddrBean bean, String value) {
		// The decision rests on the displayed text, not on whether the bean is null, so initData,
		// the delete rows and the refresh handler must keep the text accurate.
		if (getString(R.string.sNoAddress).equals(value)) {
			SynoriaApplication.currState = 3;
			Intent mIntent = new Intent(this, SearchActivity.class);
			mIntent.putExtra("isShowMapSelectedBtn", true);
			mIntent.putExtra("isFromSerchAndSetCommonAddr", true);
			// The action and extras tell the search flow that the result is a common address,
			// which later returns through changeListener.
			mIntent.setAction("comm_use_addr");
			startActivity(mIntent);
		} else {
			final List<InfoBarItem> list = new ArrayList<InfoBarItem>();
			final InfoBarItem infoItem = new InfoBarItem();
			infoItem.m_strResultText = bean.getsPlaceName();
			infoItem.m_fx = bean.getPointx();
			infoItem.m_fy = bean.getPointy();
			infoItem.m_poiRecommendedType = bean.m_poiRecommendedType;
			infoItem.m_poiSponsorType = bean.m_poiSponsorType;
			infoItem.m_OrigPoitype = bean.m_OrigPoitype;
			infoItem.m_strSimpleName = bean.getSimpleName();
			infoItem.m_nPackageId = bean.getM_nPackageId();
			infoItem.m_nSmallPicId = bean.getM_nSmallPicId();
			infoItem.m_sZipFullPath = bean.getM_sZipFullPath();
			// The remark labels the map result as home or company according to currType.
			infoItem.remark = currType == TYPE_HOME ? getString(R.string.sHome) : getString(R.string.sCompany);
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
                    // Runs on zorroHandler because resolving a local POI id calls into CTopWnd.
                    if(bean.isbOnlinePOI())
            		{
            			infoItem.m_lOnlinePoiId = bean.getM_lServerPoiId();
            			// Online POIs carry only the server id, and the local id is zeroed so the
            			// map uses the online one.
            			infoItem.m_nPoiId = 0;
            		}
            		else
            		{
            			StaticPOIInfo poiInfo = new StaticPOIInfo();
    					poiInfo.m_sStaticName = bean.getM_sStaticName();
    					poiInfo.m_nStaticLat = bean.getM_nStaticLat();
    					poiInfo.m_nStaticLng = bean.getM_nStaticLng();
    					// Rebuilds the local POI id from the name and coordinates that
    					// changeListener stored.
    					infoItem.m_nPoiId = CTopWnd.GetPoiIDByStaticInfo(poiInfo);
            		}
					list.add(infoItem);
					Intent intent = new Intent(NewSetActivity.this, MapActivity.class);
			        intent.setAction("search_result");
					intent.putExtra("InfoBarItem", infoItem);
					// The list holds exactly this one item, and the same item is also passed on
					// its own.
					intent.putExtra("InfoBarList", (Serializable) list);
					intent.putExtra("poiHighLight", 1);
					intent.putExtra("mode", 1);
					startActivity(intent);
				}
			});

		}

	}

	/**
	 * Runs JavaPrepareBuy on a new thread and hands its result to `handler` as a RETURNBUY
	 * message.
	 */
	private void beforeBuy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Debuglog.i("buybefore", "1");
				String result = SynoriaApplication.getInstance().m_topWnd.JavaPrepareBuy();
				Debuglog.i("buybefore", "2");
				Message msg = new Message();
				msg.obj = result;
				msg.what = RETURNBUY;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Codes for `handler`, kept apart from RETURNBUY (1000).
	 */
	private final int REFRESH_HOME = 1;
	private final int REFRESH_COMPANY = 2;

	/**
	 * Created with the default constructor in a field initializer, so it delivers on the thread
	 * that built the activity; it shows address refreshes and starts the purchase screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			switch (msgType) {
				case REFRESH_HOME:
					CommUseAddrBean homeBean = (CommUseAddrBean) msg.obj;
					Toast.makeText(SynoriaApplication.getInstance(), R.string.sHomeSuccess, Toast.LENGTH_SHORT).show();
					homeValueTv.setText(homeBean.getsPlaceName());
					homeDel.setVisibility(View.VISIBLE);
					break;
				case REFRESH_COMPANY:
					CommUseAddrBean companyBean = (CommUseAddrBean) msg.obj;
					companyValueTv.setText(companyBean.getsPlaceName());
					companyDel.setVisibility(View.VISIBLE);
					Toast.makeText(SynoriaApplication.getInstance(), R.string.sCompanySuccess, Toast.LENGTH_SHORT).show();
					break;
				case RETURNBUY:
					Debuglog.i("buybefore", "return:" + msg.obj.toString());
					// An empty result or "unspecifiedproduct" means preparation failed and nothing
					// opens; any other text is passed on as the price.
					if (!(msg.obj.toString().equals("unspecifiedproduct") || msg.obj.toString().equals("")))//prepare buy success
					{
						Intent intent = new Intent(NewSetActivity.this, BuyActivity.class);
						intent.putExtra("price", msg.obj.toString());
						startActivity(intent);
					}
					break;
			}
		}
	};

	/**
	 * Handles cache size text and the end of cache clearing; the ERROR, COMPLETE and CANCLE cases
	 * each show a fixed toast.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case ERROR:
					Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
					break;
				case COMPLETE:
					Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
					break;
				case CANCLE:
					Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT).show();
					break;
				case CACHESIZE:
					String size = msg.obj.toString();
					cacheSizeTv.setText(size);
					break;
				case CLEARCACHE:
					// Closes the loading dialog from clearCache and starts a fresh size count,
					// which arrives as CACHESIZE.
					DialogShowLogic.dimissDialog();
					getCacheSize();
					break;
			}
		}
	};

	/**
	 * Asks for confirmation before resetting all stored preferences to their defaults.
	 */
	private void creatDialogOfRestore() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NewSetActivity.this);
		builder.setMessage(R.string.sDefaultSet)
				.setPositiveButton(getString(R.string.sYes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SettingUtil.getInstance().restoreSP();

						// Broadcasts "user_info_change" so receivers elsewhere can react to the
						// reset.
						Intent intent = new Intent("user_info_change");
						sendBroadcast(intent);
						// Redraws the switches from the reset values; the address rows and the
						// language and currency labels are not refreshed here.
						setButtonEffect();
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.sNo), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
