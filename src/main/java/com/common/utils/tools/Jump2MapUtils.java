/*
 * Builds an AppJumpInfoBean that describes one request and hands it to
 * SwitchAppUtils.jump2OtherAppWithContent, always targeting the same hard-coded package name. Each
 * public method sets its own action string plus the caller's package name. The private helper
 * holds the bean setup shared by coordinate-based navigation.
 */
package com.common.utils.tools;

import android.content.Context;

import com.common.beans.AppJumpInfoBean;

public class Jump2MapUtils {
    private static void jump2MapCalPath(Context mContext, double x, double y, String poiName, String action) {
        AppJumpInfoBean appJumpInfoBean = new AppJumpInfoBean();
        appJumpInfoBean.setAction(action);
        appJumpInfoBean.setFromPackageName(mContext.getPackageName());
        appJumpInfoBean.setNavY(y);
        appJumpInfoBean.setNavX(x);
        appJumpInfoBean.setNavName(poiName);
        SwitchAppUtils.jump2OtherAppWithContent(mContext, "com.synoria.worldlist", appJumpInfoBean);
    }

    public static void jump2PathCalcInMapAPP(Context mContext, double x, double y, String poiName) {
        // The only caller of jump2MapCalPath here; it fixes the action to "click_nav_jump".
        jump2MapCalPath(mContext, x, y, poiName, "click_nav_jump");
    }

    public static void jump2MapPurchaseInMapAPP(Context mContext, int cityId) {
        AppJumpInfoBean appJumpInfoBean = new AppJumpInfoBean();
        appJumpInfoBean.setAction("click_map_purchase_jump");
        appJumpInfoBean.setFromPackageName(mContext.getPackageName());
        appJumpInfoBean.setCityId(cityId);
        SwitchAppUtils.jump2OtherAppWithContent(mContext, "com.synoria.worldlist", appJumpInfoBean);
    }

    /**
     * The id array goes into the bean as given; this method does not check for null or empty
     * arrays.
     */
    public static void jump2MapRoutePlan(Context mContext, long[] m_nPoiIds){
        AppJumpInfoBean appJumpInfoBean = new AppJumpInfoBean();
        appJumpInfoBean.setAction("click_map_route_plan_jump");
        appJumpInfoBean.setFromPackageName(mContext.getPackageName());
        appJumpInfoBean.setPoiIds(m_nPoiIds);
        SwitchAppUtils.jump2OtherAppWithContent(mContext, "com.synoria.worldlist", appJumpInfoBean);
    }

}
