/*
 * Builds one PublicTransportInfoItemView per public route for a ViewPager. Each page gets left or
 * right arrows according to its position, and route details are loaded only for the page shown
 * first. Created views are tracked by position in sparseArray, so callers can reach live pages
 * through getView or getViewList. onDestroyItem removes a page from that map, and recycleView
 * empties and releases it.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.common.CommonApplication;
import com.synoria.CTopWnd;
import com.synoria.jnibean.PublicRouteBean;
import com.synoria.taxi.adapters.BasePagerAdapter;
import com.synoria.views.PublicTransportInfoItemView;
import com.synoria.views.UpAndDownRelativeLayout;

import java.util.List;

public class TransportInfoPagerAdapter extends BasePagerAdapter<PublicRouteBean> {
    private PublicTransportInfoItemView.PublicTransportItemClickCallback itemClickCallback;
    SparseArray<View> sparseArray;
    private int showPos;
    private UpAndDownRelativeLayout upAndDownView;
    private List<PublicRouteBean> mList;
    private boolean isLoaded;
    private ViewPager viewPager;
    public TransportInfoPagerAdapter(Context context,List<PublicRouteBean> mList, PublicTransportInfoItemView.PublicTransportItemClickCallback itemClickCallback,int showPos, UpAndDownRelativeLayout upAndDownView){
        this.itemClickCallback = itemClickCallback;
        this.showPos = showPos;
        this.upAndDownView = upAndDownView;
        this.mList = mList;
        setItems(mList);
        sparseArray = new SparseArray<>();
    }

    @Override
    public View newView(Context context, final int position, final PublicRouteBean routeItem) {
        // Arrow rule: with 3 routes, page 0 gets only the right arrow, page 1 gets both and page 2
        // only the left. A single route gets none.
        int totalCount = mList.size();
        boolean isShowLeftBtn = false;
        boolean isShowRightBtn = false;
        if (totalCount>1) {
            if (position == 0) {
                isShowRightBtn = true;
            } else if (position == totalCount - 1) {
                isShowLeftBtn = true;
            } else {
                isShowLeftBtn = true;
                isShowRightBtn = true;
            }
        }
        final PublicTransportInfoItemView itemView = new PublicTransportInfoItemView(context, itemClickCallback, routeItem, isShowLeftBtn, isShowRightBtn);
        itemView.setInnerScrollParent(upAndDownView);
        // load the route data only once, for the page shown first
        if (showPos == position&&!isLoaded){
            isLoaded=true;
            // Posted to zorroHandler. The route is first selected by nPathId, then initDataList
            // reads it, so the two calls must stay in this order.
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                    CTopWnd.SetPublicRouteByIndex(routeItem.nPathId);
                    itemView.initDataList();
                }
            });
        }

        // The null check covers the state after recycleView, when pages are no longer tracked.
        if (sparseArray!=null)
            sparseArray.put(position,itemView);
        return itemView;
    }
    public SparseArray<View> getViewList(){
        return sparseArray;
    }
    /**
     * Returns null for a position whose page is not currently created.
     */
    public View getView(int pos){

        return sparseArray.get(pos);
    }

    @Override
    public void onDestroyItem(int position, PublicRouteBean item, View v) {
        if (sparseArray!=null&&sparseArray.size()>0)
            sparseArray.remove(position);
    }
    public void recycleView(){
        if (sparseArray.size()>0){
            sparseArray.clear();
            sparseArray=null;
        }
    }

}
