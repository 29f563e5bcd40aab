package com.common.utils.tools;

import android.content.Context;

import com.common.beans.AppJumpInfoBean;
import com.common.utils.CommonConstant;

/**
 * Opens a page of the Boobuz app (the users' social app) from this one: the users nearby, or the
 * call centre (general, for hotel bookings, for tour bookings). Like Jump2TripUtils, it hands the
 * action to the other app as an AppJumpInfoBean.
 */
public class Jump2BoobuzUtils {

    private static void jump2BoobuzApp(Context mContext, String action) {
        AppJumpInfoBean appJumpInfoBean = new AppJumpInfoBean();
        appJumpInfoBean.setAction(action);
        appJumpInfoBean.setFromPackageName(mContext.getPackageName());
        SwitchAppUtils.jump2OtherAppWithContent(mContext, CommonConstant.PACKAGENAME_BOOBUZ_BUZZ, appJumpInfoBean);
    }

    public static void jump2BoobuzNearby(Context mContext) {
        jump2BoobuzApp(mContext, CommonConstant.CLICK_BOOBUZ_NEARBY_JUMP);
    }

    public static void jump2BoobuzCallCenter(Context mContext) {
        jump2BoobuzApp(mContext, CommonConstant.CLICK_CALL_CENTER_JUMP);
    }

    public static void jump2BoobuzExpediaCallCenter(Context mContext) {
        jump2BoobuzApp(mContext, CommonConstant.CLICK_CALL_CENTER_EXPEDIA_JUMP);
    }

    public static void jump2BoobuzViatorCallCenter(Context mContext) {
        jump2BoobuzApp(mContext, CommonConstant.CLICK_CALL_CENTER_VIATOR_JUMP);
    }
}
