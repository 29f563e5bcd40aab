/*
 * Loads recommended trip or travel-book entries and shows them in a list, together with a loading
 * bar, an empty-result view and a footer. initData posts a native query to
 * CommonApplication.zorroHandler, which sends the result back to mHandler as INIT_DATA_LIST or
 * NO_DATA. When flagType is 1, each batch is sorted around mPoint, appended to mAllList and
 * filtered with filterBean; sort and filter later reorder or refilter that collected list.
 * setFlagType must be called before onCreateView, because flagType chooses the adapter and the
 * mode.
 */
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
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.map.TripFragmentActivity;
import com.synoria.map.adapters.TripTravelBookListAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.FilterLogic;
import com.synoria.map.logics.PoiLogic;
import com.dorlanor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendsFragment extends Fragment {
	
	private boolean isTrip=false;
	private ListView listView;
	private List<RecommendPOIBean> mAdapterList=new ArrayList<RecommendPOIBean>();
	private List<RecommendPOIBean> mLoadList;
	private List<RecommendPOIBean> mFilterList;
	private TripTravelBookListAdapter mAdapter;
	private String footerTag = "footerview";
	private View footerView;
	/**
	 * Message codes that the background fetch sends to mHandler.
	 */
	private final int INIT_DATA_LIST=1;
	private final int NO_DATA=2;
	/**
	 * 1 selects trip mode, which queries by position; any other value queries travel books
	 * instead.
	 */
	private int flagType;
	private TripFragmentActivity mActivity;
	/**
	 * Set as soon as the first load starts, so that setUserVisibleHint and onActivityCreated don't
	 * both start a load. filter also checks it before it reloads or shows the empty state.
	 */
	private boolean isLoad;
	private FilterConditionBean filterBean;
	private MPoint mPoint;
	private View noResultView;
	private TextView firstToolTipTv;
	private TextView secondToolTipTv;
	private ProgressBar loadingBar;
	public void setFlagType(int flagType) {
		this.flagType = flagType;
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA_LIST:
				mLoadList = (List<RecommendPOIBean>) msg.obj;
				loadingBar.setVisibility(View.GONE);
				noResultView.setVisibility(View.GONE);
				// Only the new batch is sorted before it is appended. mAllList keeps growing
				// across loads until initData(true) clears it.
				if (flagType==1) {
					// With no center from filterBean, the current position from CTopWnd is used
					// and kept for later sorts.
					if (mPoint==null) {
						mPoint=CTopWnd.GetPosition();
					}
					PoiLogic.getInstance().sortTrip(sortType, mLoadList, mPoint);
					mAllList.addAll(mLoadList);
					mFilterList=FilterLogic.filterTrip(mAllList, filterBean);
					mAdapter.addDatas(mFilterList, filterBean,mPoint);
					noResultView.setVisibility(View.GONE);
					if (mFilterList != null && mFilterList.size() >= 1) {
						listView.setVisibility(View.VISIBLE);
						noResultView.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						firstToolTipTv.setText(R.string.sNoInformation);
						noResultView.setVisibility(View.VISIBLE);
					}
				} else {
					if (mLoadList == null || mLoadList.size() <= 0) {
						noResultView.setVisibility(View.VISIBLE);
					} else {
						noResultView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					mAdapter.addDatas(mLoadList, filterBean, null);
				}
				// The footer is added once data arrives. The check on getActivity covers a message
				// that is handled after the fragment has detached.
				int textId = R.string.sNoMoreData;
				if (getActivity() != null) {
					String content = getActivity().getString(textId);
					addFooterView(content);
				}
				break;
			case NO_DATA:
				loadingBar.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				firstToolTipTv.setText(R.string.sNoInformation);
				noResultView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Trip results collected across loads. filter works on this list, so changing filter
	 * conditions needs no refetch.
	 */
	private ArrayList<RecommendPOIBean> mAllList;

	public FriendsFragment() {
		isTrip = false;
		mAllList = new ArrayList<RecommendPOIBean>();
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(com.synoria.booking.R.layout.fragment_list_view, container, false);
		listView=(ListView) view.findViewById(com.synoria.booking.R.id.listView);
		noResultView = view.findViewById(R.id.no_result_view);
		firstToolTipTv = (TextView) view.findViewById(R.id.first_tooltip_tv);
		secondToolTipTv = (TextView) view.findViewById(R.id.second_tooltip_tv);
		// Trip mode reads "filterBean" from getArguments(), so the arguments must be set in that
		// mode.
		if (flagType==1) {
			mActivity=(TripFragmentActivity) getActivity();
			filterBean = (FilterConditionBean) getArguments().getSerializable("filterBean");
			if (filterBean!=null) {
				mPoint=filterBean.getmPoint();
			}
			isTrip=true;
			mAdapter=new TripTravelBookListAdapter(mActivity, mAdapterList, filterBean,getString(R.string.sFriends));
			mAdapter.setTrip(true);
			listView.setAdapter(mAdapter);
		}else {
			isTrip=false;
			mAdapter=new TripTravelBookListAdapter(getActivity(), mAllList, filterBean,getString(R.string.sFriends));
			listView.setAdapter(mAdapter);
		}
		// The tag lets addFooterView find a footer already attached to the list, so it is inflated
		// only once here.
		footerView = LayoutInflater.from(getActivity()).inflate(com.synoria.booking.R.layout.list_footer_view, null);
		footerView.setTag(footerTag);
		footerView.setOnClickListener(null);
		loadingBar = (ProgressBar)view.findViewById(R.id.progress_img);
		return view;
	}

	// 添加FooterView，在listView里
	private void addFooterView(String content) {
		// Without this lookup, every data message would attach another copy of the footer.
		View view = listView.findViewWithTag(footerTag);
		if (view == null) {
			listView.addFooterView(footerView);
		}
		TextView footerTextView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
		if (content != null) {
			footerTextView.setText(content);
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view exists, so an early hint starts nothing.
		// onActivityCreated then starts the load once the views exist.
		if (!isLoad&&isVisibleToUser&&isVisible()) {
			initData(false);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isLoad&&getUserVisibleHint()) {
			initData(false);
		}
	}
	private int sortType=0;
	/**
	 * isCenterChange set to true drops the collected results. In trip mode it also resets a
	 * non-zero sort back to 0 and tells the activity to highlight ll_popular, so the list and the
	 * sort control stay in step.
	 */
	private void initData(final boolean isCenterChange) {
		loadingBar.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		isLoad=true;
		if (isCenterChange) {
			mAllList.clear();
			if (flagType==1&&sortType!=0) {
				sortType=0;
				mActivity.setCurrSortType(com.synoria.booking.R.id.ll_popular);
			}
		}
		// The fetch runs on zorroHandler. The new list is passed in the message, so
		// handleMessage on mHandler's thread reads that batch.
		CommonApplication.zorroHandler.post(new Runnable() {
			
			@Override
			public void run() {
				RecommendPOIBean[] nTempList = null;
				if (flagType==1) {
					if (mPoint==null) {
						mPoint=CTopWnd.GetPosition();
					}
					// Falls back to the device position when neither the arguments nor a filter
					// supplied a center.
					nTempList = CTopWnd.GetTripsByPageType(mPoint.x, mPoint.y, 4);
				}else {
					nTempList = CTopWnd.GetTravelbookByPageType(5);
				}
				if(nTempList != null){
					// Copies the fixed-size Arrays.asList view into an ArrayList before handing it
					// to the UI thread.
					List<RecommendPOIBean> nLoadList = new ArrayList<RecommendPOIBean>(Arrays.asList(nTempList));
					mHandler.obtainMessage(INIT_DATA_LIST, nLoadList).sendToTarget();
				}else {
					mHandler.sendEmptyMessage(NO_DATA);
				}
			}
		});
	}
	/**
	 * The new sortType is stored even when there is nothing to sort, so the next loaded batch is
	 * sorted by it. The filtered list is reordered in place and the view scrolls back to the top.
	 */
	public void sort(int sortType) {
		this.sortType=sortType;
		if (mFilterList!=null&&mFilterList.size()>0) {
			if (mPoint==null) {
				mPoint=CTopWnd.GetPosition();
			}
			PoiLogic.getInstance().sortTrip(sortType, mFilterList, mPoint);
			mAdapter.addDatas(mFilterList, filterBean,mPoint);
			listView.setSelection(0);
		}
	}
	/**
	 * A filter that moves the center triggers a full reload, but only after a first load; before
	 * that, the stored bean and point are used when loading starts. Any other filter change reruns
	 * FilterLogic.filterTrip on mAllList and reapplies the current sortType.
	 */
	public void filter(FilterConditionBean filterBean) {
		if (filterBean!=null) {
			this.filterBean=filterBean;
			if (this.filterBean.isCenterChange()) {
				mPoint=this.filterBean.getmPoint();
				if (isLoad) {
					initData(true);
				}
			}else {
				mFilterList=FilterLogic.filterTrip(mAllList, filterBean);
				if (mFilterList!=null&&mFilterList.size()>0) {
					sort(sortType);
					listView.setVisibility(View.VISIBLE);
					noResultView.setVisibility(View.GONE);
				} else {
					// The no-search-result state appears only once data has been requested, so a
					// fragment that has not loaded yet doesn't show it.
					if (isLoad) {
						firstToolTipTv.setText(R.string.sNoSearchResult);
						secondToolTipTv.setText(R.string.sTryAnotherPOI);
						noResultView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						mAdapter.addDatas(mFilterList, this.filterBean,mPoint);
					}
				}
			}
		}
	}

	/**
	 * Refetches from scratch: clears collected results and resets the trip sort, as in the
	 * center-change case.
	 */
	public void resetData() {
		initData(true);
	}
}
