/*
 * Shows the subway stations of one city, passed in the intent, as a letter-indexed list with a
 * history list in its header, a search box, and five shortcut slots for home, company and three
 * favourites. Station loading, searching and database writes are posted to
 * CommonApplication.zorroHandler. Each job reports back by sending a message code to mHandler,
 * which swaps adapter data and toggles the no-result view. Tapping a station or history row hands
 * its id to RouteLogic, records it in history and finishes. While isAddCommon is set, the same tap
 * instead saves the station into the shortcut slot chosen in showCommonDialog. Long presses delete
 * history rows or shortcut entries, and the local-name switch stores a preference and reloads the
 * stations.
 */
package com.synoria.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.SubwayCityItemBean;
import com.synoria.bean.SubwayStationItemBean;
import com.synoria.db.OperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.adapters.SubwayAdapter;
import com.synoria.map.bean.CommonSubwayBean;
import com.synoria.map.bean.SubwayBean;
import com.synoria.map.bean.SubwayHistoryBean;
import com.synoria.map.logics.RouteLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.DelDialog;
import com.synoria.views.DelDialog.DelDialogCallback;
import com.synoria.views.LetterListView;
import com.synoria.views.LetterListView.OnTouchingLetterChangedListener;
import com.synoria.views.SortListView.LetterUtil;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click and long-click listener for the shortcut slots and the back, delete and local
 * buttons, dispatching on view id.
 */
public class SubwayListActivity extends BaseActivity implements OnClickListener, OnLongClickListener {
	private View searchBtn;
	private View delImg;
	private EditText searchEt;
	private View backBtn;
	private View topPagesView;
	private LetterListView mLetterListView;
	private ListView mListView;
	private ListView historyListView;
	/**
	 * Maps an index letter to a position in allList, as built by LetterUtil.createLetterMap;
	 * letterChangedListener adds one to skip the header row.
	 */
	private HashMap<Character, Integer> letterMap;
	/**
	 * Holds the list most recently fetched by a load or search job. After a full load it is the
	 * same object as allList; a search replaces it with the results.
	 */
	private List<SubwayBean> sublist;
	private List<SubwayBean> historyList;
	private SubwayAdapter mAdapter;
	private SubwayAdapter mHistoryAdapter;
	/**
	 * Full station list for the city, kept so that clearing the search box can restore it without
	 * another load.
	 */
	private List<SubwayBean> allList;
	/**
	 * When true, the next station or history tap is saved as a shortcut of type currCommonType
	 * instead of opening a route. It is set by the yes button in showCommonDialog and cleared by
	 * SET_COMMON_FINISHED.
	 */
	private boolean isAddCommon;
	private int currCommonType;
	private SubwayCityItemBean subwayCityBean;
	private View noResult;
	private ImageView localImg;
	private boolean isShowLocalButton;
	private AlertDialog commSubwayDialog;//设置地铁常用
	/**
	 * Y of the last ACTION_DOWN on the station list, used to measure drag distance.
	 */
	private float downY;
	/**
	 * Message codes handled by mHandler. Jobs on zorroHandler send them once their work is done,
	 * so the UI changes happen on mHandler's thread.
	 */
	private final int UPDATE_UI = 2;
	private final int INIT_DATA = 1;
	private final int INIT_HISTORY_DATA = 3;
	private final int SET_COMMON_FINISHED = 4;
	private final int LOCAL_IMAGE = 5;
	private final int LOCAL = 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.synoria.booking.R.layout.activity_subway);
		// Intent data must be read before initData, which loads nothing when subwayCityBean is
		// null. The views must exist first because initData touches mAdapter.
		getIntentData();
		initView();
		initData();
	}

	private void getIntentData() {
		// May be null when the extra is missing; initData, showCommonDialog and
		// longClickShowDelCommonDialog then do nothing.
		subwayCityBean = (SubwayCityItemBean) getIntent().getSerializableExtra("currSubwayCityBean");
	}

	private void initView() {
		searchBtn = findViewById(R.id.left_image);
		topPagesView = findViewById(com.synoria.booking.R.id.top_pages_view);
		View llSubwayHome = findViewById(com.synoria.booking.R.id.ll_subway_home);
		llSubwayHome.setOnClickListener(this);
		llSubwayHome.setOnLongClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_company).setOnClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_company).setOnLongClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_fav1).setOnClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_fav1).setOnLongClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_fav2).setOnClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_fav2).setOnLongClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_fav3).setOnClickListener(this);
		findViewById(com.synoria.booking.R.id.ll_subway_fav3).setOnLongClickListener(this);
		mListView = (ListView) findViewById(com.synoria.booking.R.id.station_listview);
		noResult = findViewById(com.synoria.booking.R.id.no_result);
		searchEt = (EditText) findViewById(com.synoria.booking.R.id.search_et);
		// This watcher only hides the left search icon while the box has text; the search itself
		// runs in textWatcher, added below.
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0)
					searchBtn.setVisibility(View.VISIBLE);
				else
					searchBtn.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searching already follows each text change, so the search action only hides the
				// keyboard and drops focus. Returning false leaves the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Tools.hideKeyBoard(searchEt, SubwayListActivity.this);
					searchEt.clearFocus();
				}
				return false;
			}
		});
		backBtn = findViewById(R.id.btnBack);
		mLetterListView = (LetterListView) findViewById(com.synoria.booking.R.id.view_contacts_fitting_lettersview);
		// The letter index height depends on orientation, so the same call is repeated in
		// onConfigurationChanged.
		mLetterListView.setHeight(mLetterListView.getHeight(), getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
		mLetterListView.setOnTouchingLetterChangedListener(letterChangedListener);

		// The header holds the history list, so it takes position 0 of mListView, and every
		// station position there is shifted by one.
		View heardView = getLayoutInflater().inflate(com.synoria.booking.R.layout.subway_list_heard_view, null);
		historyListView = (ListView) heardView.findViewById(com.synoria.booking.R.id.subway_history_listview);

		// Both adapters start from the fields' current values, which are null until a load job
		// runs; data arrives later through setData.
		mAdapter = new SubwayAdapter(this, sublist);
		mListView.addHeaderView(heardView);
		mListView.setAdapter(mAdapter);
		searchEt.addTextChangedListener(textWatcher);
		delImg = findViewById(com.synoria.booking.R.id.del_img);
		mListView.setOnItemClickListener(subwayListListener);

		mHistoryAdapter = new SubwayAdapter(this, historyList);
		historyListView.setAdapter(mHistoryAdapter);
		historyListView.setOnItemClickListener(historyListListener);
		historyListView.setOnItemLongClickListener(historyLongListener);

		backBtn.setOnClickListener(this);
		delImg.setOnClickListener(this);
		mListView.setOnTouchListener(listTouchListener);

		localImg = (ImageView) findViewById(R.id.local_img);
		localImg.setOnClickListener(this);
	}

	/**
	 * Clears the shown data at once, then on zorroHandler reads the station array from CTopWnd and
	 * the saved history for nCityId. INIT_DATA carries the station list in msg.obj.
	 * INIT_HISTORY_DATA is sent only when history is non-empty, so an empty result leaves the
	 * history list as it was.
	 */
	private void initData() {
		if (sublist != null)
			sublist.clear();
		if (allList != null)
			allList.clear();
		mAdapter.notifyDataSetChanged();
		if (subwayCityBean != null) {
			CommonApplication.zorroHandler.post(new Runnable() {

				@Override
				public void run() {
					SubwayStationItemBean[] stationAry = CTopWnd.GetSubwayStations();
					// Wrapped in an ArrayList so that later clear() calls, which a fixed-size
					// Arrays.asList view would reject, work.
					sublist = new ArrayList<SubwayBean>(Arrays.asList(stationAry));
					mHandler.sendMessage(mHandler.obtainMessage(INIT_DATA, sublist));

					List<SubwayHistoryBean> historyBeans = OperDb.getInstance().getAllSubwayHistorys(subwayCityBean.nCityId);
					if (historyBeans != null && historyBeans.size() > 0) {
						historyList = new ArrayList<SubwayBean>(historyBeans);
						mHandler.sendEmptyMessage(INIT_HISTORY_DATA);
					}
				}
			});
		}
	}

	/**
	 * Runs CTopWnd.SearchSubwayStation with the raw box text and replaces sublist with the
	 * results. Each keystroke posts a new job, so results are shown in the order the jobs run on
	 * zorroHandler.
	 */
	private void loadDataByKey(final String key) {
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				SubwayStationItemBean[] results = CTopWnd.SearchSubwayStation(key);
				sublist = new ArrayList<SubwayBean>(Arrays.asList(results));
				mHandler.sendEmptyMessage(UPDATE_UI);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mLetterListView != null) {
			mLetterListView.setHeight(mLetterListView.getHeight(), getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
		}
	}

	/**
	 * Created with no Looper, so it binds to the looper of the thread that builds the activity;
	 * every UI change from posted jobs goes through here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// The INIT_DATA sender always puts the freshly loaded station list in obj.
				// letterMap is rebuilt from that same list, so index jumps match the unfiltered
				// list.
				allList = (List<SubwayBean>) msg.obj;
				mAdapter.setData(allList);
				letterMap = LetterUtil.createLetterMap(allList);
				if (allList == null || allList.size() < 1) {
					noResult.setVisibility(View.VISIBLE);
				} else {
					if (noResult.getVisibility() == View.VISIBLE) {
						noResult.setVisibility(View.GONE);
					}
				}
				break;
			case INIT_HISTORY_DATA:
				mHistoryAdapter.setData(historyList);
				break;
			case UPDATE_UI:
				// Search results replace the whole list, so the history header stays hidden until
				// textWatcher sees the box cleared.
				historyListView.setVisibility(View.GONE);
				mAdapter.setData(sublist);
				if (sublist == null || sublist.size() < 1) {
					noResult.setVisibility(View.VISIBLE);
				} else {
					if (noResult.getVisibility() == View.VISIBLE) {
						noResult.setVisibility(View.GONE);
					}
				}
				break;
			case SET_COMMON_FINISHED:
				// Ends add-common mode by showing the shortcut bar again and clearing the search
				// box, which through textWatcher restores the full list.
				Toast.makeText(SubwayListActivity.this, R.string.sSetSuccess, Toast.LENGTH_SHORT).show();
				topPagesView.setVisibility(View.VISIBLE);
				isAddCommon = false;
				searchEt.setText("");
				break;
			case LOCAL_IMAGE:
				// isShowLocalButton is refreshed from CTopWnd in onResume; the icon mirrors the
				// stored local-name setting.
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
				break;
			case LOCAL:
				// Reloads the full station list once the preference write job has run.
				initData();
				break;
			}

		};
	};
	/**
	 * Hides the keyboard once a drag moves more than 2 dp vertically from the down point. For
	 * example, with downY 100 and a move to 110, disY is 10 px, which exceeds 2 dp on any screen
	 * where 2 dp is under 10 px. Returns false so the list still scrolls and receives clicks.
	 */
	private OnTouchListener listTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				float disY = moveY - downY;
				if (Math.abs(disY) > Tools.dp2Px(SubwayListActivity.this, 2)) {
					Tools.hideKeyBoard(SubwayListActivity.this);
				}
				break;
			}
			return false;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Non-empty text hides the letter index and starts a search. Empty text restores allList,
		// the history header and the index, and scrolls to the top, all without a new load.
		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s)) {
				delImg.setVisibility(View.VISIBLE);
				mLetterListView.setVisibility(View.GONE);
				loadDataByKey(s.toString());
			} else {
				delImg.setVisibility(View.GONE);
				if (noResult.getVisibility() == View.VISIBLE) {
					noResult.setVisibility(View.GONE);
				}
				mLetterListView.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.VISIBLE);
				mAdapter.setData(allList);
				mListView.setSelection(0);
			}
		}
	};

	private OnTouchingLetterChangedListener letterChangedListener = new OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(Character s) {
			Tools.hideKeyBoard(SubwayListActivity.this);
			// The arrow entry jumps to the header. Other letters jump to their mapped position
			// plus one for the header row, so a letter mapped to 12 selects row 13. Letters
			// missing from the map are ignored.
			if (s == '↑') {
				mListView.setSelection(0);
			} else {
				if (letterMap != null && letterMap.containsKey(s)) {
					mListView.setSelection(letterMap.get(s) + 1);
				}
			}
		}
	};
	private OnItemClickListener subwayListListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts the header as 0, so one is subtracted to index the adapter; the cast
			// assumes station items are SubwayStationItemBean.
			final SubwayStationItemBean bean = (SubwayStationItemBean) mAdapter.getItem(position - 1);
			if (isAddCommon) {
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						CommonSubwayBean commonBean = new CommonSubwayBean();
						commonBean.setMapPackageId(subwayCityBean.nCityId);
						commonBean.setStationId(bean.m_nId);
						commonBean.setSubwayName(bean.strName);
						commonBean.setType(currCommonType);
						OperDb.getInstance().saveCommonSubway(commonBean);
						mHandler.sendEmptyMessage(SET_COMMON_FINISHED);
					}
				});
			} else {
				// In normal mode the station goes to RouteLogic on this thread. The job then saves
				// or updates its history entry with the current time and finishes the activity
				// after the write.
				RouteLogic.getInstance().add(bean.m_nId);
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						SubwayHistoryBean historyBean = new SubwayHistoryBean();
						historyBean.setStationId(bean.m_nId);
						historyBean.setMapPackageId(subwayCityBean.nCityId);
						historyBean.setRecordTime(DateUtils.getCurrTime());
						historyBean.setSubwayName(bean.strName);
						OperDb.getInstance().updateOrSaveSubway(historyBean);
						finish();
					}
				});
			}
		}
	};
	private OnItemClickListener historyListListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The history list has no header, so position maps straight to the adapter item.
			final SubwayHistoryBean bean = (SubwayHistoryBean) mHistoryAdapter.getItem(position);
			if (isAddCommon) {
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						CommonSubwayBean commonBean = new CommonSubwayBean();
						commonBean.setMapPackageId(subwayCityBean.nCityId);
						commonBean.setStationId(bean.getStationId());
						commonBean.setSubwayName(bean.getSubwayName());
						commonBean.setType(currCommonType);
						OperDb.getInstance().saveCommonSubway(commonBean);
						mHandler.sendEmptyMessage(SET_COMMON_FINISHED);
					}
				});
			} else {
				RouteLogic.getInstance().add(bean.getStationId());
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						// Reuses the history bean itself, stamping the city and time before
						// updateOrSaveSubway, so re-picking a station refreshes its record time.
						bean.setMapPackageId(subwayCityBean.nCityId);
						bean.setRecordTime(DateUtils.getCurrTime());
						OperDb.getInstance().updateOrSaveSubway(bean);
						finish();
					}
				});
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case com.synoria.booking.R.id.del_img:
			// Clearing the text triggers textWatcher, which restores the full list before focus
			// and the keyboard return to the box.
			searchEt.setText("");
			searchEt.setFocusable(true);
			searchEt.requestFocus();
			Tools.showSoftInput(searchEt, this);
			break;
		case com.synoria.booking.R.id.ll_subway_home:
			// Shortcut slot types: 2 is home, 1 company, and 3 to 5 the three favourites;
			// onLongClick uses the same numbers.
			showCommonDialog(2, R.string.sPromptNoHome);
			break;
		case com.synoria.booking.R.id.ll_subway_company:
			showCommonDialog(1, R.string.sPromptNoCompany);
			break;
		case com.synoria.booking.R.id.ll_subway_fav1:
			showCommonDialog(3, R.string.sPromptNoFav);
			break;
		case com.synoria.booking.R.id.ll_subway_fav2:
			showCommonDialog(4, R.string.sPromptNoFav);
			break;
		case com.synoria.booking.R.id.ll_subway_fav3:
			showCommonDialog(5, R.string.sPromptNoFav);
			break;
		case R.id.local_img:
			// Flips the stored local-name setting and its icon at once. It then writes the
			// matching preference through CTopWnd on zorroHandler and sends LOCAL to reload the
			// stations.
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
		}
	}

	// 地铁历史
	private OnItemLongClickListener historyLongListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Only SubwayHistoryBean rows offer deletion. Returning true consumes every long
			// press, so no item click follows.
			SubwayBean bean = mHistoryAdapter.getItem(position);
			if (bean instanceof SubwayHistoryBean) {
				final SubwayHistoryBean historyBean = (SubwayHistoryBean) bean;
				final DelDialog delDialog = new DelDialog(SubwayListActivity.this);
				delDialog.showDelDialog(historyBean.getSubwayName(), new DelDialogCallback() {

					@Override
					public void onClickBack(int id) {
						switch (id) {
						case R.id.cancel_view:
							delDialog.dismiss();
							break;
						case com.synoria.booking.R.id.del_view:
							// The row is removed from the adapter and the database on the UI
							// thread before the dialog closes.
							mHistoryAdapter.remove(historyBean);
							OperDb.getInstance().delHistorySubway(historyBean);
							delDialog.dismiss();
							break;
						}

					}
				});
			}
			return true;
		}
	};

	/**
	 * If the slot already holds a station for this city, that station goes to RouteLogic and the
	 * activity finishes; if the lookup returns null, nothing happens. Otherwise a yes/no prompt
	 * offers to pick one. Yes enters add-common mode for currType and hides the shortcut bar; no
	 * leaves the state unchanged.
	 */
	private void showCommonDialog(final int currType, int promptId) {
		if (subwayCityBean != null) {
			if (OperSDDb.getInstance().isExistCommonSubway(currType, subwayCityBean.nCityId)) {
				CommonSubwayBean commonBean = OperDb.getInstance().findCommonSubwayByType(currType, subwayCityBean.nCityId);
				if (commonBean != null) {
					RouteLogic.getInstance().add(commonBean.getStationId());
					finish();
				}

			} else {
				commSubwayDialog = new AlertDialog.Builder(this).setTitle("").setMessage(promptId).setPositiveButton(R.string.sYes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isAddCommon = true;
						currCommonType = currType;
						topPagesView.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.sNo, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks CTopWnd on each resume whether the local-name switch should show; LOCAL_IMAGE
		// applies the answer and the matching icon.
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				mHandler.sendEmptyMessage(LOCAL_IMAGE);
			}
		});
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case com.synoria.booking.R.id.ll_subway_home:
			longClickShowDelCommonDialog(2);
			break;
		case com.synoria.booking.R.id.ll_subway_company:
			longClickShowDelCommonDialog(1);
			break;
		case com.synoria.booking.R.id.ll_subway_fav1:
			longClickShowDelCommonDialog(3);
			break;
		case com.synoria.booking.R.id.ll_subway_fav2:
			longClickShowDelCommonDialog(4);
			break;
		case com.synoria.booking.R.id.ll_subway_fav3:
			longClickShowDelCommonDialog(5);
			break;
		case R.id.local_img:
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
		}
		return true;
	}

	/**
	 * The dialog is shown only when the slot holds an entry for this city, and it also exposes the
	 * delete-all view. Delete removes only this type. Delete-all asks again, then removes every
	 * favourite of the city on a new thread, closing the first dialog as soon as the confirmation
	 * appears.
	 */
	private void longClickShowDelCommonDialog(final int type) {
		if (subwayCityBean != null && OperSDDb.getInstance().isExistCommonSubway(type, subwayCityBean.nCityId)) {
			final DelDialog delDialog = new DelDialog(this);
			delDialog.setViewVisible(com.synoria.booking.R.id.del_all_view);
			delDialog.showDelDialog(getString(R.string.sFavourite), new DelDialogCallback() {

				@Override
				public void onClickBack(int id) {
					switch (id) {
					case R.id.cancel_view:
						delDialog.dismiss();
						break;
					case com.synoria.booking.R.id.del_view:
						OperSDDb.getInstance().delSubwayHomeOrComp(type, subwayCityBean.nCityId);
						Toast.makeText(SubwayListActivity.this, R.string.sDeleteSuccess, Toast.LENGTH_SHORT).show();
						delDialog.dismiss();
						break;
					case com.synoria.booking.R.id.del_all_view:
						AlertDialog dialog = new AlertDialog.Builder(SubwayListActivity.this).setMessage(R.string.sConfirmToDelete)
								.setPositiveButton(R.string.sYes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										new Thread(new Runnable() {

											@Override
											public void run() {
												OperDb.getInstance().delAllSubwayFavByCityId(subwayCityBean.nCityId);
											}
										}).start();
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.sNo, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								}).create();
						dialog.show();
						delDialog.dismiss();
						break;
					}
				}
			});
		}
	}
}
