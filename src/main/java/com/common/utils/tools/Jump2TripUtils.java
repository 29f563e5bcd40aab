/*
 * Opens a second fixed target package by passing an AppJumpInfoBean to
 * SwitchAppUtils.jump2OtherAppWithContent. jump2TripApp fills the fields shared by the list,
 * helicopter and add-trip requests, passing zeros and an empty name for anything a request does
 * not use. jump2TripAppTripTravelBook builds its own bean carrying an id and a poi type instead.
 */
package com.common.utils.tools;

import android.content.Context;

import com.common.beans.AppJumpInfoBean;

public class Jump2TripUtils {

    private static void jump2TripApp(Context mContext, String action, long lat, long lng, String staticName, float fx, float fy,int loadMoreType) {
        AppJumpInfoBean appJumpInfoBean = new AppJumpInfoBean();
        appJumpInfoBean.setAction(action);
        appJumpInfoBean.setFromPackageName(mContext.getPackageName());
        appJumpInfoBean.setLat(lat);
        appJumpInfoBean.setLng(lng);
        appJumpInfoBean.setM_sStaticName(staticName);
        appJumpInfoBean.setFx(fx);
        appJumpInfoBean.setFy(fy);
        appJumpInfoBean.setLoadMoreType(loadMoreType);
        SwitchAppUtils.jump2OtherAppWithContent(mContext, "com.synoria.trip", appJumpInfoBean);
    }

    public static void jump2TripAppTripTravelBook(Context mContext, long id, int type) {
        AppJumpInfoBean appJumpInfoBean = new AppJumpInfoBean();
        appJumpInfoBean.setTripOrTravelBookId(id);
        appJumpInfoBean.setPoiType(type);
        appJumpInfoBean.setFromPackageName(mContext.getPackageName());
        appJumpInfoBean.setAction("click_jump_trip_travelbook");
        SwitchAppUtils.jump2OtherAppWithContent(mContext, "com.synoria.trip", appJumpInfoBean);
    }

    /**
     * The argument order differs from jump2TripApp: loadMoreType comes first here but last in the
     * helper, so keep the two in step when editing.
     */
    public static void jump2TripRecList(Context mContext,int loadMoreType, float fx, float fy){
        jump2TripApp(mContext, "click_rec_show_more_jump", 0, 0, "", fx, fy,loadMoreType);
    }

    public static void jump2TripHelicopter(Context mContext) {
        jump2TripApp(mContext, "click_trip_helicopter_jump", 0, 0, "", 0, 0,0);
    }

    public static void jump2TripAddTrip(Context mContext, long lat, long lng, String staticName) {
        jump2TripApp(mContext, "click_add_trip_jump", lat, lng, staticName, 0, 0,0);
    }

}
