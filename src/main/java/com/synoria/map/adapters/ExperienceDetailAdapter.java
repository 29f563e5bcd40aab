package com.synoria.map.adapters;

import android.content.Context;

import com.synoria.bean.POIDetailInfoBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.MomentBean;

/**
 * The rows of a moment's page (ExperienceItemView) below its photos: the moment's reviews (row 5)
 * and the places and partners around it, shown as on a place's page.
 */
public class ExperienceDetailAdapter extends DetailInfoItemAdapter {

    public ExperienceDetailAdapter(Context context, InfoBarItem infoItem) {
        super(context, infoItem);
    }

    /**
     * The moment whose rating and comment count the review row shows, and whose reviews it opens.
     */
    public void setMomentBean(MomentBean momentBean) {
        POIDetailInfoBean momentDetail = new POIDetailInfoBean();
        momentDetail.m_bOnlinePOI = true;
        momentDetail.m_lServerPoiId = momentBean.getMomentId();
        momentDetail.m_fRank = momentBean.getRank();
        momentDetail.m_nReviewNum = momentBean.getCommentNum();
        setPoiDetailInfoBean(momentDetail);
        notifyDataSetChanged();
    }

    /**
     * Lets go of what the rows hold.
     */
    public void destroyExperienceView() {
        destroyAdapterView();
    }
}
