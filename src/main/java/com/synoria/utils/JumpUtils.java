/*
 * Routes the app when another app launches it with a jump request. dealJumpLogic parses the JSON
 * in the "jumpInfo" intent extra into SynoriaApplication.jumpInfoBean, and jump2OtherPage acts on
 * that bean's action, either opening full POI details or the map download screen. For the booking
 * action, the POI lookup runs on CommonApplication.zorroHandler and the result is passed to
 * mHandler, which opens the detail view. dealBackLogic returns to the calling app and clears the
 * bean; the remaining methods open login, call-center or recommendation screens.
 */
package com.synoria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.CommonApplication;
import com.common.beans.AppJumpInfoBean;
import com.common.utils.tools.Jump2BoobuzUtils;
import com.common.utils.tools.Jump2TripUtils;
import com.common.utils.tools.SwitchAppUtils;
import com.common.utils.POITYPE;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.SearchLogic;
import com.synoria.worldlist.MapDownloadActivity;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

public class JumpUtils {

    //从跳转前的页面，获取json内容，转化为跳转对象
    public static void dealJumpLogic(Activity mActivity){
        Intent intent = mActivity.getIntent();
        if(intent!=null){
            String jumpInfo = intent.getStringExtra("jumpInfo");
            if(!TextUtils.isEmpty(jumpInfo)){
                // Replaced only when the extra is non-empty; otherwise a bean stored earlier stays
                // in SynoriaApplication.jumpInfoBean and can still drive the next jump.
                SynoriaApplication.jumpInfoBean = new Gson().fromJson(jumpInfo, AppJumpInfoBean.class);
            }
        }

        // Jumps at once only if the app has already started; otherwise the bean is only stored
        // here.
        if(SynoriaApplication.isAlreadyStart){//已经启动
            jump2OtherPage(mActivity);
        }

    }

    public static final int GET_POIID = 1;
    /**
     * Created with no Looper argument, so it delivers to the looper of the thread that initialises
     * JumpUtils. handleMessage expects msg.obj to be an Activity and the bundle to hold an
     * InfoBarItem under "infoBar".
     */
    static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_POIID:
                    List<InfoBarItem> mList = new LinkedList<>();
                    InfoBarItem infoBarItem= (InfoBarItem) msg.getData().getSerializable("infoBar");
                    // Share-snap POIs are flagged with isSharePoi before display.
                    if( infoBarItem.m_OrigPoitype == POITYPE.POITYPE_SHARE_SNAP){
                        infoBarItem.isSharePoi = true;
                    }
                    mList.add(infoBarItem);
                    Context mContext = (Context)msg.obj;
                    SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext, mList, infoBarItem, 1, -1);
                    break;
                default:
                    break;
            }
        }
    };

    //根据点击的内容，跳转到目标页面
    public static void jump2OtherPage(final Context mContext){
        if(SynoriaApplication.jumpInfoBean!=null){
            // Switching on a null action string throws NullPointerException, so every stored bean
            // must carry an action; unknown actions do nothing.
            switch (SynoriaApplication.jumpInfoBean.getAction()) {
                case "click_booking_jump":
                    // The native lookup runs on zorroHandler's thread, and the display work is
                    // sent on to mHandler rather than done here.
                    CommonApplication.zorroHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            InfoBarItem infoBarItem = new InfoBarItem();
                            StaticPOIInfo info = new StaticPOIInfo();
                            // Casting to int drops any fractional part, so 39.9 becomes 39.
                            info.m_nStaticLat = (int) SynoriaApplication.jumpInfoBean.getLat();
                            info.m_nStaticLng =  (int) SynoriaApplication.jumpInfoBean.getLng();
                            info.m_sStaticName = SynoriaApplication.jumpInfoBean.getM_sStaticName();
                            int poiId = CTopWnd.GetPoiIDByStaticInfo(info);
                            // A POI id of 0 means no match: only origin type 802 is set, and the
                            // item carries no id or picture data.
                            if(poiId==0){
                                infoBarItem.m_OrigPoitype = 802;
                            }else{
                                infoBarItem.m_nPoiId = poiId;
                                TripPoiInfoBean tripPoiInfoBean = CTopWnd.GetTourPoiDescById(poiId);
                                infoBarItem.m_nSmallPicId = tripPoiInfoBean.m_lPicId;
                                infoBarItem.m_sZipFullPath = tripPoiInfoBean.m_sZipFullPath;
                                infoBarItem.m_iconName = tripPoiInfoBean.m_iconName;
                                infoBarItem.m_strSimpleName = tripPoiInfoBean.simpleName;
                                infoBarItem.m_fx = tripPoiInfoBean.pointx;
                                infoBarItem.m_fy = tripPoiInfoBean.pointy;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("infoBar", infoBarItem);
                            Message message = mHandler.obtainMessage();
                            message.setData(bundle);
                            message.what = GET_POIID;
                            message.obj = mContext;
                            mHandler.sendMessage(message);
                        }
                    });
                    break;

                case "click_map_download_jump":
                    Activity firstActivity = ActivityUtils.getTopActivity();
                    // Does not start the download screen when it is already on top, so repeated
                    // jumps don't stack copies of it.
                    if (!(firstActivity instanceof MapDownloadActivity)) {
                        Intent mapDownloadIntent = new Intent(mContext, MapDownloadActivity.class);
                        mContext.startActivity(mapDownloadIntent);
                    }
                    break;

                default:
                    break;
            }
        }

    }


    /**
     * 返回到跳转前的应用，并结束当前页面
     */
    public static void dealBackLogic(Context mContext){
        // Acts only on a jump that came from another app. It switches back to the sending package,
        // finishes the current page (mContext must be an Activity) and clears the bean so later
        // jumps start fresh.
        if(SynoriaApplication.jumpInfoBean!=null){
            SwitchAppUtils.jump2OtherBoobuApp(mContext, SynoriaApplication.jumpInfoBean.getFromPackageName());
            ((Activity)mContext).finish();
            SynoriaApplication.jumpInfoBean = null;
        }
    }
    /**
     * 跳转到 boobuz 客服入口
     */
    public static void jump2CallCenter(Context mContext, int type) {

        // A userId of zero or less means no user is logged in: the login page opens at PAGE_LOGIN
        // with "finish" set, and type is ignored.
        if (SettingUtil.getInstance().getUserId() <= 0) {//用户未登录  跳转到登录页
            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            loginIntent.putExtra("showPos", LoginActivity.PAGE_LOGIN);
            loginIntent.putExtra("finish", true);
            mContext.startActivity(loginIntent);
        } else {//已登录
            // Types 2 and 3 select the two other call-center entry points; 1 and any other value
            // use the default one.
            switch (type) {
                case 1:
                    Jump2BoobuzUtils.jump2BoobuzCallCenter(mContext);
                    break;
                case 2:
                    Jump2BoobuzUtils.jump2BoobuzExpediaCallCenter(mContext);
                    break;
                case 3:
                    Jump2BoobuzUtils.jump2BoobuzViatorCallCenter(mContext);
                    break;
                default:
                    Jump2BoobuzUtils.jump2BoobuzCallCenter(mContext);
                    break;
            }
        }
    }

    /**
     * 跳转到该位置附近的推荐poi列表
     * @param mContext 上下文信息
     */

    public static void jump2TripRecPoiList(final Context mContext, MPoint mPoint, int loadMoreType) {
        // mPoint must be non-null; its x and y are passed on unchanged along with loadMoreType.
        Jump2TripUtils.jump2TripRecList(mContext, loadMoreType, mPoint.x, mPoint.y);
    }
}
