/*
 * Shows a list of places of one category, and optionally one brand, near the current map position.
 * The results come from the local map engine when the map package at the map centre is downloaded,
 * and from an online search otherwise. The setters must run before the fragment is attached.
 * onActivityCreated and resetDate then post the first search onto CommonApplication.zorroHandler.
 * Every search reports back to mHanler as an INIT_DATA, LOAD_DATA or NO_MORE_DATA message, which
 * updates the adapter, headers and footers. Reaching the last row through the adapter's callback
 * pages further: offline by widening retRange, online by moving loadnumber 20 rows at a time.
 */
package com.synoria.map.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.SearchResultItem;
import com.common.utils.tools.CommonTools;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.NewNearbyFragmentActivity;
import com.synoria.map.adapters.NearFragmentAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.views.CurrentMapView;
import com.synoria.views.NoDataView;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidImgInfo;
import com.dorlanor.bean.OnlineObjBean;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pull gestures are disabled in initView. The refresh listener methods exist only to satisfy the
 * interface, and list clicks are mapped back to entries of mList.
 */
public class NearFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private View view;
	private PullToRefreshListView refreshListView;
	private ListView refreshableView;
	private NearFragmentAdapter mAdapter;
	private List<SearchResultItem> mList;
	private int poiType;
	/**
	 * Zero means no brand filter; a brand search is chosen only when this is greater than zero.
	 */
	private int brandId=0;
	/**range to search next bunch data*/
	private float retRange=0;
	/**
	 * Set once the list is known to be exhausted, or the first result was empty; only resetDate
	 * clears it.
	 */
	private boolean isScrollBottom=false;
	private boolean isLoadingMore=false;
	/**
	 * Lets addFooterView find out whether footerView is already attached to the list.
	 */
	private  String footerTag="footerview";
	private View footerView;
	private View noResultView;
	private String categoryName;
	private ProgressBar loadingBar;
	private NoDataView noDataView;
	private CurrentMapView currentMapView;
	/**
	 * The most recently fetched page. After an offline initData it is the same object as mList, so
	 * its size is the first page's size when loadData checks for fewer than 10 items.
	 */
	private List<SearchResultItem> loadList;
	ScrollToLastCallback callback=new ScrollToLastCallback() {
		
		@Override
		public void onScrollToLast(Integer pos) {
			// Both flags keep a second scroll-to-last from starting another load. isLoadingMore
			// clears on LOAD_DATA or a failed load-more, and isScrollBottom stays set once
			// NO_MORE_DATA or an empty first result arrives, until resetDate clears it.
			if (!isLoadingMore&&!isScrollBottom) {
				isLoadingMore = true;
				addFooterView(mActivity.getString(R.string.loading));
				loadData();
			}
		}
	};
	private NewNearbyFragmentActivity mActivity;
	/**
	 * Online paging offset, advanced by 20 before each load-more request.
	 */
	int loadnumber=0;
	/**
	 * Kept so removeRunable can cancel the first search if it has not run yet.
	 */
	private Runnable initRunnable;
	
	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	/*the online data*/
	String poiTypeOnline;
	boolean isOnline;
	/**
	 * loadPoiType and loadBrandType are recorded by the first successful online search and reused
	 * by online load-more requests.
	 */
	int loadPoiType;
	int loadBrandType;
	BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>> mGuidBaseInfo;
	BasePoiSearcBean<OnlineObjBean<GuidImgInfo>> mGuidImgInfo;
	SearchResultItem mSearchResultItem;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(com.synoria.booking.R.layout.fragment_near_view, container, false);
		// The host must be a NewNearbyFragmentActivity, and initView relies on mActivity being set
		// first.
		mActivity = (NewNearbyFragmentActivity) getActivity();
		initView(view);
		
		return view;
	}
	
	private void initView(View view) {
		isScrollBottom=false;
		isLoadingMore=false;
		// Inflated once and reused for every footer state; the tag is what addFooterView looks up.
		footerView = LayoutInflater.from(mActivity).inflate(com.synoria.booking.R.layout.list_footer_view, null);
		footerView.setTag(footerTag);
		// Setting any listener, even null, makes the footer view itself clickable, so a tap on it
		// is taken by the footer.
		footerView.setOnClickListener(null);
		loadingBar = (ProgressBar) view.findViewById(R.id.progress_img);
		refreshListView = (PullToRefreshListView) view.findViewById(com.synoria.booking.R.id.refresh_list);
		noResultView = view.findViewById(R.id.no_result_view);
		
		refreshListView.setOnItemClickListener(this);
		// With pull modes off, more data is requested only through the scroll-to-last callback
		// passed to the adapter below.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setOnRefreshListener(this);
		
		mAdapter = new NearFragmentAdapter(mActivity,mActivity.isDayNight);
		mAdapter.setScrollBottomCallBack(callback);
		refreshableView = refreshListView.getRefreshableView();
		mAdapter.setListView(refreshableView);
		refreshListView.setAdapter(mAdapter);
	}
	
	private void addFooterView(String str){
		// The footer is added only if it is not already in the list, so repeated calls just change
		// its text. A null str keeps the current text.
		View view = refreshableView.findViewWithTag(footerTag);
		if (view == null) {
			refreshableView.addFooterView(footerView);
		}	
		TextView textView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
		if (str!=null) {
			textView.setText(str);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The whole check runs as a posted runnable on zorroHandler. initOnlineData posts its own
		// runnable to the same handler, so that search runs after this one returns and sees the
		// poiTypeOnline set on the next lines.
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				int nMapId = CTopWnd.GetMapCenterPackageId();
				boolean hasOfflineMap = DownloadMapUtils.isMapDownloaded(nMapId);
				if (hasOfflineMap) {
					initData(poiType, brandId);
				} else {
					initOnlineData(poiType, brandId);
                    //on line init brand type is "0"
					if (brandId==0) {
						poiTypeOnline=mergePoiTypes(poiType);
					}
					
				}
			}

		});
	}

	private final int INIT_DATA = 1;
	private final int LOAD_DATA = 2;
	private final int NO_MORE_DATA = 3;
	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the fragment. All
	 * list, header and footer changes are made here, from the fields rather than msg.obj.
	 */
	private Handler mHanler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				if (mList!=null&&mList.size()>0) {
					//attention the header
					if (mList.get(0).isOnline) {
						noDataView = new NoDataView(mActivity);
						TextView textView = noDataView.getTipTextView();
						currentMapView = new CurrentMapView(mActivity, textView);
						refreshableView.addHeaderView(currentMapView);
					}
					loadingBar.setVisibility(View.GONE);
					noResultView.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					mAdapter.setData(mList);
					// Shows the no-more-data text at first. The scroll callback swaps it to the
					// loading text while a page is fetched.
					addFooterView(mActivity.getString(R.string.sNoMoreData));
				}else {
					// An empty first result blocks paging. Any previous empty-state footer and map
					// header are removed before new ones are added, so repeated resets do not
					// stack them.
					isScrollBottom=true;
					loadingBar.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					
					if (noDataView!=null) {
						refreshableView.removeFooterView(noDataView);
					}
					
					if (currentMapView!=null) {
						refreshableView.removeHeaderView(currentMapView);
					}
					noDataView = new NoDataView(mActivity);
					TextView textView = noDataView.getTipTextView();
					currentMapView = new CurrentMapView(mActivity, textView);
					refreshableView.addHeaderView(currentMapView);
					refreshableView.addFooterView(noDataView);
					noResultView.setVisibility(View.GONE);
				}
				
				refreshListView.onRefreshComplete();
				break;
				
			case LOAD_DATA:
				// Clearing the flag lets the next scroll-to-last request another page; the new
				// rows are appended from the loadList field.
				isLoadingMore=false;
				mAdapter.addDatas(loadList);
				refreshListView.onRefreshComplete();
				break;
			
			case NO_MORE_DATA:

				// isLoadingMore is left as it is here; isScrollBottom alone now blocks further
				// loads until resetDate.
				isScrollBottom=true;
				addFooterView(mActivity.getString(R.string.sNoMoreData));
				refreshListView.onRefreshComplete();
				
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Offline first search, run on zorroHandler, always starting from range 0. The brand search is
	 * used only when a brand is set and the type is not a sponsor type; otherwise it is a plain
	 * type search.
	 */
	private void initData(final int poitype, final int brandId) {
		isOnline = false;
		initRunnable = new Runnable() {
			@Override
			public void run() {
				SearchResultItem[] searchResultItems;
				Debuglog.i("fragmentname", "poiType==" + poiType + "brandId="
						+ brandId);
				Debuglog.i("near", poiType + "," + brandId + ",start-->"
						+ System.currentTimeMillis());
				Debuglog.i("time", "0-->" + System.currentTimeMillis());
				if (brandId > 0 && !Constant.isSponsorType(poitype)) {
					searchResultItems = CTopWnd.GetNearbyBrandByType(poiType,
							brandId, 0f);
				} else {
					searchResultItems = CTopWnd.GetNearbyPoiByType(poiType, 0f);
				}
				Debuglog.i("time", "1-->" + System.currentTimeMillis());
				Debuglog.i("near", poiType + "," + brandId + ",end  -->"
						+ System.currentTimeMillis());

				// The engine reports how far this search reached. loadData passes that value back
				// as the start range for the next page.
				retRange = CTopWnd.GetLastNearbySearchRange();

				if (searchResultItems != null && searchResultItems.length > 0) {

					mList = new ArrayList<SearchResultItem>(
							Arrays.asList(searchResultItems));
					// mList and loadList are the same list object from here until the first
					// load-more replaces loadList.
					loadList = mList;
					mHanler.sendMessage(mHanler.obtainMessage(INIT_DATA, mList));
				} else {
					mList = new ArrayList<SearchResultItem>();
					mHanler.sendMessage(mHanler.obtainMessage(INIT_DATA, mList));
				}
			}
		};
		CommonApplication.zorroHandler.post(initRunnable);
	}

	/**
	 * search online data
	 * 
	 * @param brandId
	 */
	private void initOnlineData(final int poitype, final int brandId) {
		// The position is read and converted from Mercator to latitude/longitude when this method
		// is called, not when the runnable runs. It is captured for both the first search and its
		// callbacks.
		isOnline = true;
		MPoint mp = CTopWnd.GetPosition();
		final LatLngPoint p = MathLib.Mercat2LatLon(mp);
		initRunnable = new Runnable() {
			@Override
			public void run() {
				if (brandId > 0) {
					OnlineMapLogic.getInstance()
							.asyncSearchAroundPoiByBrandAndType(
									brandId,
									poitype,
									p.dlat,
									p.dlng,
									50 * 1000,
									0,
									20,
									CommonTools.getRequestLanguage(),
									new OnlineMapLogic.OnlineMapCallback() {

										@Override
										public void onSuccess(Object response,
												boolean isOnline) {
											// The cast assumes the brand search delivers this bean
											// type; recording the types lets loadData repeat the
											// same query.
											mGuidBaseInfo = (BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>) response;
											loadBrandType = brandId;
											loadPoiType = poitype;
											// An empty or null response sends INIT_DATA with an
											// empty mList, so the handler shows the empty state.
											if (mGuidBaseInfo != null
													&& mGuidBaseInfo.getObj()
															.getPoilist().size() > 0) {
												mList = new ArrayList<SearchResultItem>();
												mList.addAll(PoiUtils
														.getSearchByBrandAroundBean(
																mGuidBaseInfo
																		.getObj()
																		.getPoilist(),
																mGuidBaseInfo
																		.getObj()
																		.getGuidelist(),
																mActivity));
												mHanler.sendMessage(mHanler
														.obtainMessage(
																INIT_DATA,
																mList));
											} else {
												mList = new ArrayList<SearchResultItem>();
												mHanler.sendMessage(mHanler
														.obtainMessage(
																INIT_DATA,
																mList));
											}
										}

										@Override
										public void onFailure(
												Exception exception, String error) {
											Debuglog.i("在线搜索", "在线搜索失败"
													+ exception);
											mList = new ArrayList<SearchResultItem>();
											mHanler.sendMessage(mHanler.obtainMessage(INIT_DATA, mList));
										}
									});
				} else {
					// Type search around the point, with radius 50 * 1000, offset 0 and page size
					// 20; loadData reuses the same radius and page size.
					OnlineMapLogic.asyncSearchByTypeAround(poiTypeOnline
							+ "", p.dlat, p.dlng, 50 * 1000, 0, 20,
							CommonTools.getRequestLanguage(),
							new OnlineMapLogic.OnlineMapCallback() {

								@Override
								public void onSuccess(Object response,
										boolean isOnline) {
									mGuidImgInfo = (BasePoiSearcBean<OnlineObjBean<GuidImgInfo>>) response;
									loadPoiType = poitype;
									if (mGuidImgInfo != null
											&& mGuidImgInfo.getObj()
													.getPoilist().size() > 0) {
										mList = new ArrayList<SearchResultItem>();
										mList.addAll(PoiUtils
												.getSearchByTypeAroundBean(
														mGuidImgInfo.getObj()
																.getPoilist(),
														mGuidImgInfo.getObj()
																.getGuidelist(),
														mActivity));
										mHanler.sendMessage(mHanler
												.obtainMessage(INIT_DATA, mList));
									} else {
										mList = new ArrayList<SearchResultItem>();
										mHanler.sendMessage(mHanler
												.obtainMessage(INIT_DATA, mList));
									}
								}

								@Override
								public void onFailure(Exception exception,
										String error) {
									// A failed first search is shown the same way as an empty one.
									Debuglog.i("在线搜索", "在线搜索失败" + exception);
									mList = new ArrayList<SearchResultItem>();
									mHanler.sendMessage(mHanler.obtainMessage(INIT_DATA, mList));
								}
							});
				}
				// These logs run as soon as the asynchronous request is issued, before any
				// callback arrives.
				Debuglog.i("time", "1-->" + System.currentTimeMillis());
				Debuglog.i("near", poiType + "," + brandId + ",end  -->"
						+ System.currentTimeMillis());
			}
		};
		CommonApplication.zorroHandler.post(initRunnable);
	}

	/**
	 * load more data
	 * */
	private void loadData() {
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				int nMapId = CTopWnd.GetMapCenterPackageId();
				boolean hasOfflineMap = DownloadMapUtils.isMapDownloaded(nMapId);
				if (hasOfflineMap) {
					
					// Paging stops when the last range reached 50 or more, or the last page had
					// fewer than 10 rows. For example, a first page of 8 rows ends paging without
					// searching, while 15 rows with retRange 30 search again starting from 30.
					if (retRange >= 50 || loadList.size() < 10) {
						mHanler.sendEmptyMessage(NO_MORE_DATA);
					} else {
						SearchResultItem[] searchResultItems;
						if (brandId > 0) {
							searchResultItems = CTopWnd
									.GetNearbyBrandByType(poiType, brandId,
											retRange);
						} else {
							searchResultItems = CTopWnd.GetNearbyPoiByType(
									poiType, retRange);
						}
						retRange = CTopWnd.GetLastNearbySearchRange();
						if (searchResultItems != null
								&& searchResultItems.length > 0) {
							loadList = new ArrayList<SearchResultItem>(
									Arrays.asList(searchResultItems));
							mHanler.sendMessage(mHanler.obtainMessage(LOAD_DATA,
									loadList));
						} else {

							mHanler.sendEmptyMessage(NO_MORE_DATA);
						}
					}
				} else {
					isOnline = true;
					MPoint mp = CTopWnd.GetPosition();
					final LatLngPoint p = MathLib.Mercat2LatLon(mp);
					// A new list is created for each online page, so LOAD_DATA appends only this
					// page's rows.
					loadList = new ArrayList<SearchResultItem>();
					// Example: the first load-more asks for offset 20, the next for 40. A failure
					// rolls the offset back, so the same page is retried.
					loadnumber = loadnumber + 20;// offset of the next online page, 20 per page
					if (brandId > 0) {
						// Uses the types recorded by the first online brand search success, not
						// the current poiType and brandId fields.
						OnlineMapLogic.getInstance()
								.asyncSearchAroundPoiByBrandAndType(loadBrandType,loadPoiType,
										p.dlat,
										p.dlng,
										50 * 1000,
										loadnumber,
										20,
										CommonTools.getRequestLanguage(),
										new OnlineMapLogic.OnlineMapCallback() {

									@Override
									public void onSuccess(Object response,
											boolean isOnline) {
										mGuidBaseInfo = (BasePoiSearcBean<OnlineObjBean<GuidBaseInfo>>) response;
										if (mGuidBaseInfo != null
												&& mGuidBaseInfo
														.getObj().getPoilist()
														.size() > 0) {
											loadList.addAll(PoiUtils
													.getSearchByBrandAroundBean(
															mGuidBaseInfo
																	.getObj()
																	.getPoilist(),
															mGuidBaseInfo
																	.getObj()
																	.getGuidelist(),
															mActivity));
											mHanler.sendMessage(mHanler
													.obtainMessage(LOAD_DATA,
															loadList));
										} else {
											// An empty page ends paging, the same way the offline
											// branch does.
											mHanler.sendEmptyMessage(NO_MORE_DATA);
										}
									}

									@Override
									public void onFailure(
											Exception exception,
											String error) {
										onLoadMoreFailure();
									}
								});
					} else {
						Debuglog.i("加载更多个数", "加载更多个数" + loadnumber);
						OnlineMapLogic.asyncSearchByTypeAround(poiTypeOnline + "",
								p.dlat, p.dlng, 50 * 1000, loadnumber, 20,
								CommonTools.getRequestLanguage(),
								new OnlineMapLogic.OnlineMapCallback() {

									@Override
									public void onSuccess(Object response,
											boolean isOnline) {
										mGuidImgInfo = (BasePoiSearcBean<OnlineObjBean<GuidImgInfo>>) response;
										if (mGuidImgInfo != null && mGuidImgInfo.getObj()
														.getPoilist().size() > 0) {
											loadList.addAll(PoiUtils.getSearchByTypeAroundBean(
															mGuidImgInfo.getObj().getPoilist(),
															mGuidImgInfo.getObj().getGuidelist(),
															mActivity));
											mHanler.sendMessage(mHanler
													.obtainMessage(LOAD_DATA,
															loadList));
										} else {
											mHanler.sendEmptyMessage(NO_MORE_DATA);
										}
									}

									@Override
									public void onFailure(
											Exception exception,
											String error) {
										onLoadMoreFailure();
									}
								});
					}

				}
			}

		});
	}

	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mHanler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
			}
		}, 1000);
	}

	/**
	 * The list position counts header rows. Online, position 2 is mList index 0; offline, position
	 * 1 is. Clicks do nothing while mList is null or empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchResultItem searchResultItem;
		if(isOnline) {
			if(mList!=null&&mList.size()>0){
				searchResultItem = mList.get(position - 2);
			}else{
				return;
			}
			
		} else if (mList != null && mList.size() > 0) {
			searchResultItem = mList.get(position - 1);
		} else {
			return;
		}
		// The whole mList and the chosen entry are converted into info-bar items and handed to
		// SearchLogic together with the raw list position.
		List<InfoBarItem> infoLists = PoiLogic.getInstance()
				.searchResult2InforbarList(mList, 0, categoryName);
		InfoBarItem infoBarItem = PoiLogic.getInstance()
				.searchResult2Inforbar(searchResultItem, 0, categoryName);
		SearchLogic.getInstance().clickHightItemIntentLogic(mActivity,
				infoLists, infoBarItem, 2,
				position, brandId, poiType);
	}
	
	/**
	 * Returns the live list of first-page results, which is null after onDestroy.
	 */
	public List<SearchResultItem> getNearbyList() {
		return mList;
	}
	
	/**
	 * Runs on the callback's thread. The offset is rolled back at once, and the flag is cleared on
	 * mHanler so the scroll callback sees the change on the list's thread; the footer keeps the
	 * loading text.
	 */
	private void onLoadMoreFailure() {
		loadnumber = loadnumber - 20;
		mHanler.post(new Runnable() {
			@Override
			public void run() {
				isLoadingMore = false;
			}
		});
	}
	
	/**
	 * JniMethods splits the merged type into individual type codes and joins them with commas, so
	 * {3, 7} gives "3,7" and an empty array gives "".
	 */
	private String mergePoiTypes(int type) {
		int []poiTypes=JniMethods.SplitMergedPoiType(type);
		StringBuffer sBuffer=new StringBuffer();
		for (int i = 0; i < poiTypes.length; i++) {
			if (i>0) {
				sBuffer.append(",");
			}
			sBuffer.append(poiTypes[i]);
		}
		return sBuffer.toString();
	}
	
	/**
	 * Cancels the first search if it is still queued, along with queued INIT_DATA and NO_MORE_DATA
	 * messages. LOAD_DATA messages and load-more runnables stay queued.
	 */
	public void removeRunable(){
		CommonApplication.zorroHandler.removeCallbacks(initRunnable);
		mHanler.removeMessages(INIT_DATA);
		mHanler.removeMessages(NO_MORE_DATA);
		initRunnable=null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A late INIT_DATA that still arrives sees a null mList and takes the empty-result branch.
		mList=null;
		removeRunable();
		
	}
	
	/**
	 * Re-runs the first search for the current poiType and brandId, for example after the setters
	 * change them. Paging state is cleared first, and the online offset is reset inside the posted
	 * runnable. Any exception thrown in the steps below is caught and ignored.
	 */
	public void resetDate(){
		try {
			if(loadList!=null){
				loadList.clear();
			}
			isScrollBottom=false;
			if (currentMapView != null) {
				refreshableView.removeHeaderView(currentMapView);
			}
			noResultView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			CommonApplication.zorroHandler.post(new Runnable() {
	
				@Override
				public void run() {
					int nMapId = CTopWnd.GetMapCenterPackageId();
					boolean hasOfflineMap = DownloadMapUtils
							.isMapDownloaded(nMapId);
					if (hasOfflineMap) {
						initData(poiType, brandId);
					} else {
						loadnumber = 0;
						if (brandId == 0) {
							poiTypeOnline = mergePoiTypes(poiType);
						}
						initOnlineData(poiType, brandId);
					}
	
				}
			});
			// Setting stack-from-bottom on and then off always leaves the list not stacked from
			// bottom; errors from this step are ignored.
			try {
				ListView mlist = refreshListView.getRefreshableView();
				if(!mlist.isStackFromBottom()) {
					mlist.setStackFromBottom(true);
				}
				mlist.setStackFromBottom(false);		
			} catch (Exception e) {
	
			}
			
			// The list stays hidden, with the progress bar showing, until the INIT_DATA handler
			// makes it visible again.
			refreshListView.setVisibility(View.GONE);
		} catch(Exception e) {
			
		}
		
	}

}
