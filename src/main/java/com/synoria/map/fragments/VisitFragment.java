package com.synoria.map.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.JniMethods;
import com.common.download.DownloadMapUtils;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.Debuglog;
import com.synoria.CTopWnd;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.AttractionFragmentActivity;
import com.synoria.map.adapters.TicketAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.FilterLogic;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.views.CurrentMapView;
import com.synoria.views.NoDataView;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.R;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host must be an AttractionFragmentActivity, and the arguments must carry a
 * FilterConditionBean under "filterBean"; onCreateView casts and reads both without checks.
 */
public class VisitFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * Every row fetched since the last reset. Online rows keep their arrival order, offline rows
	 * are re-sorted after each later page; filtering and jumpToMap both read from here.
	 */
	private List<RecommendPOIBean> mAllList = new ArrayList<RecommendPOIBean>();
	/**
	 * Rows of mAllList that pass filterBean, rebuilt after each load and by filter; this is what
	 * the adapter is given.
	 */
	private List<RecommendPOIBean> mFilterList;
	
	/**
	 * The last page fetched; the worker or network callback replaces it before sending the
	 * matching message, and mHandler reads it.
	 */
	private List<RecommendPOIBean> mLoadList = new ArrayList<RecommendPOIBean>();
	private List<RecommendPOIBean> mAdapterList = new ArrayList<RecommendPOIBean>();
	private FilterConditionBean filterBean;
	
	/**
	 * Administrative area for the offline sorted queries. It comes from the filter's selected
	 * admin (0 when none), or on the online path from the map center in INIT_DATA.
	 */
	private int adminId;
	/**
	 * Province for the online review and rank searches; it is set only in INIT_DATA, from the map
	 * center.
	 */
	private int provinceId;
	/**
	 * Reference point for nearby search and distance sorting; wherever it is used while null it is
	 * first set to CTopWnd.GetPosition().
	 */
	private MPoint mPoint;
	private TicketAdapter mAdapter;
	private PullToRefreshListView refreshListView;
	private ListView refreshableView;
	
	
	private AttractionFragmentActivity mActivity;

	
	/**
	 * Paging window for the sorted queries (sortType 0 and 5) and the offset for online searches.
	 * After each page, begin moves past the rows returned and end becomes begin plus 20: begin 0
	 * with 20 rows gives begin 20, end 40; 12 rows gives begin 12, end 32.
	 */
	private int begin = 0;
	private int end = 20;
	/**
	 * Nearby search range, 0 after a reset. Each offline nearby call passes it and then stores the
	 * range the native layer reports for that search, and loadMoreData stops once it reaches 50.
	 * The online around search sets it to 50000.
	 */
	private float range;
	
	/**
	 * Offline, this is the size of the last page, and 0 ends nearby paging. Online, it is the
	 * total number of rows in mAllList.
	 */
	private int count;
	
	private View footerView;
	/**
	 * Lets addFooterView find out whether footerView is already attached to the list.
	 */
	private String footerTag = "footerview";

	private ProgressBar loadingBar;
	private View loadFailView;
	private NoDataView noDataView;
	private View noResultView;
	private CurrentMapView currentMapView;

	/**
	 * Set by the first initData. It gates the lazy first load and the reloads in filter and
	 * flushData.
	 */
	private boolean isLoad;
	private TextView firstToolTipTv;
	private TextView secondToolTipTv;
	private boolean isTodo=false;
	/**
	 * Given to TicketAdapter, which calls it with a position; it starts the next page and shows a
	 * loading footer.
	 */
	ScrollToLastCallback callback = new ScrollToLastCallback(){
		@Override
		public void onScrollToLast(Integer pos) {
			// Guards one fetch at a time and none after the end. The flags are cleared by
			// LOAD_MORE_DATA, LOAD_MORE_ONLINE_DATA, NO_MORE_DATA, LOAD_FAILED, sort and
			// resetData; initData clears isLoadingMore, as it drops the answer of a fetch.
			if(isLoadingMore||isScrollBottom){
				return;
			}
			isLoadingMore = true;
			addFooterView(mActivity.getString(R.string.loading));
			loadMoreData();
		}
	};
	
	/**
	 * Set by NO_DATA and NO_MORE_DATA, so the scroll callback stops asking for pages after the
	 * end.
	 */
	private boolean isScrollBottom=false;
	private boolean isLoadingMore=false;
	/** Counts the loads from the first page; an answer to an older one is dropped. */
	private volatile int generation;
	
	/**
	 * Whether the map package under the map center is downloaded, recomputed by each initData
	 * worker. It selects the offline or online path for later pages, for sort, for filter and for
	 * resetData.
	 */
	private boolean hasOfflineMap;
	private boolean isResetSort=false;
	private boolean isResetNearBy=false;
	
	private int types=POITYPE.TOURIST_ATTRACTION;
	private int todoType=POITYPE.TOURIST_ViatorAttraction;
	
	
	/**
	 * Latitude and longitude of the position when the fragment is constructed. The online around
	 * search uses this point, not mPoint, and nothing in this class updates it.
	 */
	private LatLngPoint mlatlngPoing=MathLib.Mercat2LatLon(CTopWnd.GetPosition());
	/**
	 * Message codes that the worker and the network callbacks send to mHandler, so that list and
	 * view updates run on mHandler's thread.
	 */
	private final int INIT_DATA_LIST = 1;
	private final int INIT_ONLINE_DATA_LIST = 5;
	private final int NO_DATA = 2;
	private final int LOAD_MORE_DATA = 3;
	private final int NO_MORE_DATA = 4;
	private final int LOAD_MORE_ONLINE_DATA = 6;
	private final int INIT_DATA = 7;
	private final int LOAD_FAILED = 8;
	 /**
	  * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	  * that constructs the fragment. initData empties its queue on every new load.
	  */
	 private Handler mHandler =  new   Handler() {
			@Override
			 public   void  handleMessage(Message msg) {
				 switch  (msg.what) {
				 // First offline page. Only the new page is sorted before it joins mAllList, which
				 // is empty after a center change or reset but keeps earlier rows after a plain
				 // retry.
				 case  INIT_DATA_LIST:
					 loadingBar.setVisibility(View.GONE);
					 if(mPoint==null){
						 mPoint=CTopWnd.GetPosition();
					 }
					 PoiLogic.getInstance().sortAttraction(sortType, mLoadList, mPoint);
					 mAllList.addAll(mLoadList);
					 mFilterList = FilterLogic.filterTicket(mAllList, filterBean);
					 noResultView.setVisibility(View.GONE);
					 mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
					 refreshListView.setSelection(0);
					 // If nothing survives the filter, the list is hidden and the no-result view
					 // is shown instead.
					 if (mFilterList==null||mFilterList.size()<1) {
						 refreshListView.setVisibility(View.GONE);
						 firstToolTipTv.setText(R.string.sNoInformation);
						 noResultView.setVisibility(View.VISIBLE);
					}else
					{
						refreshListView.setVisibility(View.VISIBLE);
						noResultView.setVisibility(View.GONE);
					}
					// The scroll callback is attached again only when more than ten rows survive
					// the filter.
					if(mFilterList.size()>10)
						mAdapter.setCallback(callback);
					 break;
				 // No rows on the first page. Further paging is blocked, and the old empty-state
				 // header and footer and the paging footer are removed before new ones are added,
				 // so repeated NO_DATA messages do not stack views.
				 case NO_DATA:
					 isScrollBottom=true;
					 loadingBar.setVisibility(View.GONE);
					 refreshListView.setVisibility(View.VISIBLE);
					 if(mLoadList!=null&&mLoadList.size()>0){
						 mLoadList.clear();
					 }
					 mAdapter.addDatas(mLoadList, false,filterBean,mPoint);
					 
					 if(noDataView!=null){
						 refreshableView.removeFooterView(noDataView);
					 }
					 if(currentMapView!=null){
						 refreshableView.removeHeaderView(currentMapView);
					 }
					 if(footerView!=null){
						 refreshableView.removeHeaderView(footerView);
						 refreshableView.removeFooterView(footerView);
					 }
					 // With an offline map the plain no-result view is shown. Otherwise a
					 // CurrentMapView header and a NoDataView footer, which share one tip text
					 // view, are placed inside the list.
					 if(hasOfflineMap){
						 refreshListView.setVisibility(View.GONE);
						 firstToolTipTv.setText(R.string.sNoInformation);
						 noResultView.setVisibility(View.VISIBLE);
					 }else{
						 noDataView = new NoDataView(mActivity);
						 TextView tipTextView = noDataView.getTipTextView();

						 currentMapView=new CurrentMapView(mActivity, tipTextView);
						 refreshableView.addHeaderView(currentMapView);
						 refreshableView.addFooterView(noDataView);
						 noResultView.setVisibility(View.GONE);
					 }
					 break;
				 // Later offline page: it is appended and then the whole list is re-sorted, so new
				 // rows can land above old ones.
				 case LOAD_MORE_DATA:
					 isLoadingMore=false;
					 mAllList.addAll(mLoadList);
					 PoiLogic.getInstance().sortAttraction(sortType, mAllList, mPoint);
					 mFilterList = FilterLogic.filterTicket(mAllList, filterBean);
					 mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
					 refreshListView.onRefreshComplete();
					 break;
				 // End of data: blocks further scroll fetches and leaves a no-more-data footer
				 // under the rows.
				 case NO_MORE_DATA:
					 isScrollBottom=true;
					 loadingBar.setVisibility(View.GONE);
					 refreshListView.setVisibility(View.VISIBLE);
					 addFooterView(mActivity.getString(R.string.sNoMoreData));
					 refreshListView.onRefreshComplete();
					 break;
				 // First online page. It removes the empty-state views that only NO_DATA adds and
				 // keeps the server's order, with no local sort.
				 case INIT_ONLINE_DATA_LIST:
					 if(currentMapView!=null){
						 refreshableView.removeHeaderView(currentMapView);
					 }
					 if(noDataView!=null){
						 refreshableView.removeFooterView(noDataView);
					 }
					 loadingBar.setVisibility(View.GONE);
					 if(mPoint==null){
						 mPoint=CTopWnd.GetPosition();
					 }
					 mAllList.addAll(mLoadList);
					 mFilterList = FilterLogic.filterTicket(mAllList, filterBean);
					 noResultView.setVisibility(View.GONE);
					 mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
					 refreshListView.setSelection(0);
					 if (mFilterList==null||mFilterList.size()<1) {
						 refreshListView.setVisibility(View.GONE);
						 firstToolTipTv.setText(R.string.sNoInformation);
						 noResultView.setVisibility(View.VISIBLE);
					}else
					{
						refreshListView.setVisibility(View.VISIBLE);
						noResultView.setVisibility(View.GONE);
					}
					// Here count is the running total. For example, a first page of 12 rows gives
					// 12, which is below 20, so the no-more-data footer appears at once.
					count=mAllList.size();
					if(count<20){
						addFooterView(mActivity.getString(R.string.sNoMoreData));
					}
					 break;
				case LOAD_MORE_ONLINE_DATA:
					isLoadingMore=false;
					loadingBar.setVisibility(View.GONE);
					refreshListView.setVisibility(View.VISIBLE);
					mAllList.addAll(mLoadList);
					mFilterList = FilterLogic.filterTicket(mAllList, filterBean);
					mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
					refreshListView.onRefreshComplete();
					count=mAllList.size();
					break;
				// No offline map: the admin and province at the map center replace the filter's
				// adminId, and the online search starts from mHandler's thread.
				case INIT_DATA:
					adminId=JniMethods.GetAdminIdByMapCenter();
					provinceId=JniMethods.GetProvinceIdByMapCenter();
					count=0;
					loadOnlineData();
					break;
				// Hides the spinner and shows the retry view; rows already in the adapter are left
				// as they are.
				case LOAD_FAILED:
					isLoadingMore=false;
					 loadingBar.setVisibility(View.GONE);
					 loadFailView.setVisibility(View.VISIBLE);
					break;
				 default:
					 break;

				 }
			 }
	 };
	 
		private int requestLanguage;
	 
	
	private int sortType=0;
	/**
	 * Wires the list, the footer and the empty and fail views, and builds the adapter from the
	 * filter bean in the arguments. Pull gestures are disabled, so more pages come through the
	 * adapter's scroll callback, and the first load waits until the page is visible.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (AttractionFragmentActivity) getActivity();
		View view=inflater.inflate(com.synoria.booking.R.layout.fragment_ticket_view, container, false);
		//////////////////////pull to refresh view///////////////////
		refreshListView = (PullToRefreshListView) view.findViewById(com.synoria.booking.R.id.refresh_list_view);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		footerView = LayoutInflater.from(mActivity).inflate(com.synoria.booking.R.layout.list_footer_view, null);
		footerView.setTag(footerTag);
		footerView.setOnClickListener(null);
		
		refreshableView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		noResultView = view.findViewById(R.id.no_result_view);
		firstToolTipTv=(TextView) view.findViewById(R.id.first_tooltip_tv);
		secondToolTipTv=(TextView) view.findViewById(R.id.second_tooltip_tv);
		
		// getArguments() and its "filterBean" entry are dereferenced without null checks.
		filterBean=(FilterConditionBean) getArguments().getSerializable("filterBean");
		mPoint=filterBean.getmPoint();
		adminId=filterBean.getSelectAdmin()==null?0:filterBean.getSelectAdmin().m_nAdminId;
		mAdapter=new TicketAdapter(mActivity, mAdapterList,filterBean,POITYPE.TOURIST_ATTRACTION,getString(R.string.sVisit));
		mAdapter.setCallback(callback);
		mAdapter.setListView(refreshableView);
		refreshListView.setAdapter(mAdapter);
		loadingBar = (ProgressBar) view.findViewById(R.id.progress_img);
		loadFailView=view.findViewById(com.synoria.booking.R.id.layout_fail);
		loadFailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadFailView.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				// Retries without resetting paging, so an online retry with begin above 0 is
				// treated as a later page.
				initData(false, false,false);
				
			}
		});
		return view;
	}
	/**
	 * The flag is read each time a query is built, so it should be set before the first load.
	 */
	public void setIsTodoFragment(boolean isTodo){
		this.isTodo=isTodo;
	}
	/**
	 * Shows footerView with the given text. Callers here always pass a non-null string, which the
	 * equals test below needs.
	 */
	private void addFooterView(String txt){
		View footer = refreshableView.findViewWithTag(footerTag);
		if(footer==null){
			refreshableView.addFooterView(footerView);
		}
	final	TextView textView=(TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
		if(txt!=null){
			textView.setText(txt);
		}
		// Only the reload text makes the footer a button that restarts loading; any other text
		// removes the listener.
		if(txt.equals(SynoriaApplication.getInstance().getApplicationContext().getString(R.string.sReload))){
			footerView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					textView.setText(getString(R.string.sLoading));
					initData(false, false,false);
				}
			});
		}
		else
		  footerView.setOnClickListener(null);
	}
	/**
	 * Lazy first load when the page becomes visible. The isVisible() check keeps it from running
	 * before the view exists, and onActivityCreated covers the case where the hint arrived first.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if(!isLoad&&isVisibleToUser&&isVisible()){
			initData(false, false,false);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loads here when the page was already marked visible before its view was created.
		if(!isLoad&&getUserVisibleHint()){
			
			initData(false, false,false);
		}
	}

	/**
	 * Starts a first-page load: it bumps generation, hides the list behind the spinner and queues
	 * the fetch on zorroHandler. isCenterChange clears rows and paging first. isResetSort and
	 * isResetNearBy only matter when the worker finds an offline map, where they put the sort back
	 * to 0 or to nearby (6).
	 */
	private void initData(boolean isCenterChange,boolean isResetSort,boolean isResetNearBy) {
		generation++;
		final int gen = generation;
		// Drops queued results, and any delayed pull-up load, left over from the previous
		// generation.
		mHandler.removeCallbacksAndMessages(null);
		isLoadingMore=false;
		this.isResetSort=isResetSort;
		this.isResetNearBy=isResetNearBy;
		loadingBar.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		refreshListView.setVisibility(View.GONE);
		isLoad=true;

		// Only a center change resets the rows and paging here. Other callers either reset
		// beforehand or continue from the current offsets.
		if(isCenterChange){
			mAllList.clear();
			range=0;
			count=0;
			begin = 0;
			end = 20;
		}
		
		 
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// A newer initData has started since this was queued, so this run is skipped.
				if (gen != generation) {
					return;
				}
				// Offline or online is decided afresh on every load, from the package under the
				// current map center.
				int packageId = CTopWnd.GetMapCenterPackageId();
				hasOfflineMap = DownloadMapUtils.isMapDownloaded(packageId);
				if(hasOfflineMap){
					// A sort reset selects nearby (6) or popular (0) and updates the host's sort
					// buttons, but only when the type actually changes.
					if(isResetSort){
						if(isResetNearBy){
							if(sortType!=6){
								sortType=6;
								mActivity.setCurrSortType(com.synoria.booking.R.id.ll_nearby);
							}
						}else{
							if(sortType!=0){
								sortType=0;
								mActivity.setCurrSortType(com.synoria.booking.R.id.ll_popular);
							}
						}
					}
					 if(mPoint==null){
						 mPoint=CTopWnd.GetPosition();
					 }
					 int dataType = POITYPE.TOURIST_ATTRACTION;
					 if(isTodo){
						 dataType=POITYPE.TOURIST_ViatorAttraction;
					 }
					 RecommendPOIBean[] list;
					 // sortType 0 and 5 page through the sorted list in modes 1 and 2. Any other
					 // value is a nearby search, which uses mPoint and range and ignores begin and
					 // end.
					 if(sortType==0){
						 list = CTopWnd.GetRecommendPOIsByTypeSorted(dataType,1, begin, end,adminId);
						 begin+=list == null ? 0 :list.length;
						 end=begin+20;
					 }else if(sortType==0X05){
						 list = CTopWnd.GetRecommendPOIsByTypeSorted(dataType,2, begin, end,adminId);
						 begin+=list == null ? 0 :list.length;
						 end=begin+20;
					 }else{
						 list = CTopWnd.GetRecommendPOIsByType(dataType, mPoint.x, mPoint.y, range);
						 range = CTopWnd.GetLastNearbySearchRange();
					 }
					 // A non-empty page becomes mLoadList and goes to INIT_DATA_LIST; a null or
					 // empty result sends NO_DATA.
					 if (list != null && list.length > 0) {
						 count=list.length;
						 mLoadList = new ArrayList<RecommendPOIBean>(Arrays.asList(list));
						 mHandler.sendEmptyMessage(INIT_DATA_LIST);
					 }else {
						 count=0;
						 mHandler.sendEmptyMessage(NO_DATA);
					 }
				}else{
					mHandler.sendEmptyMessage(INIT_DATA);
				}
			}
		});
	}
	
	
	private void loadOnlineData(){
		requestLanguage=CommonTools.getRequestLanguage();
		if(isTodo){
			if(requestLanguage==4)
				requestLanguage=8;
			if(sortType==0){
				loadAttractionOnlineDataSortByReview(""+POITYPE.MatchTouristType2GuideType(todoType));
			}else if(sortType==5){
				loadAttractionOnlineDataSortByRank(""+POITYPE.MatchTouristType2GuideType(todoType));
			}else if(sortType==6){
				loadAttractionOnlineDate(""+todoType);
			}else{
				loadAttractionOnlineDate(""+todoType);
			}
		}else{
			if(sortType==0){
				loadAttractionOnlineDataSortByReview(""+POITYPE.MatchTouristType2GuideType(types));
			}else if(sortType==5){
				loadAttractionOnlineDataSortByRank(""+POITYPE.MatchTouristType2GuideType(types));
			}else if(sortType==6){
				loadAttractionOnlineDate(""+types);
			}else{
				loadAttractionOnlineDate(""+types);
			}
		}
	}
	
	/**
	 * Fetches the next page on zorroHandler for the current generation. It sends LOAD_MORE_DATA or
	 * NO_MORE_DATA offline, or reuses the online search, whose begin above 0 turns its result into
	 * a later page.
	 */
	private void loadMoreData() {
		final int gen = generation;
		CommonApplication.zorroHandler.post(new Runnable() {

			@Override
			public void run() {
				if (gen != generation) {
					return;
				}

				if (hasOfflineMap) {
					// nearby search stops once nothing was found or the range reached its limit
					if((count==0||range>=50)&&sortType!=0&&sortType!=0X05){
						mHandler.sendEmptyMessage(NO_MORE_DATA);
						return;
					}
					 int dataType = POITYPE.TOURIST_ATTRACTION;
					 if(isTodo){
						 dataType=POITYPE.TOURIST_ViatorAttraction;
					 }
					 RecommendPOIBean[] list;
					 if(sortType==0){
						 // Same query as in initData, continuing from the begin and end that the
						 // previous page left behind.
						 list = CTopWnd.GetRecommendPOIsByTypeSorted(dataType,1, begin, end,adminId);
						 begin+=list == null ? 0 :list.length;
						 end=begin+20;
					 }else if(sortType==0X05){
						 list = CTopWnd.GetRecommendPOIsByTypeSorted(dataType,2, begin, end,adminId);
						 begin+=list == null ? 0 :list.length;
						 end=begin+20;
					 }else{
						 list = CTopWnd.GetRecommendPOIsByType(dataType, mPoint.x, mPoint.y, range);
						 range = CTopWnd.GetLastNearbySearchRange();
					 }
					if (list != null && list.length > 0) {
						count=list.length;
						mLoadList = new ArrayList<RecommendPOIBean>(Arrays.asList(list));
						mHandler.sendEmptyMessage(LOAD_MORE_DATA);
					} else {
						count=0;
						mHandler.sendEmptyMessage(NO_MORE_DATA);
					}}
				else {
					loadOnlineData();
				}
			}});
				
			}
	
	/**
	 * Online around search for 20 rows from begin, within range of mlatlngPoing. Whether the
	 * result is a first or a later page depends on whether begin is 0.
	 */
	private void loadAttractionOnlineDate(String typeIds){
		
		range = 50000.0F;

		Debuglog.i("!!!@@@", "loadOnlineDate");
		final int gen = generation;
		OnlineMapLogic.getInstance().asyncSearchByRecommAround(typeIds, mlatlngPoing.dlat,
				mlatlngPoing.dlng, range, begin, 20, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {

					@Override
					public void onSuccess(Object response, boolean isSucc) {
						// Drops a response that belongs to a load superseded by a newer initData.
						if (gen != generation) {
							return;
						}
						if (isSucc) {
							if (response != null && response instanceof BasePoiSearcBean) {
								BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
								if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
									OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
									List<PoiBean> poilist = onlineObjBean.getPoilist();
									List<Object> guidelist = onlineObjBean.getGuidelist();
									// Server POIs and guide entries are merged into
									// RecommendPOIBean rows for the adapter.
									mLoadList = PoiUtils.getRecommendBeanByPoiGuideList(poilist,guidelist);
									if(mLoadList!=null&&mLoadList.size()>0){
										if(begin==0)
											mHandler.sendEmptyMessage(INIT_ONLINE_DATA_LIST);
										else
											mHandler.sendEmptyMessage(LOAD_MORE_ONLINE_DATA);
									}else{
										if(begin==0)
											mHandler.sendEmptyMessage(NO_DATA);
										else
											mHandler.sendEmptyMessage(NO_MORE_DATA);
									}
								}else{
									if(begin==0)
										mHandler.sendEmptyMessage(NO_DATA);
									else
										mHandler.sendEmptyMessage(NO_MORE_DATA);
								}
								// Advanced only after the message is chosen, so the begin==0 tests
								// above see the offset this request used.
								begin+=mLoadList==null?0:mLoadList.size();
							}else{
								if(begin==0)
									mHandler.sendEmptyMessage(NO_DATA);
								else
									mHandler.sendEmptyMessage(NO_MORE_DATA);
							}
						}else{
							// A response that reports failure is treated like a network failure.
							mHandler.sendEmptyMessage(LOAD_FAILED);
						}
					}
					@Override
					public void onFailure(Exception exception, String result) {
						if (gen != generation) {
							return;
						}
						mHandler.sendEmptyMessage(LOAD_FAILED);
					}
				});
	}
	
	/**
	 * Online search ordered by review within provinceId, 20 rows from begin, with the same
	 * first-or-later-page routing as the around search.
	 */
	private void loadAttractionOnlineDataSortByReview(String typeIds){
		final int gen = generation;
		OnlineMapLogic.getInstance().asyncSearchSortByReview(typeIds, provinceId, begin, 20, true, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
			
			@Override
			public void onSuccess(Object response, boolean isSucc) {
				if (gen != generation) {
					return;
				}
				// Failure and success are tested separately; a false flag sends LOAD_FAILED and
				// nothing else.
				if (!isSucc) {
					mHandler.sendEmptyMessage(LOAD_FAILED);
				}
				if (isSucc) {
					Debuglog.i("!!@@", "response" + response.toString());
					if (response != null && response instanceof BasePoiSearcBean) {
						BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
						if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
							OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
							List<PoiBean> poilist = onlineObjBean.getPoilist();
							List<Object> guidelist = onlineObjBean.getGuidelist();
							mLoadList = PoiUtils.getRecommendBeanByPoiGuideList(poilist,guidelist);
							if(mLoadList!=null&&mLoadList.size()>0){
								if(begin==0)
									mHandler.sendEmptyMessage(INIT_ONLINE_DATA_LIST);
								else
									mHandler.sendEmptyMessage(LOAD_MORE_ONLINE_DATA);
							}else{
								if(begin==0)
									mHandler.sendEmptyMessage(NO_DATA);
								else
									mHandler.sendEmptyMessage(NO_MORE_DATA);
							}
						}else{
							if(begin==0)
								mHandler.sendEmptyMessage(NO_DATA);
							else
								mHandler.sendEmptyMessage(NO_MORE_DATA);
						}
						begin+=mLoadList==null?0:mLoadList.size();
					}else{
						if(begin==0)
							mHandler.sendEmptyMessage(NO_DATA);
						else
							mHandler.sendEmptyMessage(NO_MORE_DATA);
					}
				}
			}
			
			@Override
			public void onFailure(Exception exception, String result) {
				if (gen != generation) {
					return;
				}
				Debuglog.i("!!@@", "response onFailure-->" + result);
				mHandler.sendEmptyMessage(LOAD_FAILED);
			}
		});
	}
	
	/**
	 * Online search ordered by rank within provinceId, otherwise the same as the review search.
	 */
	private void loadAttractionOnlineDataSortByRank(String typeIds){
		final int gen = generation;
		OnlineMapLogic.getInstance().asyncSearchSortByRank(typeIds, provinceId, begin, 20, true, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
			
			@Override
			public void onSuccess(Object response, boolean isSucc) {
				if (gen != generation) {
					return;
				}
				if (!isSucc) {
					mHandler.sendEmptyMessage(LOAD_FAILED);
				}
				if (isSucc) {
					Debuglog.i("!!@@", "response" + response.toString());
					if (response != null && response instanceof BasePoiSearcBean) {
						BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
						if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
							OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
							List<PoiBean> poilist = onlineObjBean.getPoilist();
							List<Object> guidelist = onlineObjBean.getGuidelist();
							mLoadList = PoiUtils.getRecommendBeanByPoiGuideList(poilist,guidelist);
							if(mLoadList!=null&&mLoadList.size()>0){
								if(begin==0)
									mHandler.sendEmptyMessage(INIT_ONLINE_DATA_LIST);
								else
									mHandler.sendEmptyMessage(LOAD_MORE_ONLINE_DATA);
							}else{
								if(begin==0)
									mHandler.sendEmptyMessage(NO_DATA);
								else
									mHandler.sendEmptyMessage(NO_MORE_DATA);
							}
						}else{
							if(begin==0)
								mHandler.sendEmptyMessage(NO_DATA);
							else
								mHandler.sendEmptyMessage(NO_MORE_DATA);
						}
						begin+=mLoadList==null?0:mLoadList.size();
					}else{
						if(begin==0)
							mHandler.sendEmptyMessage(NO_DATA);
						else
							mHandler.sendEmptyMessage(NO_MORE_DATA);
					}
				}
			}
			
			@Override
			public void onFailure(Exception exception, String result) {
				if (gen != generation) {
					return;
				}
				Debuglog.i("!!@@", "response onFailure-->" + result);
				mHandler.sendEmptyMessage(LOAD_FAILED);
			}
		});
	}
	

		
	/**
	 * Applies a new filter. A center change, or an admin change under sortType 0 or 5, triggers a
	 * full reload. Any other change re-filters the rows already in mAllList without fetching.
	 */
	public void filter(FilterConditionBean bean) {
		if (bean == null) {
			return;
		}
		this.filterBean=bean;
		adminId=filterBean.getSelectAdmin()==null?0:filterBean.getSelectAdmin().m_nAdminId;
		// Takes the new center point; it reloads only after the first load, otherwise the lazy
		// first load will use it.
		if(filterBean.isCenterChange()){
		mPoint = filterBean.getmPoint();
			if(isLoad)
		initData(true,true,false);
		return;
		}
		// Sorted queries are scoped by adminId, so a new admin needs fresh pages.
		if((sortType==0||sortType==0X05)&&filterBean.isAdminChange()){
			initData(true, false,false);
			return;
		}
		mFilterList = FilterLogic.filterTicket(mAllList, bean); 
		if (mFilterList != null && mFilterList.size() > 0) {					
			// With an offline map, sort with the unchanged sortType takes the local path: it
			// re-sorts mFilterList and shows it without reloading.
			if (hasOfflineMap)
				sort(sortType);	
			else
				mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
			 refreshListView.setVisibility(View.VISIBLE);
			 noResultView.setVisibility(View.GONE);
		} else {
			// Before the first load, an empty result changes nothing on screen.
			if (isLoad) {
				firstToolTipTv.setText(R.string.sNoInformation);
				secondToolTipTv.setText(R.string.sTryAnotherPOI);
				noResultView.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
			}
		}

	}

	/**
	 * Changes the order. Offline, moving between 0 and 5, or between that pair and any nearby
	 * type, reloads from scratch, because those orders come from different queries. Other changes
	 * re-sort mFilterList locally. Online, it always resets paging and reloads.
	 */
	public void sort(int type) {
		isScrollBottom=false;
		isLoadingMore=false;
		if (hasOfflineMap) {
			// For example, sortType 0 to type 5 reloads, and 6 to 6 re-sorts locally.
			if((sortType==0&&type==0X05)||(sortType==0X05&&type==0)||((sortType==0||sortType==0X05)&&(type!=0&&type!=0X05))||((type==0||type==0X05)&&(sortType!=0&&sortType!=0X05)))
			{
				sortType=type;
				initData(true, false,false);
			}else{
				sortType = type;
				if (mFilterList != null && mFilterList.size() > 0) {
					if(mPoint==null){
						mPoint=CTopWnd.GetPosition();
					}
					 PoiLogic.getInstance().sortAttraction(type, mFilterList, mPoint);
									
					 mAdapter.addDatas(mFilterList, false,filterBean,mPoint);
					 refreshListView.setSelection(0);
				}
			}
			 }else{
				// Online, the reset flag passed below only takes effect if the worker now finds an
				// offline map; in that case it puts the sort back to 0.
				mAllList.clear();
				range=0;
				count=0;
				begin = 0;
				end = 20;
				sortType=type;
				initData(false, true,false);
			}
	}
	
	@Override
	public void onPullDownToRefresh( final PullToRefreshBase<ListView> refreshView) {

	}
	
	/**
	 * Pull-up paging runs after a 500 ms delay through mHandler, so an initData in between cancels
	 * it.
	 */
	@Override
	public void onPullUpToRefresh( final PullToRefreshBase<ListView> refreshView) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadMoreData();
			}
		}, 500);

	}

	/**
	 * Reloads from the first page with the current sort. Offline, it uses a center-change reset;
	 * online, it clears paging here and passes the sort-reset flag.
	 */
	public void resetData(){
		isScrollBottom=false;
		isLoadingMore=false;
		if(hasOfflineMap){
			initData(true, false,false);
		}else{
			mAllList.clear();
			range=0;
			count=0;
			begin = 0;
			end = 20;
			initData(false, true,false);
		}
	}

	/**
	 * Shows every fetched row (mAllList, not only the filtered rows) on the map, together with the
	 * filter and whether the current sort is a nearby kind.
	 */
	public void jumpToMap() {
		int dataType = POITYPE.TOURIST_ATTRACTION;
		if(isTodo){
			dataType=POITYPE.TOURIST_ViatorAttraction;
		}
		MapLogic.showRecomPoiOnMapWithFilter(mAllList, mActivity, dataType, Constant.isNearbyKindSort(sortType),filterBean);
	}
	/**
	 * Adopts the bean's point and admin and always reloads. With an offline map, the sort switches
	 * to nearby (6).
	 */
	public void setNearBy(FilterConditionBean bean) {
		filterBean=bean;
		adminId=filterBean.getSelectAdmin()==null?0:filterBean.getSelectAdmin().m_nAdminId;

		mPoint=filterBean.getmPoint();
		initData(true, true,true);
	}
	/**
	 * Moves the reference point to the current position, and reloads only if the first load has
	 * already happened.
	 */
	public void flushData() {
		mPoint=CTopWnd.GetPosition();
			if(isLoad){
				resetData();
			}
	}
	
}
