/*
 * Shows the trips stored in the local database as a list and lets the user open, delete, rename or
 * create one. `getData` reloads the list from `OperDb` and switches between the list and the empty
 * view. When `setPassData` has cleared `isFromTourService`, tapping a trip or the create button
 * adds the point from `infoBarItem` to a trip instead. That save runs in two steps: `saveInfoPoi`
 * builds a `TripDetailBean` on `CommonApplication.zorroHandler`, then `mHandler` finishes filling
 * it and writes it. The `flag` field stops the first `onResume` from reloading data that
 * `onActivityCreated` has just loaded.
 */
package com.synoria.map.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.bean.CreateTripSuccessEvent;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.db.OperDb;
import com.synoria.map.CreateMyTripActivity;
import com.synoria.map.MyTripDetailActivity;
import com.synoria.map.TripFragmentActivity;
import com.synoria.map.adapters.MyTripListAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.utils.DateUtils;
import com.synoria.views.DelDialog;
import com.dorlanor.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行程管理
 */
public class MyTripFragment extends Fragment implements View.OnClickListener {

	private List<TripRecordBean> tripList = new ArrayList<TripRecordBean>();
	private ListView tripListView;
	private MyTripListAdapter mAdapter;
	private TripFragmentActivity mActivity;
	private View tripContentView, noResultView;
	private TextView tripCount;
	private boolean isFromTourService = true;
	private InfoBarItem infoBarItem;
	private int flag = 1;
	private boolean bFromPoiPage = false;
	
	/**
	 * Call this before the user taps anything, because the list and create handlers read both
	 * values. Passing false makes the next tap on a trip or the create button save `infoBarItem`
	 * into a trip. Both paths then set the flag back to true, so only one save happens per call.
	 */
	public void setPassData(boolean isFromTourService, InfoBarItem infoBarItem) {
		this.isFromTourService = isFromTourService;
		this.infoBarItem = infoBarItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.synoria.booking.R.layout.fragmet_mytrip_view, container,
				false);
		// This registration is paired with the unregister call in `onDestroy`.
		EventBus.getDefault().register(this);
		mActivity = (TripFragmentActivity) getActivity();
		initView(view);

		return view;
	}

	@Subscribe
	public void onEventMainThread(CreateTripSuccessEvent event) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView(View view) {
		view.findViewById(com.synoria.booking.R.id.create_trip).setOnClickListener(this);
		tripListView = (ListView) view.findViewById(com.synoria.booking.R.id.trip_list_view);
		noResultView = view.findViewById(R.id.no_result_view);
		tripListView.setOnItemClickListener(itemListener);
		tripListView.setOnItemLongClickListener(longClickListener);
		view.findViewById(com.synoria.booking.R.id.create_trip_btn).setOnClickListener(this);
		tripCount = (TextView) view.findViewById(com.synoria.booking.R.id.trip_count_text);
		tripContentView = view.findViewById(com.synoria.booking.R.id.trip_content);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: `onActivityCreated` loads the data and sets `flag` to 2. The first `onResume`
		// sees 2, skips the load and sets `flag` to 1. Every later resume, such as returning from
		// the create or detail screens, sees 1 and reloads.
		if(flag==1){
			getData();
		}
		flag=1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter needs `tripListView` from `initView`, so it can only be built after
		// `onCreateView`.
		mAdapter = new MyTripListAdapter(mActivity, tripList);
		tripListView.setAdapter(mAdapter);
		getData();
		flag=2;
	}

	private void getData() {
		// This replaces the `tripList` reference. The adapter gets the new list through `setData`,
		// and the listeners index into it by position.
		tripList = OperDb.getInstance().geTripRecordBeans();
		if (tripList != null && tripList.size() > 0) {
			noResultView.setVisibility(View.GONE);
			tripContentView.setVisibility(View.VISIBLE);
			mAdapter.setData(tripList);
			// The count is shown only on the non-empty branch. On the empty branch the count view
			// is hidden along with the content.
			if (tripCount != null) {
				tripCount.setText(tripList.size() + " "
						+ mActivity.getString(R.string.sTrip));
			}
		} else {
			tripContentView.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (isFromTourService) {
				Intent intent = new Intent(mActivity,
						MyTripDetailActivity.class);
				intent.putExtra("tripRecord",
						(Serializable) tripList.get(position));
				startActivity(intent);
			} else {
				// The flag is reset first so that only this one tap saves. The toast appears right
				// away, while the detail is written later by `mHandler`, and nothing is written if
				// `infoBarItem` is null.
				isFromTourService = true;
				saveInfoPoi(tripList.get(position).getId());
				Toast.makeText(mActivity, "已保存", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long id) {
			final TripRecordBean bean = tripList.get(position);
			final DelDialog delDialog = new DelDialog(mActivity);
			// The dialog offers three actions: cancel, delete and rename.
			delDialog.showRenameView();
			delDialog.showDelDialog(bean.gettPlaceName(),
					new DelDialog.DelDialogCallback() {
						@Override
						public void onClickBack(int id) {
							switch (id) {
							case R.id.cancel_view:
								delDialog.dismiss();
								break;
							case com.synoria.booking.R.id.del_view:
								// Deleting removes both the record and every detail row stored
								// under its id, so no details are left pointing to a deleted trip.
								OperDb.getInstance().delTripRecord(bean);
								OperDb.getInstance().delAllTripDetail(
										bean.getId());
								mAdapter.remove(bean);
								flushTripCount();
								delDialog.dismiss();
								if(tripList.size()==0){
									noResultView.setVisibility(View.VISIBLE);
									tripContentView.setVisibility(View.GONE);
								}else{
									tripContentView.setVisibility(View.VISIBLE);
									noResultView.setVisibility(View.GONE);
								}
								break;
							
							case com.synoria.booking.R.id.rename_view:
								delDialog.dismiss();
								Intent createIntent = new Intent(mActivity,CreateMyTripActivity.class);
								// `tripFlag` 2 with `parentID` starts the create screen for this
								// existing trip, whereas the create button sends 1 with no id.
								createIntent.putExtra("tripFlag", 2);
								createIntent.putExtra("parentID",bean.getId());
								startActivity(createIntent);
								break;
							}
						};
					});

			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	private void saveInfoPoi(final int id) {
		// With no pending `infoBarItem`, nothing is queued or saved.
		if (infoBarItem != null) {
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {

					// The `CTopWnd` lookups run on `zorroHandler` instead of the calling thread.
					// The fields they produce travel to `mHandler` inside a Bundle, which is why
					// `TripDetailBean` must be Serializable.
					TripPoiInfoBean poiInfobean = CTopWnd
							.GetTourPoiDescById(infoBarItem.m_nPoiId);
					final TripDetailBean detailBean = new TripDetailBean();
					detailBean.setM_nPicId(poiInfobean.m_lPicId);
					detailBean.setM_strSummary(poiInfobean.m_strSummary);
					detailBean.setCityName(poiInfobean.cityname);

					StaticPOIInfo staticPoiInfo = CTopWnd
							.GetStaticInfoByPoiID(infoBarItem.m_nPoiId);
					if (staticPoiInfo != null) {
						detailBean.setM_sStaticName(staticPoiInfo.m_sStaticName);
						detailBean.setM_nStaticLng(staticPoiInfo.m_nStaticLng);
						detailBean.setM_nStaticLat(staticPoiInfo.m_nStaticLat);
						detailBean.setbOnlinePOI(false);
					}
					Message msg = new Message();
					msg.what = TRIP_CHANGE;
					Bundle bundle = new Bundle();
					bundle.putInt("id", id);
					bundle.putSerializable("tripDetailBean", detailBean);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	private final int TRIP_CHANGE = 1;
	/**
	 * The no-argument `Handler` is bound to the looper of the thread that creates the fragment.
	 * Its `handleMessage` runs later from that queue, after the code that sent the message has
	 * returned.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRIP_CHANGE:
				Bundle bundle = msg.getData();
				int id = bundle.getInt("id");
				TripDetailBean detailBean = (TripDetailBean) bundle
						.getSerializable("tripDetailBean");
				// `infoBarItem` is read now, when the message is handled, not when `saveInfoPoi`
				// was called.
				detailBean.setName(infoBarItem.m_strResultText);
				detailBean.setM_PoiId(infoBarItem.m_nPoiId);
				detailBean.setM_OrigPoitype(infoBarItem.m_OrigPoitype);
				detailBean.setM_poiRecommendedType(infoBarItem.m_poiRecommendedType);
				detailBean.setM_poiSponsorType(infoBarItem.m_poiSponsorType);
				detailBean.setPointx((float) infoBarItem.m_fx);
				detailBean.setPointy((float) infoBarItem.m_fy);
				detailBean.setSimpleName(infoBarItem.m_strSimpleName);
				detailBean.setM_nPackageId(infoBarItem.m_nPackageId);
				detailBean.setM_sZipFullPath(infoBarItem.m_sZipFullPath);
				detailBean.setRank(0);
				// The parent id links this detail row to the trip record whose id was passed to
				// `saveInfoPoi`.
				detailBean.setParentID(id);
				OperDb.getInstance().saveTripDetail(detailBean);
				// `bFromPoiPage` is set only by the create button path. In that case the list is
				// reloaded again once the detail exists, after the earlier reload that ran before
				// it was saved.
				if(bFromPoiPage==true){
					getData();
					bFromPoiPage=false;
				}
				
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.synoria.booking.R.id.create_trip:
		case com.synoria.booking.R.id.create_trip_btn:
			if(isFromTourService){
				Intent createIntent = new Intent(mActivity,CreateMyTripActivity.class);
				createIntent.putExtra("tripFlag", 1);
				startActivity(createIntent);
			}else{
				// A new trip gets a default name from `R.string.sMyTrip` and the current time. The
				// id returned by the insert is narrowed to int and becomes the parent of the saved
				// point.
				TripRecordBean tripRecordBean = new TripRecordBean();
				tripRecordBean.settPlaceName(getString(R.string.sMyTrip));
				tripRecordBean.setTripTime(DateUtils.getCurrTime());
				long id = OperDb.getInstance().saveTripRecord(tripRecordBean);
				saveInfoPoi((int)id);
			
				// This reload shows the new trip at once, before the asynchronous detail save
				// finishes. `bFromPoiPage` then asks `mHandler` to reload once more when that save
				// lands.
				getData();
				bFromPoiPage=true;
				isFromTourService=true;
			}
			break;
		}

	}

	/**
	 * Unlike `getData`, this writes a fixed " trip" suffix after the count. It runs after a
	 * delete, so the count reflects the adapter removal.
	 */
	public void flushTripCount() {
		if (tripCount != null) {
			tripCount.setText(tripList.size() + " trip");
		}
	}
}
