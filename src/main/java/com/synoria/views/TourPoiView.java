/*
 * Loads six groups of recommended points of interest near a map item and hands them to a
 * LoadDataCallBack. The item constructor captures the item, the car position and the callback,
 * then posts a loader at the front of a shared application handler's queue. The loader runs six
 * nearby queries, one per category code, stores the arrays in fields and posts GET_SUCCESS to
 * mHandler, which packs them into a list for the callback. removeLoadRunnable cancels both the
 * queued loader and the pending message.
 */
package com.synoria.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.POITYPE;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.map.adapters.LoadDataCallBack;
import com.synoria.map.bean.InfoBarItem;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TourPoiView extends LinearLayout {
	private InfoBarItem mInfoItem;
	private MPoint mPoint;
	private RecommendPOIBean[] tripBean;
	private RecommendPOIBean[] travelBookBean;
	private RecommendPOIBean[] shoppingBean;
	private RecommendPOIBean[] attractionBean;
	private RecommendPOIBean[] restaurantBean;
	private RecommendPOIBean[] hotelBean;
	private LoadDataCallBack callBack;
	private Runnable loadOfflineRunnable;
	/**
	 * Set only by removeLoadRunnable and never cleared, so a cancelled view never delivers results
	 * again.
	 */
	private boolean loadRemoved;
	private final int GET_SUCCESS = 2;

	/**
	 * Only this constructor sets the item, position and callback that the loader reads, and it
	 * starts loading at once. mHandler is already assigned here because field initializers run
	 * after super() and before the rest of the constructor body.
	 */
	public TourPoiView(Context context, InfoBarItem infoBarItem,
			LoadDataCallBack callBack) {
		super(context);
		mInfoItem = infoBarItem;
		mPoint = CTopWnd.GetCarPosition();
		this.callBack = callBack;
		getTourPoiData();
	}

	public TourPoiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TourPoiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void getTourPoiData() {

		loadOfflineRunnable = new Runnable() {

			@Override
			public void run() {
				 long poiId = mInfoItem.m_nPoiId;
				 // For these two original types, the queries pass id 0 instead of the item's own
				 // id.
				 if(POITYPE.POITYPE_EXPERIENCE == mInfoItem.m_OrigPoitype
						|| POITYPE.POITYPE_TRAVELBOOK == mInfoItem.m_OrigPoitype)
				 {
					 poiId = 0;
				 }
				 float x;
				 float y;
				 // Item coordinates are used only when both are non-zero. For example, fx 0 with
				 // fy set falls back to the car position captured in the constructor.
				 if(mInfoItem.m_fx != 0.0 && mInfoItem.m_fy != 0.0)
				 {
					 x = (float)mInfoItem.m_fx;
					 y = (float)mInfoItem.m_fy;
				 }else {
					 x = mPoint.x;
					 y = mPoint.y;
				 }
					// Each query passes a different category code. The arrays are written on the
					// shared handler's thread and read later in handleMessage.
					tripBean = CTopWnd.GetPOINearbyInfo(poiId, x, y,10);
					travelBookBean = CTopWnd.GetPOINearbyInfo(poiId, x, y,11);
					shoppingBean = CTopWnd.GetPOINearbyInfo(poiId, x, y,3);
					attractionBean = CTopWnd.GetPOINearbyInfo(poiId, x, y,1);
					restaurantBean = CTopWnd.GetPOINearbyInfo(poiId, x, y,2);
					hotelBean = CTopWnd.GetPOINearbyInfo(poiId, x, y,4);

					Message message = mHandler.obtainMessage();
					message.what = GET_SUCCESS;
					mHandler.sendMessage(message);
			}

		};

		// postAtFrontOfQueue runs this ahead of other work already waiting on that handler.
		CommonApplication.zorroHandler.postAtFrontOfQueue(loadOfflineRunnable);
	}

	/**
	 * Created without a Looper argument, so it is bound to the Looper of the thread that
	 * constructs the view, and handleMessage runs on that thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int msgid = msg.what;
			switch (msgid) {
			case GET_SUCCESS:
				if(callBack != null && !loadRemoved){
					// The list order differs from the query order: travel book, trip, hotel,
					// restaurant, attraction, shopping. Anything reading the list by position must
					// follow this order.
					List<RecommendPOIBean[]> rets = new LinkedList<RecommendPOIBean[]>();
					rets.add(travelBookBean);
					rets.add(tripBean);
					rets.add(hotelBean);
					rets.add(restaurantBean);
					rets.add(attractionBean);
					rets.add(shoppingBean);
					callBack.loadDataSuccess(rets);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Drops a pending delivery and the runnable if it has not started yet. A runnable that is
	 * already running still posts its message afterwards, but it is no longer delivered.
	 */
	public void  removeLoadRunnable(){
		// The flag is set before the messages are removed, so a message posted between the two
		// steps is still ignored.
		loadRemoved = true;
		mHandler.removeMessages(GET_SUCCESS);
		if(loadOfflineRunnable != null){
			CommonApplication.zorroHandler.removeCallbacks(loadOfflineRunnable);
		}
	}

}
