/*
 * Shows a list of recommended places or sponsor partners around the point carried by the
 * InfoBarItem intent extra, and opens the map on a tapped entry. The isPlaceNearby extra picks
 * which lookup runs and which array, placeNearby or partnerNearby, receives results. When the
 * item's isLoadOnLineInfo is set, results come from OnlineMapLogic in pages of 20 starting at
 * offset begin, and further pages are requested as the list scrolls to its end. Otherwise a single
 * CTopWnd.GetPOINearbyInfo call fills the list. Lookups and CTopWnd calls run through
 * CommonApplication.zorroHandler or async callbacks, and their results reach the views through
 * messages to mHandler.
 */
package com.synoria.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.adapters.PlaceNearbyAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.SwipeBackActivity;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PlaceNearbyActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private ListView listView;
	private TextView nearbyTitleTv;
	private ImageView localImg;

	/**
	 * Latest result of the place or partner lookup. Only the array chosen by isPlaceNearby is
	 * filled, and GET_DATA_SUCCESS copies it into mList.
	 */
	private RecommendPOIBean placeNearby[], partnerNearby[];

	/**
	 * Rows shown by the adapter. The same list object is given to PlaceNearbyAdapter, so it is
	 * cleared and appended in place rather than replaced.
	 */
	private List<RecommendPOIBean> mList;
	private InfoBarItem mInfoItem;

	private boolean isPlaceNearby = false;
	private Context mContext;
	private String titleStr;
	/**
	 * Map position read at creation. initData falls back to it when the item has a zero
	 * coordinate.
	 */
	private MPoint mPoint;

	// Handler message
	private final int GET_DATA_SUCCESS = 1;
	private final int LOAD_MORE_DATA = 2;
	private final int NO_MORE_DATA = 3;
	private final int NO_DATA = 4;
	private final int INIT_DATA_FAILED = 5;
	private final int LOAD_MORE_FAILED = 7;

	/**
	 * Codes for UI updates that are posted from work done on zorroHandler.
	 */
	private final int SHOW_LOCAL_BUTTON = 8;
	private final int SET_NEARBY_TITLE = 9;
	private LatLngPoint latLngPoint;
	/**
	 * Offset of the next online page. It is reset to 0 for a fresh load and advanced by each
	 * page's size; for example it goes from 0 to 20 after a full first page, then to 40.
	 */
	private int begin = 0;

	private boolean isShowLocalButton;
	private PlaceNearbyAdapter mAdapter;
	private View noResultView;
	private View footerView;
	/**
	 * Tag set on footerView so that addFooterView can tell whether the footer is already attached
	 * to listView.
	 */
	private String footerTag = "footerview";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.synoria.booking.R.layout.activity_place_nearby);
		mContext = this;
		// Captured before initData may need it as the fallback centre.
		mPoint = CTopWnd.GetPosition();
		getIntentData();
		// Must exist before initView, which hands it to the adapter.
		mList = new LinkedList<RecommendPOIBean>();
		initView();

		if (mInfoItem != null) {
			// Online mode searches by latitude/longitude, so the item's Mercator x/y are converted
			// for the search calls.
			if (mInfoItem.isLoadOnLineInfo) {
				MPoint mPoint = new MPoint((float) mInfoItem.m_fx,
						(float) (mInfoItem.m_fy));
				latLngPoint = MathLib.Mercat2LatLon(mPoint);
			}
			// The first page is loaded by onResume, which follows at once.

			CommonApplication.zorroHandler.post(new Runnable() {

				@Override
				public void run() {

					// CTopWnd is queried on zorroHandler, and the result is applied to the view
					// through SHOW_LOCAL_BUTTON.
					isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
					mHandler.sendEmptyMessage(SHOW_LOCAL_BUTTON);
				}
			});
		}
	}

	/**
	 * Starts a fresh first-page load: it shows a progress dialog, resets paging state and empties
	 * the list, then fetches page one for the current mode. It touches the adapter, which is why
	 * the click handler wraps it in runOnUiThread. The dialog is dismissed by GET_DATA_SUCCESS,
	 * NO_DATA or INIT_DATA_FAILED.
	 */
	public void initOnlineData() {
		DialogShowLogic.showDialog(mContext,
				mContext.getString(R.string.sProcessing), true);
		begin = 0;
		// Clearing isScrollBottom re-enables the paging that NO_MORE_DATA had stopped.
		isScrollBottom = false;
		mList.clear();
		mAdapter.notifyDataSetChanged();
		if (isPlaceNearby) {
			getPlaceNearby(new IGetDataCallBack() {

				@Override
				public void getDataSuccess(List<RecommendPOIBean> result,
						boolean isSuccess) {
					if (isSuccess) {
						// A null result with success means the response carried no OnlineObjBean.
						// An empty list likewise counts as no data.
						if (result == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else if (result != null && result.size() != 0) {
							// The page is copied into the array that GET_DATA_SUCCESS later
							// appends to mList.
							placeNearby = new RecommendPOIBean[result.size()];
							for (int i = 0; i < result.size(); i++) {
								placeNearby[i] = result.get(i);
							}
							mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(NO_DATA);
						}
						// For example, a first page of 20 moves begin from 0 to 20, which is the
						// offset of the next request.
						begin += placeNearby == null ? 0 : placeNearby.length;
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAILED);
					}

				}
			});

		} else {
			getPartnerNearby(new IGetDataCallBack() {

				@Override
				public void getDataSuccess(List<RecommendPOIBean> result,
						boolean isSuccess) {
					if (isSuccess) {
						if (result == null) {
							mHandler.sendEmptyMessage(NO_DATA);
						} else {
							if (result != null && result.size() != 0) {
								partnerNearby = new RecommendPOIBean[result
										.size()];
								for (int i = 0; i < result.size(); i++) {
									partnerNearby[i] = result.get(i);
								}
								mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(NO_DATA);
							}
							begin += partnerNearby == null ? 0
									: partnerNearby.length;
						}
					} else {
						mHandler.sendEmptyMessage(INIT_DATA_FAILED);
					}

				}
			});

		}

	}

	/**
	 * Guards onScrollToLast so that only one scroll-triggered page request is outstanding. Each
	 * callback in loadMoreData clears it.
	 */
	private boolean isLoading = false;

	/**
	 * Fetches the page at offset begin and passes it to the UI through the shared loadMoreBeans
	 * buffer. The buffer is filled before LOAD_MORE_DATA is sent, so the handler appends the new
	 * rows. A null or empty page ends paging via NO_MORE_DATA, and a failed request shows a reload
	 * footer.
	 */
	public void loadMoreData() {
		if (isPlaceNearby) {
			getPlaceNearby(new IGetDataCallBack() {

				@Override
				public void getDataSuccess(List<RecommendPOIBean> result,
						boolean isSuccess) {
					// Reset before any branch, so an empty or failed page does not block later
					// scroll triggers.
					isLoading = false;
					if (isSuccess) {
						if (result == null) {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						} else if (result != null && result.size() != 0) {

							loadMoreBeans.clear();
							loadMoreBeans.addAll(result);
							mHandler.sendEmptyMessage(LOAD_MORE_DATA);

						} else {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						}
						begin += loadMoreBeans == null ? 0
								: loadMoreBeans.size();
					} else {
						mHandler.sendEmptyMessage(LOAD_MORE_FAILED);
					}

				}
			});

		} else {
			getPartnerNearby(new IGetDataCallBack() {

				@Override
				public void getDataSuccess(List<RecommendPOIBean> result,
						boolean isSuccess) {
					isLoading = false;

					if (isSuccess) {
						if (result == null) {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						} else if (result != null && result.size() != 0) {

							loadMoreBeans.clear();
							loadMoreBeans.addAll(result);
							mHandler.sendEmptyMessage(LOAD_MORE_DATA);
						} else {
							mHandler.sendEmptyMessage(NO_MORE_DATA);
						}
						begin += loadMoreBeans == null ? 0
								: loadMoreBeans.size();
					} else {
						mHandler.sendEmptyMessage(LOAD_MORE_FAILED);
					}

				}
			});

		}

	}

	/**
	 * Requests up to 20 recommended POIs with radius argument 50000.0 around latLngPoint, starting
	 * at offset begin, so latLngPoint must be set first, as onResume does. The callback gets the
	 * converted list with true, or null with true when the response has no OnlineObjBean, or null
	 * with false when the request fails or the response is not a BasePoiSearcBean.
	 */
	public void getPlaceNearby(final IGetDataCallBack getDataBack) {
		int requestLanguage = CommonTools.getRequestLanguage();
		OnlineMapLogic.getInstance().asyncSearchByRecommAround("",
				latLngPoint.dlat, latLngPoint.dlng, 50000.0D, begin, 20,
				requestLanguage, new OnlineMapLogic.OnlineMapCallback() {

					@Override
					public void onSuccess(Object response, boolean isSuccess) {

						if (isSuccess && response != null
								&& response instanceof BasePoiSearcBean) {
							BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
							if (searchBean.getObj() != null
									&& searchBean.getObj() instanceof OnlineObjBean) {
								OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean
										.getObj();
								List<PoiBean> poilist = onlineObjBean
										.getPoilist();
								List<Object> guidelist = onlineObjBean
										.getGuidelist();
								// PoiUtils builds the RecommendPOIBean rows from both the poi list
								// and the guide list.
								List<RecommendPOIBean> placeRecommendPOIBean = PoiUtils
										.getRecommendBeanByPoiGuideList(
												poilist, guidelist);
								if (getDataBack != null) {
									getDataBack.getDataSuccess(
											placeRecommendPOIBean, true);
								}
							} else {
								if (getDataBack != null) {
									getDataBack.getDataSuccess(null, true);
								}
							}
						} else if (getDataBack != null) {
							getDataBack.getDataSuccess(null, false);
						}

					}

					@Override
					public void onFailure(Exception exception, String result) {
						getDataBack.getDataSuccess(null, false);
					}
				});

	}

	/**
	 * Same request parameters and callback contract as getPlaceNearby, but through the sponsor
	 * search.
	 */
	public void getPartnerNearby(final IGetDataCallBack getDataBack) {
		int requestLanguage = CommonTools.getRequestLanguage();

		OnlineMapLogic.getInstance().asyncSearchAroundSponsor("",
				latLngPoint.dlat, latLngPoint.dlng, 50000.0D, begin, 20,
				requestLanguage, new OnlineMapLogic.OnlineMapCallback() {

					@Override
					public void onSuccess(Object response, boolean isSuccess) {

						if (isSuccess && response != null
								&& response instanceof BasePoiSearcBean) {
							BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
							if (searchBean.getObj() != null
									&& searchBean.getObj() instanceof OnlineObjBean) {
								OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean
										.getObj();
								List<PoiBean> poilist = onlineObjBean
										.getPoilist();
								List<Object> guidelist = onlineObjBean
										.getGuidelist();
								List<RecommendPOIBean> placeRecommendPOIBean = PoiUtils
										.getRecommendBeanByPoiGuideList(
												poilist, guidelist);
								if (getDataBack != null) {
									getDataBack.getDataSuccess(
											placeRecommendPOIBean, true);
								}
							} else {
								if (getDataBack != null) {
									getDataBack.getDataSuccess(null, true);
								}
							}
						} else if (getDataBack != null) {
							getDataBack.getDataSuccess(null, false);
						}

					}

					@Override
					public void onFailure(Exception exception, String result) {
						getDataBack.getDataSuccess(null, false);

					}
				});
	}

	/**
	 * Reads the item and mode extras. A missing isPlaceNearby extra means partner mode.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mInfoItem = (InfoBarItem) intent.getSerializableExtra("infoItem");
		isPlaceNearby = intent.getBooleanExtra("isPlaceNearby", false);
		if (mInfoItem != null)
			titleStr = mInfoItem.m_strSimpleName;
	}

	private TextView textView;

	/**
	 * Builds the views, the footer used for paging status and the adapter. It then asks CTopWnd,
	 * on zorroHandler, for the search-centre name shown in the header.
	 */
	private void initView() {
		footerView = LayoutInflater.from(mContext).inflate(
				com.synoria.booking.R.layout.list_footer_view, null);
		footerView.setTag(footerTag);
		footerView.findViewById(R.id.bottom_divider).setVisibility(View.GONE);
		// The footer starts inert. addFooterView makes it clickable only in the reload state.
		footerView.setOnClickListener(null);
		TextView titleText = (TextView) findViewById(R.id.search_tv);
		noResultView = findViewById(R.id.no_result_view);
		listView = (ListView) findViewById(com.synoria.booking.R.id.listView);
		nearbyTitleTv = (TextView) findViewById(R.id.nearby_title);
		localImg = (ImageView) findViewById(R.id.local_img);
		localImg.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		TextView titleView = (TextView) findViewById(com.synoria.booking.R.id.txt_title);

		if (isPlaceNearby) {
			titleText.setText(R.string.sPlaceNearby);
			titleView.setText(mContext.getString(R.string.sPlaceNearby));
		} else {
			titleText.setText(R.string.sPartnerNearby);
			titleView.setText(mContext.getString(R.string.sPartnerNearby));
		}

		mAdapter = new PlaceNearbyAdapter(this, mList);

		// Only online mode pages, so only then does the adapter get the list view and the
		// scroll-to-end callback.
		if (mInfoItem.isLoadOnLineInfo) {
			mAdapter.setListView(listView);
			mAdapter.setCallback(loadMoreback);
		}
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(onItemclick);
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				MPoint point = CTopWnd.GetPosition();
				// The search centre and current admin are set to the current position before the
				// centre's name is read for the header text.
				CTopWnd.SetSearchCenter(point.x, point.y);
				CTopWnd.SetCurAdmin(point.x, point.y);
				String str = Tools.formateString(R.string.sSearchAroundxxx,
						new String[] { CTopWnd.GetSearchCenterName() });
				// The formatted string travels in msg.obj so that the TextView is set from the
				// handler.
				mHandler.sendMessage(mHandler.obtainMessage(SET_NEARBY_TITLE,
						str));
			}
		});
	}

	/**
	 * Offline load. It clears the list on the UI thread, then on zorroHandler fills placeNearby or
	 * partnerNearby with one GetPOINearbyInfo call, passing 6 in place mode and 13 in partner
	 * mode. GET_DATA_SUCCESS is sent even when the call returns null, so the handler still shows
	 * the no-result view and dismisses any dialog.
	 */
	private void initData() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {

				// A zero in either coordinate makes the call use mPoint, the position read in
				// onCreate, instead of the item's coordinates.
				if (mInfoItem.m_fx != 0 && mInfoItem.m_fy != 0) {
					if (isPlaceNearby) {
						placeNearby = CTopWnd.GetPOINearbyInfo(
								mInfoItem.m_nPoiId, (float) mInfoItem.m_fx,
								(float) mInfoItem.m_fy, 6);
					} else {
						partnerNearby = CTopWnd.GetPOINearbyInfo(
								mInfoItem.m_nPoiId, (float) mInfoItem.m_fx,
								(float) mInfoItem.m_fy, 13);
					}

				} else {
					if (isPlaceNearby) {
						placeNearby = CTopWnd.GetPOINearbyInfo(
								mInfoItem.m_nPoiId, mPoint.x, mPoint.y, 6);
					} else {
						partnerNearby = CTopWnd.GetPOINearbyInfo(
								mInfoItem.m_nPoiId, mPoint.x, mPoint.y, 13);
					}

				}

				mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
			}
		});

	}

	/**
	 * Opens MapActivity on the tapped row. Both that row and the whole list are passed as
	 * InfoBarItem objects, so the map receives all results.
	 */
	AdapterView.OnItemClickListener onItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If ActivityUtils.isExist2Map reports true, clearMap2Map is called before another
			// MapActivity is started.
			if (ActivityUtils.isExist2Map())
				ActivityUtils.clearMap2Map();
			RecommendPOIBean placeNearbyBean = mList.get(position);
			Intent intent = new Intent(PlaceNearbyActivity.this,
					MapActivity.class);
			intent.setAction("search_result");
			List<InfoBarItem> tempList = PoiLogic.getInstance()
					.recommendPOI2InfoBarList(mList, null, "", false);
			intent.putExtra(
					"InfoBarItem",
					PoiLogic.getInstance().recommendPOI2InfoBar(
							placeNearbyBean, null, "", false));
			intent.putExtra("InfoBarList", (Serializable) tempList);
			intent.putExtra("mode", 1);
			intent.putExtra("poiHighLight", 2);
			startActivity(intent);
		}
	};

	/**
	 * Created with the activity and bound to that thread's looper. Results from zorroHandler and
	 * from network callbacks reach the list, the adapter and the views through here.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Appends the stored array for the current mode, so mList must be emptied beforehand,
			// as initOnlineData and initData do. If nothing is appended, the no-result view is
			// shown.
			case GET_DATA_SUCCESS:
				if (isPlaceNearby) {
					if (placeNearby != null && placeNearby.length > 0) {
						List<RecommendPOIBean> poiBeans = Arrays
								.asList(placeNearby);
						mList.addAll(poiBeans);
					}

				} else {
					if (partnerNearby != null && partnerNearby.length > 0) {
						List<RecommendPOIBean> poiBeans = Arrays
								.asList(partnerNearby);
						mList.addAll(poiBeans);
					}
				}

				if (mList == null || mList.size() == 0) {
					noResultView.setVisibility(View.VISIBLE);
				} else {
					noResultView.setVisibility(View.GONE);
				}

				DialogShowLogic.dimissDialog();
				if (mList != null && mList.size() > 0) {
					mAdapter.setData(mList);
				} else {
					mAdapter.setData(mList);
				}
				break;

			case NO_DATA:
				DialogShowLogic.dimissDialog();
				noResultView.setVisibility(View.VISIBLE);
				break;
			case INIT_DATA_FAILED:
				DialogShowLogic.dimissDialog();
				break;
			// loadMoreBeans was filled by loadMoreData's callback just before this message was
			// sent.
			case LOAD_MORE_DATA:
				mList.addAll(loadMoreBeans);
				mAdapter.notifyDataSetChanged();
				break;
			// Once this is set, onScrollToLast sends no more requests until the list is
			// reloaded from the first page.
			case NO_MORE_DATA:
				addFooterView(mContext.getString(R.string.sNoMoreData));
				isScrollBottom = true;
				break;
			// The reload text makes addFooterView turn the footer into a retry button.
			case LOAD_MORE_FAILED:
				addFooterView(mContext.getString(R.string.sReload));
				break;
			case SHOW_LOCAL_BUTTON:

				localImg.setVisibility(isShowLocalButton ? View.VISIBLE
						: View.GONE);

				break;
			case SET_NEARBY_TITLE:
				nearbyTitleTv.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on every resume, so returning from MapActivity reloads the list; in online mode it
	 * restarts from the first page, after recomputing latLngPoint.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				isShowLocalButton = CTopWnd.IsShowLocalAddressBtn();
				mHandler.sendEmptyMessage(SHOW_LOCAL_BUTTON);
			}
		});
		if (mInfoItem.isLoadOnLineInfo) {
			MPoint mPoint = new MPoint((float) mInfoItem.m_fx,
					(float) (mInfoItem.m_fy));
			latLngPoint = MathLib.Mercat2LatLon(mPoint);
			initOnlineData();
		} else {
			initData();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.local_img:

			if (SettingUtil.getInstance().getShowLocalNameState()) {
				SettingUtil.getInstance().saveShowLocalNameState(false);
				localImg.setImageResource(R.drawable.icon_local_switch_off);
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						CTopWnd.setPrefValue(4, 0, false);
						if (mInfoItem.isLoadOnLineInfo) {
							MPoint mPoint = new MPoint((float) mInfoItem.m_fx,
									(float) (mInfoItem.m_fy));
							latLngPoint = MathLib.Mercat2LatLon(mPoint);
							// initOnlineData touches the dialog and the adapter, so it is sent
							// back to the UI thread. initData, in the other branch, does its own
							// thread switching.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									initOnlineData();

								}
							});
						} else {
							initData();
						}
					}
				});

			} else {
				SettingUtil.getInstance().saveShowLocalNameState(true);
				localImg.setImageResource(R.drawable.icon_local_switch_on);
				CommonApplication.zorroHandler.post(new Runnable() {

					@Override
					public void run() {
						CTopWnd.setPrefValue(4, 1, false);
						if (mInfoItem.isLoadOnLineInfo) {
							MPoint mPoint = new MPoint((float) mInfoItem.m_fx,
									(float) (mInfoItem.m_fy));
							latLngPoint = MathLib.Mercat2LatLon(mPoint);

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									initOnlineData();

								}
							});

						} else {
							initData();
						}
					}
				});

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Buffer for one loaded page. loadMoreData's callbacks write it and LOAD_MORE_DATA reads it.
	 */
	private List<RecommendPOIBean> loadMoreBeans = new LinkedList<RecommendPOIBean>();

	/**
	 * Set by NO_MORE_DATA and cleared only in initOnlineData.
	 */
	private boolean isScrollBottom = false;

	/**
	 * Given to the adapter in online mode. It shows the loading footer and requests the next page
	 * only when no request is pending and the end has not been reached.
	 */
	ScrollToLastCallback loadMoreback = new ScrollToLastCallback() {

		@Override
		public void onScrollToLast(Integer pos) {
			if (!isLoading && !isScrollBottom) {
				isLoading = true;
				addFooterView(mContext.getString(R.string.sLoading));
				loadMoreData();
			}

		}
	};

	/**
	 * Attaches footerView once, found by its tag, then updates its text. Only the reload text gets
	 * a click handler, which shows the loading text and calls loadMoreData again. Any other text
	 * removes the handler.
	 */
	private void addFooterView(String text) {
		View view_footer = listView.findViewWithTag(footerTag);
		if (view_footer == null)
			listView.addFooterView(footerView);

		textView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
		if (text != null)
			textView.setText(text);
		if (text.equals(SynoriaApplication.getInstance()
				.getApplicationContext().getString(R.string.sReload))) {
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textView.setText(PlaceNearbyActivity.this
							.getString(R.string.sLoading));
					loadMoreData();
				}
			});
		} else
			footerView.setOnClickListener(null);
	}

	/**
	 * Receives a converted page and whether the request succeeded. A null list with true means no
	 * data, and a null list with false means failure.
	 */
	private interface IGetDataCallBack {
		public void getDataSuccess(List<RecommendPOIBean> result,
				boolean isSuccess);
	}
}
