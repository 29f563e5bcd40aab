/*
 * Shows a pull-to-refresh list of nearby photos that pages in further results as the user scrolls,
 * with a popup to re-sort the loaded photos. initData and loadData run CTopWnd fetches on
 * CommonApplication.zorroHandler and hand the results back through mHandler messages, which update
 * the adapter and the progress, empty and footer views. fRange carries the search range between
 * fetches, and each fetch replaces it with the value CTopWnd reports afterwards. The flags
 * isLoadingMore and isScrollBottom gate the adapter's scroll-to-last callback so only one page
 * load runs at a time and none runs after the end is reached. preSortPosition (0 to 4) records the
 * active sort and which popup label is highlighted.
 */
package com.synoria.map.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.NewsEditActivity;
import com.synoria.map.adapters.PhotoNearbyAdapter;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.Tools;
import com.dorlanor.R;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoNearbyFragment extends Fragment implements OnRefreshListener2<ListView>, View.OnClickListener {

	private PullToRefreshListView refreshListView;
    private ListView refreshableView;
    /**
     * Search range passed to GetOfflinePhotos; it starts at 0 and is overwritten from
     * GetLastNearbySearchRange after every fetch, and paging stops once it reaches 50.
     */
    private float fRange =0.0f;
    private Activity  mActivity;
	private View bottomView ;
    private PhotoNearbyAdapter mAdapter;
	private View noResultView;
    private View footerView;
    private ProgressBar progView;
    /**
     * addFooterView looks the footer up by this tag so it is attached to the list at most once.
     */
    private String footerTag = "footerview";
    /**
     * Called by the adapter when the last row is reached; both flags must be false, so a second
     * scroll during a load, or any scroll after NO_MORE_DATA, starts nothing.
     */
    ScrollToLastCallback callback = new ScrollToLastCallback() {
        @Override
        public void onScrollToLast(Integer pos) {
            if (!isLoadingMore && !isScrollBottom) {
                isLoadingMore = true;
                addFooterView(mActivity.getString(R.string.loading));
                loadData();
            }
        }
    };
    /**
     * Set by NO_MORE_DATA and never cleared here, so paging ends for the lifetime of this
     * fragment.
     */
    private boolean isScrollBottom = false;
    private boolean isLoadingMore = false;
	/**
	 * mList holds the first page and loadList the latest page; both are written on the
	 * zorroHandler thread and read in handleMessage.
	 */
	private List<RecommendPOIBean> mList, loadList;

	private String onlineName;
	/**
	 * Message codes sent from the background runnables to mHandler.
	 */
	private final int INIT_DATA_LIST = 1;
    private final int LOAD_DATA = 3;
    private final int NO_MORE_DATA = 4;

    
	/**
	 * Applies background fetch results to the views; the data is read from the mList and loadList
	 * fields rather than from msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA_LIST:
                    // A null or empty first page hides the list and shows the no-result view; the
                    // progress bar is hidden in both branches.
                    if (mList!=null&&mList.size()>0) {
                        refreshListView.setAdapter(mAdapter);
                        progView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                        noResultView.setVisibility(View.GONE);
                        mAdapter.setData(mList);
                    } else {
                        progView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }
                    break;
                case LOAD_DATA:
                    // Clearing the flag lets the next scroll-to-last request another page.
                    isLoadingMore = false;
                    mAdapter.addDatas(loadList);
                    refreshListView.onRefreshComplete();
                    // When a non-nearby sort is active, the merged list is returned to nearby
                    // order and the popup highlight to position 0, since the new page was appended
                    // unsorted. Example: with sort 2 active, a 10-item page is added, then all
                    // items are re-sorted with mode 0.
                    if (preSortPosition != 0) {
                        List<RecommendPOIBean> temp = mAdapter.getList();
                        reset();
                        PoiLogic.getInstance().sortPhotoNearby(temp, 0);
                        mAdapter.notifyDataSetChanged();
                        // Each change of stackFromBottom requests a new layout of the list; the
                        // pair of calls ends with it false.
                        if (!refreshableView.isStackFromBottom()) {
                            refreshableView.setStackFromBottom(true);
                        }
                        refreshableView.setStackFromBottom(false);
                    }
                    break;
                case NO_MORE_DATA:
                    // isLoadingMore stays true here too, so both guards in the callback now block
                    // further loads.
                    isScrollBottom = true;
                    addFooterView(mActivity.getString(R.string.sNoMoreData));
                    refreshListView.onRefreshComplete();
                    break;
            }
		}
	};
    
    private void addFooterView(String text) {
        // The footer is added only if not yet in the list, so repeated calls just change its text;
        // a null text keeps the current label.
        View view = refreshableView.findViewWithTag(footerTag);
        if (view == null) {
            refreshableView.addFooterView(footerView);
        }
        final TextView textHintView = (TextView) footerView.findViewById(com.synoria.booking.R.id.more_text);
        if (text != null) {
            textHintView.setText(text);
        }
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
		View view = inflater.inflate(com.synoria.booking.R.layout.photo_nearby_fragment, container, false);
        footerView = LayoutInflater.from(mActivity).inflate(com.synoria.booking.R.layout.list_footer_view, null);
        footerView.setTag(footerTag);
        footerView.setOnClickListener(null);
        noResultView = view.findViewById(R.id.no_result_view);
        progView = (ProgressBar) view.findViewById(R.id.progress_img);
        refreshListView = (PullToRefreshListView)view.findViewById(com.synoria.booking.R.id.photo_refresh_list);
        refreshableView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);
        // Pulling is disabled, so paging is driven by the adapter's scroll callback instead.
        refreshListView.setMode(Mode.DISABLED);
        // The arguments select only the end (pull-up) loading layout for these labels.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.sPushToRefresh));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom);
		view.findViewById(com.synoria.booking.R.id.layout_send_snapshot).setOnClickListener(this);
		bottomView.setVisibility(View.VISIBLE);
		bottomView.setOnClickListener(this);
		view.findViewById(R.id.layout_sort).setOnClickListener(this);
        // onCreateView can run again for the same fragment, so the previous TypedArray is recycled
        // before it is replaced; onDestroy recycles the last one.
        if (typedArray != null) {
            typedArray.recycle();
        }
        typedArray = ThemeChangeLogic.getViewTyped(getActivity());
		return view;
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // mList may still be null here; the list reaches the adapter through setData when
        // INIT_DATA_LIST is handled.
        mAdapter = new PhotoNearbyAdapter(mActivity,mList,getString(R.string.sMenuPhoto));
		mAdapter.setCallback(callback);
		mAdapter.setListView(refreshableView);
		onlineName = getString(R.string.sPhotoNearby);
        initData();
	}

    /**
     * Fetches the first page starting from fRange, then posts INIT_DATA_LIST to mHandler.
     */
    private void initData() {
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                RecommendPOIBean beans[] = CTopWnd.GetOfflinePhotos(fRange);
                fRange = CTopWnd.GetLastNearbySearchRange();
                mList = beans != null ? new ArrayList<RecommendPOIBean>(Arrays.asList(beans))
                        : new ArrayList<RecommendPOIBean>();
                // Aliasing loadList to the first page lets loadData's size check test it. Example:
                // 7 initial results, 7 < 10, so the first scroll to the end reports no more data.
                loadList = mList;
                mHandler.sendMessage(mHandler.obtainMessage(INIT_DATA_LIST, mList));
            }
        });
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        typedArray.recycle();
	}

	/**
	 * Decides on the zorroHandler thread whether another page exists, and posts LOAD_DATA or
	 * NO_MORE_DATA.
	 */
	private void loadData(){
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends paging without a fetch when the range has reached 50 or the last page had
                // fewer than 10 items.
                if (fRange >= 50f || loadList.size() < 10) {
                    mHandler.sendEmptyMessage(NO_MORE_DATA);
                } else {
                    RecommendPOIBean beans[] = CTopWnd.GetOfflinePhotos(fRange);
                    fRange = CTopWnd.GetLastNearbySearchRange();
                    // An empty result ends paging.
                    if (beans != null && beans.length > 0) {
                        loadList = new ArrayList<RecommendPOIBean>(Arrays.asList(beans));
                        mHandler.sendEmptyMessage(LOAD_DATA);
                    } else {
                        mHandler.sendEmptyMessage(NO_MORE_DATA);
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
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sort:
			// The popup is built and shown on the first tap; later taps show the same instance at
			// the same offset.
			if (sortPopWindow == null) {
				sortPopWindow();
			} else {
				sortPopWindow.showAtLocation(bottomView, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
			}
			break;
		case com.synoria.booking.R.id.layout_send_snapshot:
			Intent cameraIntent = new Intent(getActivity(), NewsEditActivity.class);
			cameraIntent.putExtra("style", 9);
			startActivity(cameraIntent);
			break;

		default:
			break;
		}

	}
	private PopupWindow sortPopWindow;
	private TextView nearbyTv, recentTv, likeTv, viewTv, rankTv;
	private int bottom;

	/**
	 * Builds and shows the sort popup 50dp above the bottom edge; in landscape its height is the
	 * screen height minus that offset minus 60.
	 */
	public void sortPopWindow() {
		sortPopWindow = new PopupWindow(getActivity());

		View popView = LayoutInflater.from(getActivity()).inflate(
				com.synoria.booking.R.layout.sort_snapshot_dialog_layout, null);
		bottom = Tools.dip2px(getActivity(), 50);
		sortPopWindow.setWidth(Tools.dip2px(getActivity(), 160));
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
			sortPopWindow.setHeight(Tools.getScreenHeight(getActivity()) - bottom - 60);
		}else{
			sortPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		
		
		// Focusable and outside-touchable with a background drawable lets a touch outside the
		// popup dismiss it.
		sortPopWindow.setFocusable(true);
		sortPopWindow.setTouchable(true);
		sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
		sortPopWindow.setOutsideTouchable(true);
		sortPopWindow.setContentView(popView);
		sortPopWindow.showAtLocation(bottomView, Gravity.BOTTOM|Gravity.LEFT, 0, bottom);
		popView.findViewById(com.synoria.booking.R.id.ll_nearby).setOnClickListener(sortListener);
		popView.findViewById(com.synoria.booking.R.id.ll_recent).setOnClickListener(sortListener);
		popView.findViewById(com.synoria.booking.R.id.ll_like).setOnClickListener(sortListener);
		popView.findViewById(com.synoria.booking.R.id.ll_view).setOnClickListener(sortListener);
		popView.findViewById(com.synoria.booking.R.id.ll_rank).setOnClickListener(sortListener);
        
		nearbyTv = (TextView) popView.findViewById(com.synoria.booking.R.id.nearbyTv);
        // The nearby label gets the highlight colour when the popup is built; in this file index
        // 98 is the selected colour and 23 the unselected one.
        nearbyTv.setTextColor(typedArray.getColor(98,Color.BLACK));
		recentTv = (TextView) popView.findViewById(com.synoria.booking.R.id.recentTv);
		likeTv = (TextView) popView.findViewById(com.synoria.booking.R.id.likeTv);
		viewTv = (TextView) popView.findViewById(com.synoria.booking.R.id.viewTv);
		rankTv = (TextView) popView.findViewById(com.synoria.booking.R.id.rankTv);
	}
    private TypedArray typedArray;

	/**
	 * Each sort row dismisses the popup and then applies its sort.
	 */
	private View.OnClickListener sortListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sortPopWindow.dismiss();
			setSort(v.getId());
		}
	};
	
	/**
	 * Un-highlights the current label, re-sorts the adapter's list only when the chosen position
	 * differs from the current one, then highlights the new label; it is reached only from popup
	 * rows, so the labels exist.
	 */
	private void setSort(int id){
        getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23,Color.BLACK));
		switch (id) {
		case com.synoria.booking.R.id.ll_nearby:
            if(preSortPosition!=0){
                preSortPosition = 0;
                
                if(mAdapter !=null){
                    List<RecommendPOIBean> temp = mAdapter.getList();
                    PoiLogic.getInstance().sortPhotoNearby(temp, preSortPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
			break;
		case com.synoria.booking.R.id.ll_recent:
            if(preSortPosition!=1){
                preSortPosition = 1;
                
                if(mAdapter !=null){
                    List<RecommendPOIBean> temp = mAdapter.getList();
                    PoiLogic.getInstance().sortPhotoNearby(temp, preSortPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
			break;
		case com.synoria.booking.R.id.ll_like:
            if(preSortPosition!=2){
                preSortPosition = 2;
                
                if(mAdapter !=null){
                    List<RecommendPOIBean> temp = mAdapter.getList();
                    PoiLogic.getInstance().sortPhotoNearby(temp, preSortPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
			break;
		case com.synoria.booking.R.id.ll_view:
            if(preSortPosition!=3){
                preSortPosition = 3;
                
                if(mAdapter !=null){
                    List<RecommendPOIBean> temp = mAdapter.getList();
                    PoiLogic.getInstance().sortPhotoNearby(temp, preSortPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
			break;
		case com.synoria.booking.R.id.ll_rank:
            if(preSortPosition!=4){
                preSortPosition = 4;
                
                if(mAdapter !=null){
                    List<RecommendPOIBean> temp = mAdapter.getList();
                    PoiLogic.getInstance().sortPhotoNearby(temp, preSortPosition);
                    mAdapter.notifyDataSetChanged();
                }
            }
			break;
		}
        getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98,Color.BLACK));
		if(preSortPosition == 0){
		}
	}
	/**
	 * Active sort mode passed to sortPhotoNearby: 0 nearby, 1 recent, 2 like, 3 view, 4 rank,
	 * matching the popup rows.
	 */
	private int preSortPosition = 0;
    /**
     * Returns null for positions outside 0 to 4, or before the popup has been built.
     */
    private TextView getTextViewByPosition(int position){
        TextView textView=null;
        switch (position){
            case 0:
                textView=nearbyTv;
                break;
            case 1:
                textView=recentTv;
                break;
            case 2:
                textView=likeTv;
                break;
            case 3:
                textView=viewTv;
                break;
            case 4:
                textView=rankTv;
                break;
        }
        return textView;
    }
    private void reset(){
        // Any exception is swallowed; preSortPosition becomes 0 only if recolouring the old label
        // succeeds first.
        try {
            getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(23, Color.BLACK));
            preSortPosition = 0;
            getTextViewByPosition(preSortPosition).setTextColor(typedArray.getColor(98,Color.BLACK));
        }catch (Exception e){

        }
    }
}
