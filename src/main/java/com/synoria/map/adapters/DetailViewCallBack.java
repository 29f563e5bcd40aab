package com.synoria.map.adapters;

import com.synoria.map.bean.InfoBarItem;
import com.synoria.views.DetailInfoItemView;

/**
 * What the screen hosting the detail panel (DetailInfoView) does when the panel is used.
 */
public interface DetailViewCallBack {

	/**
	 * A button of a page was clicked (viewId) for the place infoItem and the page does not handle
	 * it itself (route, navigate, share on the map...).
	 */
	void onClick(int viewId, InfoBarItem infoItem);

	/**
	 * The panel moved to the page of another place.
	 */
	void onPageSelected(int position, InfoBarItem infoItem);

	/**
	 * The page is about to start a screen for a result (dates, people): the host hands the result
	 * back to it (DetailInfoItemView.setDateAndPeople).
	 */
	void getChildView(DetailInfoItemView childView);
}
