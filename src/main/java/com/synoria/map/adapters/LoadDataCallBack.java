package com.synoria.map.adapters;

import com.common.jnibean.RecommendPOIBean;

import java.util.List;

/**
 * Hands the place lists a detail section loaded in the background (TourPoiView, PlacePatnerView)
 * back to the detail panel, one array of places a group.
 */
public interface LoadDataCallBack {
	void loadDataSuccess(List<RecommendPOIBean[]> dataList);
}
