package com.synoria.taxi.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.views.BoobuzItemView;
import com.synoria.views.DetailInfoItemView;
import com.synoria.views.DetailInfoView;
import com.synoria.views.ExperienceItemView;
import com.synoria.views.PoiDetailViews.TripSharingItemView;

import java.util.List;
import com.common.utils.POITYPE;

/**
 * The pages of the detail panel (DetailInfoView), one a place of the list: a moment (903) as an
 * ExperienceItemView, a trip sharing (904) as a TripSharingItemView, a user (171) as a BoobuzItemView
 * and any other place as a DetailInfoItemView. Each page is tagged with its position, starts
 * loading its data when it is made, and is kept by position while the pager holds it.
 */
public class DetailPagerAdapter extends BasePagerAdapter<InfoBarItem> {

    private final DetailViewCallBack detailCallBack;
    private final DetailInfoItemView.DetailItemClickListener clickListener;
    private final DetailInfoView detailInfoView;
    private final int currSelPos;
    private final boolean isSlide;
    private final int transToolType;
    private final ViewPager viewPager;
    private final SparseArray<View> viewList = new SparseArray<View>();

    public DetailPagerAdapter(Context context, List<InfoBarItem> infoList, DetailViewCallBack detailCallBack,
                              DetailInfoItemView.DetailItemClickListener clickListener, DetailInfoView detailInfoView,
                              int currSelPos, boolean isSlide, int transToolType, ViewPager viewPager) {
        this.detailCallBack = detailCallBack;
        this.clickListener = clickListener;
        this.detailInfoView = detailInfoView;
        this.currSelPos = currSelPos;
        this.isSlide = isSlide;
        this.transToolType = transToolType;
        this.viewPager = viewPager;
        setItems(infoList);
    }

    @Override
    public View newView(Context context, int position, InfoBarItem item) {
        // the arrows to the neighbour pages
        boolean showLeft = position > 0;
        boolean showRight = position < getCount() - 1;
        int width = viewPager.getWidth() > 0 ? viewPager.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        View page;
        if (item.m_OrigPoitype == 903) {
            ExperienceItemView experienceView = new ExperienceItemView(context, item, showLeft, showRight, currSelPos,
                    isSlide, detailCallBack, clickListener, transToolType, position);
            experienceView.setTag(position);
            experienceView.initViewP(width, detailInfoView.getShowMaxH());
            experienceView.addListener();
            page = experienceView;
        } else if (item.m_OrigPoitype == 904) {
            TripSharingItemView sharingView = new TripSharingItemView(context, item, showLeft, showRight, currSelPos,
                    isSlide, position, clickListener, detailCallBack);
            sharingView.setTag(position);
            sharingView.initViewP(width, detailInfoView.getShowMaxH());
            page = sharingView;
        } else if (item.m_OrigPoitype == POITYPE.POITYPE_BOOBUZ) {
            BoobuzItemView boobuzView = new BoobuzItemView(context, item, detailCallBack, clickListener, showLeft,
                    showRight);
            boobuzView.setTag(position);
            boobuzView.initViewP(width, detailInfoView.getShowMaxH());
            page = boobuzView;
        } else {
            DetailInfoItemView detailView = new DetailInfoItemView(context, item, detailCallBack, clickListener,
                    showLeft, showRight, currSelPos, isSlide, transToolType);
            // the page reads its position from its tag as soon as its data arrives
            detailView.setTag(position);
            detailView.initViewP(width, detailInfoView.getShowMaxH());
            detailView.addListener();
            detailView.addFlushDataListener();
            detailView.getDetailInfo();
            page = detailView;
        }
        viewList.put(position, page);
        return page;
    }

    @Override
    public void onDestroyItem(int position, InfoBarItem item, View v) {
        // a page the panel already released (recycleView) is not released again
        if (viewList.get(position) != v) {
            return;
        }
        if (v instanceof DetailInfoItemView) {
            ((DetailInfoItemView) v).recycleView();
        } else if (v instanceof ExperienceItemView) {
            ((ExperienceItemView) v).recycleView();
        } else if (v instanceof BoobuzItemView) {
            ((BoobuzItemView) v).recycleView();
        }
        viewList.remove(position);
    }

    /**
     * The pages the pager holds now, by position.
     */
    public SparseArray<View> getViewList() {
        return viewList;
    }

    /**
     * The page at position, or null when the pager does not hold it.
     */
    public View getView(int position) {
        return viewList.get(position);
    }

    /**
     * Forgets the pages (each page releases itself before).
     */
    public void recycleView() {
        viewList.clear();
    }
}
