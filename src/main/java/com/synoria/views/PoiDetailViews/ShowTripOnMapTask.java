package com.synoria.views.PoiDetailViews;

import com.synoria.CTopWnd;
import com.synoria.taxi.logic.PositionLogic;

/**
 * Sends literal codes 3 and 2 to TripView.mHandler; they must match NO_ROUTE and CLICK_ROUTE_PLAN.
 */
class ShowTripOnMapTask implements Runnable {
	final TripView tripView;
	ShowTripOnMapTask(TripView tripView) {
		this.tripView = tripView;
	}

	@Override
	public void run() 
	{
		CTopWnd.OnMapViewStyleChanged(3);
		PositionLogic.hideAllIconOnMap();
		if (tripView.poiDetailBean.m_tripBean.m_nPoiIds == null) {
			// no route to show
			tripView.mHandler.sendEmptyMessage(3);
		} else {
			CTopWnd.ShowTripOnMap(tripView.poiDetailBean.m_tripBean.m_nPoiIds);
			// open the map with the route plan
			tripView.mHandler.sendEmptyMessage(2);
		}
	}
}
