package com.synoria.views.PoiDetailViews;

import com.synoria.CTopWnd;
import com.synoria.taxi.logic.PositionLogic;

/**
 * Sends NO_ROUTE or CLICK_ROUTE_PLAN to TripView.mHandler.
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
			tripView.mHandler.sendEmptyMessage(tripView.NO_ROUTE);
		} else {
			CTopWnd.ShowTripOnMap(tripView.poiDetailBean.m_tripBean.m_nPoiIds);
			// open the map with the route plan
			tripView.mHandler.sendEmptyMessage(tripView.CLICK_ROUTE_PLAN);
		}
	}
}
