package com.synoria.map;

import android.os.Bundle;

import com.common.beans.CommonInfoJumpBean;
import com.synoria.bean.InformationJumpBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.utils.MathLib;

/**
 * The information page of a photo, snapshot or travel book opened from its author's row
 * ("informationJumpBean"): the information page (CommonInformationActivity) with the text the
 * page was given, its pictures' online folder and its position.
 */
public class InformationActivity extends CommonInformationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InformationJumpBean information = (InformationJumpBean) getIntent().getSerializableExtra("informationJumpBean");
        if (information != null) {
            CommonInfoJumpBean jumpBean = new CommonInfoJumpBean();
            jumpBean.setInfoSummary(information.getOffLineInfoContent());
            jumpBean.setPoiId(information.getPoiId());
            jumpBean.setM_OrigPoitype(information.getReourceType());
            jumpBean.setM_poiRecommendedType(information.getM_nRecommendedType());
            jumpBean.setOnLinePOI(information.getServerId() != 0);
            jumpBean.setM_sOnlineRelativePath(information.getM_sOnlineFolderPath());
            LatLngPoint latLng = MathLib.Mercat2LatLon(new MPoint(information.getX(), information.getY()));
            jumpBean.setStaticLat(latLng.dlat);
            jumpBean.setStaticLng(latLng.dlng);
            getIntent().putExtra("informationView", jumpBean);
        }
        super.onCreate(savedInstanceState);
    }
}
