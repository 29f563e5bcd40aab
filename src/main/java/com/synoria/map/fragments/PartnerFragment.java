/*
 * Shows a list of recommended places fetched from CTopWnd in one of two modes chosen by flagType:
 * mode 1 loads trips around a point, then filters them with FilterLogic and sorts them with
 * PoiLogic, while any other value loads a fixed travel-book page unfiltered. initData posts the
 * fetch to CommonApplication.zorroHandler, which hands the array back to mHandler as an
 * INIT_DATA_LIST or NO_DATA message; handleMessage then updates the list, loading bar and empty
 * view. isLoad records that a load has started, so visibility callbacks don't start another.
 * setFlagType must be called before onCreateView, which reads flagType.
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

public class PartnerFragment extends Fragment {
	private boolean isTrip = false;
	private List<RecommendPOIBean> mAdapterList = new ArrayList<RecommendPOIBean>();
	private View footerView;
	private ListView listView;
	private TripFragmentActivity mActivity;
	/**
	 * 1 selects trip mode, which needs a TripFragmentActivity host and a "filterBean" argument;
	 * any other value selects travel-book mode.
	 */
	private int flagType;
	private TextView firstToolTipTv, secondToolTipTv;
	private TripTravelBookListAdapter mAdapter;
	private List<RecommendPOIBean> mFilterList;
	private FilterConditionBean filterBean;
	private String footerTag = "footerview";
	private ProgressBar loadingBar;
	/**
	 * Set in initData and cleared only when a result arrives after detach, so later visibility
	 * changes don't refetch.
	 */
	private boolean isLoad;
	private View noResultView;
	private final int INIT_DATA_LIST = 1;
	private final int NO_DATA = 2;

	private List<RecommendPOIBean> mLoadList;
    private MPoint mPoint;
    
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
			if (getActivity() == null) {
				// Detached before the result arrived; load again when shown next time.
				isLoad = false;
				return;
			}
			switch (msg.what) {
			case INIT_DATA_LIST:
				// The object is the fresh ArrayList built in the posted runnable, so sorting it in
				// place touches only this batch.
				mLoadList = (List<RecommendPOIBean>) msg.obj;
				loadingBar.setVisibility(View.GONE);
				noResultView.setVisibility(View.GONE);
				
				if (flagType == 1) {
					if(mPoint == null)
						mPoint = CTopWnd.GetPosition();
					// Uses the sort chosen earlier, e.g. sort(2) called before data arrived is
					// applied here to the new batch.
					PoiLogic.getInstance().sortTrip(sortType, mLoadList, mPoint);
					
					// Batches pile up in mAllList until initData(true) clears it, so filtering
					// sees every batch loaded since the last reset.
					mAllList.addAll(mLoadList);
					mFilterList = FilterLogic.filterTrip(mAllList, filterBean);
					mAdapter.addDatas(mFilterList, filterBean, mPoint);
					noResultView.setVisibility(View.GONE);
		        	if (mFilterList != null && mFilterList.size() >= 1) {
		        		listView.setVisibility(View.VISIBLE);
		        		noResultView.setVisibility(View.GONE);
					}else{
		        		listView.setVisibility(View.GONE);
		        		firstToolTipTv.setText(R.string.sNoInformation);
		        		noResultView.setVisibility(View.VISIBLE);
		        	}
				}else {
					// An empty array comes here rather than NO_DATA, which only covers a null
					// array.
					if(mLoadList!= null && mLoadList.size() > 0){
						noResultView.setVisibility(View.GONE);
		        		listView.setVisibility(View.VISIBLE);
		        	}else{
		        		noResultView.setVisibility(View.VISIBLE);
		        	}
					
					mAdapter.addDatas(mLoadList, filterBean, null);
				}
				// Runs on every successful load, so addFooterView must tolerate being called
				// repeatedly.
				addFooterView(getActivity().getString(R.string.sNoMoreData));
				break;
			case NO_DATA:
				loadingBar.setVisibility(View.GONE);
	        	listView.setVisibility(View.GONE);
				firstToolTipTv.setText(R.string.sNoInformation);
				noResultView.setVisibility(View.VISIBLE);
				break;
			}
		}
    };
	
	
	public void setFlagType(int flagType) {
		this.flagType = flagType;
	}

	public PartnerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.synoria.booking.R.layout.fragment_list_view, container, false);
		listView = (ListView) view.findViewById(com.synoria.booking.R.id.listView);
		noResultView = view.findViewById(R.id.no_result_view);
		firstToolTipTv = (TextView) view.findViewById(R.id.first_tooltip_tv);
		secondToolTipTv = (TextView) view.findViewById(R.id.second_tooltip_tv);
		
		if (flagType == 1) {
			mActivity = (TripFragmentActivity) getActivity();
			// getArguments() is dereferenced directly, so trip mode needs arguments set before the
			// view is created.
			filterBean = (FilterConditionBean) getArguments().getSerializable("filterBean");
			if (filterBean != null) {
				mPoint= filterBean.getmPoint();
			}
			isTrip = true;
			mAdapter = new TripTravelBookListAdapter(mActivity, mAdapterList,filterBean, this.getString(R.string.sPartners));
			mAdapter.setTrip(true);
			listView.setAdapter(mAdapter);
		} else {
			isTrip = false;
			mAdapter = new TripTravelBookListAdapter(getActivity(), mAllList, filterBean,this.getString(R.string.sPartners));
			listView.setAdapter(mAdapter);
		}
		
		// Only inflated here; it is attached to the list on the first successful load.
		footerView = LayoutInflater.from(getActivity()).inflate(com.synoria.booking.R.layout.list_footer_view, null);
		footerView.setTag(footerTag);
		footerView.setOnClickListener(null);
		loadingBar=(ProgressBar) view.findViewById(R.id.progress_img);
		return view;
	}

	
	
	private void addFooterView(String text) {
		// The tag check keeps repeated loads from adding the footer twice.
		View findView = listView.findViewWithTag(footerTag);
		if (findView == null) {
			listView.addFooterView(footerView);
		}
		
		TextView moreTv = (TextView)footerView.findViewById(com.synoria.booking.R.id.more_text);
		// A null text keeps whatever the footer already shows.
		if (text != null) {
			moreTv.setText(text);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() keeps this from loading before onCreateView has set the views initData
		// touches.
		if (isLoad == false && isVisibleToUser && isVisible()) {
			initData(false);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already marked visible when its activity is created, since
        // setUserVisibleHint may have fired too early to load.
        if (isLoad == false && getUserVisibleHint()) {
        	initData(false);
		}
	}
	private void initData(boolean isCenterChange){
		loadingBar.setVisibility(View.VISIBLE);
		noResultView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		isLoad = true;
		
		if(isCenterChange){
			mAllList.clear();
			// A reload resets a non-default trip sort to 0 and tells the activity to highlight the
			// matching option, e.g. sortType 2 becomes 0.
			if (flagType==1&&sortType!=0) {
				sortType = 0;
				mActivity.setCurrSortType(com.synoria.booking.R.id.ll_popular);
			}
		}
		
		CommonApplication.zorroHandler.post(new Runnable() {
			@Override
			public void run() {
				RecommendPOIBean[] loadList = null;
				if (flagType == 1) {
					if (mPoint == null) {
						mPoint = CTopWnd.GetPosition();
					}
					// A missing point falls back to the current position, and the result is stored
					// in mPoint for later sorting.
					loadList = CTopWnd.GetTripsByPageType(mPoint.x, mPoint.y,3);
				}else {
					loadList = CTopWnd.GetTravelbookByPageType(4);
				}
				
				if(loadList!=null){
					mHandler.obtainMessage(INIT_DATA_LIST, new ArrayList<RecommendPOIBean>(Arrays.asList(loadList))).sendToTarget();
				}else{
					mHandler.sendEmptyMessage(NO_DATA);
				}
			}
		});
	}
	/**
	 * Stays empty until a trip load succeeds and is used as the source for filtering.
	 */
	private ArrayList<RecommendPOIBean> mAllList = new ArrayList<RecommendPOIBean>();
	private int sortType = 0;
	/**
	 * Sorts only the filtered list and pushes it to the adapter; with nothing to show, it just
	 * stores sortType for the next load.
	 */
	public void sort(int sortType) {
		this.sortType = sortType;
        if (mFilterList != null&&mFilterList.size()>0) {
            if(mPoint==null)
                mPoint = CTopWnd.GetPosition();
            PoiLogic.getInstance().sortTrip(sortType, mFilterList, mPoint);
            mAdapter.addDatas(mFilterList, filterBean, mPoint);
            listView.setSelection(0);
        }
	}

	public void filter(FilterConditionBean filterBean) {
		if (filterBean!=null) {
			this.filterBean = filterBean;
			// A new centre needs a refetch, but only after a first load has started; otherwise the
			// stored point is used by the pending first load.
			if (this.filterBean.isCenterChange()) {
				mPoint = this.filterBean.getmPoint();
				if (isLoad) {
					initData(true);
				}
			}else {
				// Without a centre change, the current mAllList is refiltered locally with no new
				// fetch.
				mFilterList = FilterLogic.filterTrip(mAllList, filterBean);
	            if (mFilterList != null&&mFilterList.size()>0) {
	            	sort(sortType);
	            	listView.setVisibility(View.VISIBLE);
					noResultView.setVisibility(View.GONE);
				}else if(isLoad){
					firstToolTipTv.setText(R.string.sNoSearchResult);
					secondToolTipTv.setText(R.string.sTryAnotherPOI);
	        		noResultView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
		        	mAdapter.addDatas(mFilterList, this.filterBean, mPoint);
				}
			}
		}
	}
	/**
	 * Always clears mAllList and refetches, regardless of isLoad.
	 */
	public void  resetData(){
		  initData(true);
	}

	
}
