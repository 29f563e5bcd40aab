package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.common.utils.tools.Jump2TripUtils;
import com.synoria.CTopWnd;
import com.synoria.bean.InformationJumpBean;
import com.synoria.bean.LikeRecordBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.db.LikeOperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.ImageTextActivity;
import com.synoria.map.InformationActivity;
import com.synoria.map.ViatorPriceDisplayActivity;
import com.synoria.map.adapters.DetailInfoItemAdapter;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.bean.PoiOnlineInfoBean;
import com.synoria.map.logics.PoiLogic;
import com.synoria.taxi.activitys.OwnPlaceEditActivity;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SocketServiceImp;
import com.synoria.utils.Tools;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Detail information item view. Handles the click events of its child
 * views and dispatches them to the listeners, activities and services.
 */
public class DetailInfoItemView extends LinearLayout implements View.OnClickListener {
    private DetailInfoItemAdapter dataAdapter;
    /**
     * Decides whether the next like tap sends a like or a dislike.
     */
    private boolean hasLikeRecord;
    private boolean isSendingLike;
    private boolean isSendingDislike;
    private LikeRecordBean recordBean;
    private TextView showLikeView;
    private ProgressBar likeProgress;

    /**
     * Once either is true, no further correction vote is accepted for this item.
     */
    private boolean hasCorrect;
    private boolean hasUnCorrect;
    private ImageView correctImg;
    private ImageView unCorrectImg;

    private InfoBarItem infoItem;
    private POIDetailInfoBean poiDetailInfoBean;
    private Context mContext;
    private DetailItemClickListener clickListener;
    private DetailViewCallBack detailCallBack;
    private PoiOnlineInfoBean poiOnlineInfoBean;

    private ImageView favImg;
    private TextView favTv;
    private long favServerPoiId;
    private StaticPOIInfo favStaticPoiInfo;
    private TextView telValueTv;
    private ViewPager poiViewpager;
    private ImageView preImg;
    private ImageView nextImg;
    /**
     * Drives the photo pager automatically until the user pages manually.
     */
    private Timer timer = new Timer();
    /**
     * Online pictures. In the pager count they follow the local photo ids.
     */
    private List<PhotoInfo> linePicture = new ArrayList<>();
    /**
     * Checked before opening the review screen.
     */
    private boolean sendReview = true;
    Handler mHanler;

    @Override
    public void onClick(View v) {
        // Ids come from com.synoria.booking.R except ll_boobuz_gift, which comes from
        // com.dorlanor.R.
        switch (v.getId()) {
            case com.synoria.booking.R.id.detail_iconbutton:
            case com.synoria.booking.R.id.taxi_icon_btn:
            case com.synoria.booking.R.id.detail_iconbutton_social:
            case com.synoria.booking.R.id.layout_navigation:
            case com.synoria.booking.R.id.poi_back_btn:
                // These buttons are forwarded with the current infoItem to detailCallBack, if one
                // is set.
                if (detailCallBack != null) {
                    detailCallBack.onClick(v.getId(), infoItem);
                }
                break;
            case com.synoria.booking.R.id.information_desc_layout:
            case com.synoria.booking.R.id.ll_take_pitcure:
            case com.synoria.booking.R.id.take_photo_btn:
            case com.synoria.booking.R.id.layout_bottom_info:
                Intent photoIntent = new Intent();
                photoIntent.setClass(mContext, OwnPlaceEditActivity.class);
                photoIntent.putExtra("poiId", poiDetailInfoBean.m_lServerPoiId);
                photoIntent.putExtra("poiName", infoItem.m_strSimpleName);
                photoIntent.putExtra("staticPoiName", poiDetailInfoBean.m_sStaticName);
                photoIntent.putExtra("staticLng", poiDetailInfoBean.m_nStaticLng);
                photoIntent.putExtra("staticLat", poiDetailInfoBean.m_nStaticLat);
                photoIntent.putExtra("bShowProduct", false);
                photoIntent.putExtra("poiOnlineInfo", poiOnlineInfoBean);
                ((Activity) mContext).startActivityForResult(photoIntent, 206);
                break;
            case com.synoria.booking.R.id.photo_like_layout:
            case com.synoria.booking.R.id.image_bottom_Like:
                if (!Tools.isNetworkConnected()) {
                    Tools.showToast(R.string.sAlertNetError);
                    return;
                }
                // Only one like or dislike request may run at a time. While either flag is set,
                // further taps only show a toast.
                if(isSendingLike||isSendingDislike){
                    Tools.showToast(R.string.sProcessing);
                    return;
                }
                if (likeProgress != null) {
                    // The progress bar replaces the like count while the request is pending.
                    likeProgress.setVisibility(View.VISIBLE);
                }
                showLikeView.setVisibility(View.GONE);
                // An existing like record turns this tap into a dislike. The flag is set before
                // the request so the guard above blocks repeated taps.
                if(hasLikeRecord){
                    isSendingDislike=true;
                    // Online POIs, trip items (m_lTripId > 0) and type 902 go through the socket
                    // service. Everything else is keyed by static name and coordinates over HTTP.
                    if (poiDetailInfoBean.m_bOnlinePOI||infoItem.m_lTripId>0||infoItem.m_OrigPoitype==902){
                        SocketServiceImp.disLikeOnLinePoi(infoItem,(int)poiDetailInfoBean.m_lServerPoiId,new SocketServiceImp.SendServiceCallBack() {
                            @Override
                            public void callback(String s) {
                                // Results are posted as messages so the Handler's thread handles
                                // them, not the callback's thread. Dislike results use message 19
                                // and like results use message 15.
                                mHanler.sendMessage(mHanler.obtainMessage(19, s));
                            }
                        });
                        // Each request path returns after dispatching, so a dislike never falls
                        // through into the like code below.
                        return;
                    }
                    HttpServicesImp.getInstance().dislikeOffLinePoi(poiDetailInfoBean.m_sStaticName,poiDetailInfoBean.m_nStaticLat,poiDetailInfoBean.m_nStaticLng, new HttpServicesImp.HttpRequestCallBack2() {
                        @Override
                        public void onSuccess(String s,boolean isOnlineStart) {
                            mHanler.sendMessage(mHanler.obtainMessage(19,s));
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure the dislike message carries an empty string, while the
                            // like failure below carries null. Whoever reads these messages sees
                            // different payloads for the two cases.
                            mHanler.sendMessage(mHanler.obtainMessage(19,""));
                        }
                    });
                    return;
                }
                isSendingLike=true;
                if (poiDetailInfoBean.m_bOnlinePOI||infoItem.m_lTripId>0||infoItem.m_OrigPoitype==902){
                    SocketServiceImp.onLinePoiLikeClick(infoItem,(int)poiDetailInfoBean.m_lServerPoiId,new SocketServiceImp.SendServiceCallBack() {
                        @Override
                        public void callback(String s) {
                            mHanler.sendMessage(mHanler.obtainMessage(15,s));
                        }
                    });
                    return;
                }
                HttpServicesImp.getInstance().likeOfflinePoi(poiDetailInfoBean.m_sStaticName, poiDetailInfoBean.m_nStaticLat, poiDetailInfoBean.m_nStaticLng, new HttpServicesImp.HttpRequestCallBack2() {
                    @Override
                    public void onSuccess(String s,boolean isOnline) {
                        mHanler.sendMessage(mHanler.obtainMessage(15,s));
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        mHanler.sendMessage(mHanler.obtainMessage(15,(String)null));
                    }
                });
                break;
            case com.synoria.booking.R.id.trip_itinerary_layout:
                if (dataAdapter != null) {
                    dataAdapter.clickTripRoutePlan();
                }
                break;
            case com.synoria.booking.R.id.layoutFav:
                // Favorites are keyed three ways. With m_nPoiId == 0 or an online POI the key is
                // favServerPoiId; otherwise it is favStaticPoiInfo. Each branch toggles: an
                // existing favorite is removed, a missing one is added.
                if (infoItem.m_nPoiId == 0) {
                    if (OperSDDb.getInstance().isExistFavorite(infoItem, favServerPoiId)) {
                        // The icon and label are switched before the database write and show the
                        // action the next tap will perform.
                        favImg.setImageResource(R.drawable.z_favorite_night);
                        favTv.setText(R.string.sAddToFavorite);
                        OperSDDb.getInstance().delFavorite(infoItem, favServerPoiId);
                    } else if (poiDetailInfoBean != null) {
                        favImg.setImageResource(R.drawable.z_plus_favorite_active);
                        favTv.setText(R.string.sRemoveFavorite);
                        FavoriteBean bean = new FavoriteBean();
                        bean.setPointx(infoItem.m_fx);
                        bean.setPointy(infoItem.m_fy);
                        bean.setM_nPackageId(infoItem.m_nPackageId);
                        bean.setM_nSmallPicId(infoItem.m_nSmallPicId);
                        bean.setRecordTime(DateUtils.getCurrTime());
                        bean.setsPlaceName(infoItem.m_strResultText);
                        bean.setM_lServerPoiId(favServerPoiId);
                        // Items without a POI id are always stored as online favorites.
                        bean.setbOnlinePOI(true);
                        bean.setM_poiType(infoItem.m_OrigPoitype);
                        bean.setSimpleName(infoItem.m_strSimpleName);
                        OperSDDb.getInstance().addFavorite(bean);
                    }
                }else if(!poiDetailInfoBean.m_bOnlinePOI){
                    if (OperSDDb.getInstance().isExistFavorite(infoItem, favStaticPoiInfo)) {
                        favImg.setImageResource(R.drawable.z_favorite_night);
                        favTv.setText(R.string.sAddToFavorite);
                        OperSDDb.getInstance().delFavorite(infoItem, favStaticPoiInfo);
                    } else if(poiDetailInfoBean != null&&favStaticPoiInfo!=null) {
                        favImg.setImageResource(R.drawable.z_plus_favorite_active);
                        favTv.setText(R.string.sRemoveFavorite);
                        FavoriteBean favoriteBean = PoiLogic.getInstance().infobar2Fav(infoItem, infoItem.m_strSimpleName + ", " + poiDetailInfoBean.m_strAddress,favStaticPoiInfo, poiDetailInfoBean.m_sZipFullPath);
                        OperSDDb.getInstance().addFavorite(favoriteBean);
                    }
                } else {
                    if (OperSDDb.getInstance().isExistFavorite(infoItem,favServerPoiId)) {
                        favImg.setImageResource(R.drawable.z_favorite_night);
                        favTv.setText(R.string.sAddToFavorite);
                        OperSDDb.getInstance().delFavorite(infoItem, favServerPoiId);
                    } else if(poiDetailInfoBean != null ) {
                        favImg.setImageResource(R.drawable.z_plus_favorite_active);
                        favTv.setText(R.string.sRemoveFavorite);
                        FavoriteBean favoriteBean = PoiLogic.getInstance().infobar2Fav(infoItem, infoItem.m_strResultText, null,poiDetailInfoBean.m_sZipFullPath);
                        OperSDDb.getInstance().addFavorite(favoriteBean);
                    }
                }

                break;
            case com.synoria.booking.R.id.layout_add_to_trip:
                // Items that Constant.isAllowAddToTrip rejects only show a toast.
                if(!Constant.isAllowAddToTrip(infoItem.m_nPoiId,infoItem.m_OrigPoitype)){
                    Tools.showToast(R.string.sCanNotAddTrip);
                    break;
                }
                Jump2TripUtils.jump2TripAddTrip(mContext,poiDetailInfoBean.m_nStaticLat,poiDetailInfoBean.m_nStaticLng,poiDetailInfoBean.m_sStaticName);
                break;
            case com.synoria.booking.R.id.layoutShare:
                if (infoItem != null) {
                    // Sharing writes into infoItem itself, so the copied summary, paths and photo
                    // fields stay on the item after sharing.
                    if(infoItem.m_lTripId!=0){
                        infoItem.m_sContent = poiDetailInfoBean.m_strSummary;
                        infoItem.m_sZipFullPath = poiDetailInfoBean.m_sOnlineRelativePath;
                        Tools.sharePoi(mContext, infoItem);
                    }else {
                        if(infoItem.m_OrigPoitype==902){
                            infoItem.m_sContent = poiDetailInfoBean.m_strSummary;
                            // A 902 item shares its first local photo id, or 0 when there are no
                            // local photos.
                            if(poiDetailInfoBean.m_lLocalPhotoIds!=null&& poiDetailInfoBean.m_lLocalPhotoIds.length>0){
                                infoItem.m_nSmallPicId = poiDetailInfoBean.m_lLocalPhotoIds[0];
                            }else {
                                infoItem.m_nSmallPicId=0;
                            }
                            infoItem.m_sZipFullPath = poiDetailInfoBean.m_sOnlineRelativePath;
                            Tools.sharePoi(mContext, infoItem);
                        }else {
                            if(poiDetailInfoBean!=null){
                                infoItem.poiAddress=poiDetailInfoBean.m_strAddress;
                                infoItem.snapShotId=poiDetailInfoBean.m_lServerPoiId;
                                infoItem.m_nStaticLat=poiDetailInfoBean.m_nStaticLat;
                                infoItem.m_nStaticLng=poiDetailInfoBean.m_nStaticLng;
                                infoItem.m_sStaticName=poiDetailInfoBean.m_sStaticName;
                            }
                            // Only the first online picture's thumbnail is shared, and only when
                            // one exists.
                            if(linePicture!=null&&linePicture.size()>0){
                                String photoPath = linePicture.get(0).getThumUrl();
                                infoItem.photoString = photoPath;
                            }
                            Tools.sharePoi(mContext, infoItem);
                        }
                    }
                }
                break;

            case com.synoria.booking.R.id.ll_correct_view:
                if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                    // Each item takes a single vote, either correct or incorrect. After either
                    // one, both buttons only show a toast.
                    if (hasCorrect || hasUnCorrect) {
                        Tools.showToast(R.string.sHaveSubmitted);
                        return;
                    }
                    if (!Tools.isNetworkConnected()) {
                        Tools.showToast(R.string.sAlertNetError);
                        return;
                    }
                    // The success toast is shown before the vote is recorded and sent.
                    Tools.showToast(R.string.sSendSuccess);
                    // Correct votes are stored with resource type -3 and incorrect votes with -2.
                    recordBean.setPoiResourceType(-3);
                    LikeOperDb.getInstance().addLikeRecord(recordBean);
                    if (correctImg != null) {
                        correctImg.setSelected(true);
                    }
                    hasCorrect = true;
                    CTopWnd.SendLikeDisLike(true, infoItem.m_nPoiId);
                }
                break;
            case com.synoria.booking.R.id.ll_incorrect_view:
                if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                    if (hasCorrect || hasUnCorrect) {
                        Tools.showToast(R.string.sHaveSubmitted);
                        return;
                    }
                    if (!Tools.isNetworkConnected()) {
                        Tools.showToast(R.string.sAlertNetError);
                        return;
                    }
                    Tools.showToast(R.string.sSendSuccess);
                    recordBean.setPoiResourceType(-2);
                    LikeOperDb.getInstance().addLikeRecord(recordBean);
                    if (unCorrectImg != null) {
                        unCorrectImg.setSelected(true);
                    }
                    hasUnCorrect = true;
                    CTopWnd.SendLikeDisLike(false, infoItem.m_nPoiId);
                }
                break;

            case com.synoria.booking.R.id.layout_bottom_review:
                // When sendReview is false the review screen is not opened.
                if (!sendReview) {
                    Tools.showToast(R.string.sTooFar);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ImageTextActivity.class);
                intent.putExtra("isPoi", true);
                intent.putExtra("poiType", infoItem.m_OrigPoitype);
                intent.putExtra("poiId", infoItem.m_nPoiId);
                if (903 == infoItem.m_OrigPoitype) {
                    intent.putExtra("style", 23);
                }
                if (poiDetailInfoBean != null) {
                    intent.putExtra("poiDetailBean", poiDetailInfoBean);
                    if (poiDetailInfoBean.m_bOnlinePOI) {
                        // This replaces the "style" value of 23 set for type 903 just above. A
                        // later putExtra with the same key overwrites the earlier one, so 23 only
                        // survives when poiDetailInfoBean is null.
                        intent.putExtra("style", 19);
                    } else {
                        intent.putExtra("style", 6);
                    }
                }
                ((Activity) mContext).startActivityForResult(intent, 206);
                break;
            case com.synoria.booking.R.id.layout_bottom_book:
                Intent bookIntent = new Intent(mContext, ViatorPriceDisplayActivity.class);
                bookIntent.putExtra("productCode", poiDetailInfoBean.m_sBookingId);
                bookIntent.putExtra("tripName", infoItem.m_strSimpleName);
                bookIntent.putExtra("pictureId", infoItem.m_nSmallPicId);
                bookIntent.putExtra("path", infoItem.m_sZipFullPath);
                mContext.startActivity(bookIntent);
                break;
            case com.synoria.booking.R.id.poi_img_bg:
            case com.synoria.booking.R.id.detail_slide_left_button:
            case com.synoria.booking.R.id.detail_slide_right_button:
            case com.synoria.booking.R.id.poi_img:
            case com.synoria.booking.R.id.top_fl:
            case com.synoria.booking.R.id.detail_TextView:
            case com.synoria.booking.R.id.poi_title:
                // Header, title and image-slider taps are forwarded by id only to clickListener,
                // if one is set.
                if (clickListener != null) {
                    clickListener.onClick(v.getId());
                }
                break;
            case R.id.ll_boobuz_gift:
                Tools.jump2BoobuzGiftInstruction(mContext,true);
                break;
            case com.synoria.booking.R.id.user_layout:
                if(poiDetailInfoBean!=null){
                    Intent informationIntent = new Intent(mContext, InformationActivity.class);
                    InformationJumpBean informationJumpBean = new InformationJumpBean();
                    informationJumpBean.setShowShare(false);
                    informationJumpBean.setTitle(infoItem.m_strSimpleName);
                    informationJumpBean.setbLocalInfo(false);
                    informationJumpBean.offlineOpentime = poiDetailInfoBean.m_sOpeningTime;
                    informationJumpBean.setOffLineInfoContent(poiDetailInfoBean.m_strDescription);
                    informationJumpBean.setReourceType(infoItem.m_OrigPoitype);
                    informationJumpBean.setM_nOrigPoiType(poiDetailInfoBean.m_nOrigPoiType);
                    informationJumpBean.setM_nRecommendedType(poiDetailInfoBean.m_nRecommendedType);
                    informationJumpBean.setPoiId(infoItem.m_nPoiId);
                    informationJumpBean.setM_sZipFullPath(poiDetailInfoBean.m_sZipFullPath);
                    informationJumpBean.setM_sOnlineFolderPath(poiDetailInfoBean.m_sOnlineRelativePath);
                    informationJumpBean.setServerId(poiDetailInfoBean.m_lServerPoiId);
                    informationJumpBean.setX((float) infoItem.m_fx);
                    informationJumpBean.setY((float) infoItem.m_fy);
                    informationJumpBean.setPoiOnlineInfoBean(poiOnlineInfoBean);
                    informationIntent.putExtra("informationJumpBean", informationJumpBean);
                    mContext.startActivity(informationIntent);
                }
                break;
            case com.synoria.booking.R.id.rl_cate_tel:
                // The number is taken from the displayed text. A missing view or empty text places
                // no call.
                String phoneNum = null;
                if (telValueTv != null) {
                    phoneNum = telValueTv.getText().toString();
                }
                if (!TextUtils.isEmpty(phoneNum)) {
                    PhoneUtils.callPhoneNumber(mContext, phoneNum);
                }
                break;
            case com.synoria.booking.R.id.preImg:
                // A manual page change cancels the scheduled tasks so they no longer move the
                // pager. After cancel() this Timer accepts no new tasks.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // Same page count as the next button: local photo ids plus online pictures, each
                // counted as zero when its list is null.
                poiViewpager.setCurrentItem((poiViewpager.getCurrentItem() - 1) % ((poiDetailInfoBean.m_lLocalPhotoIds == null ? 0 : poiDetailInfoBean.m_lLocalPhotoIds.length) + (linePicture == null ? 0 : linePicture.size())));
                break;
            case com.synoria.booking.R.id.nextImg:
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // Pages wrap forward across local photos plus online pictures. For example, with 2
                // local ids and 3 online pictures the total is 5, so from page 4 the next page is
                // (4 + 1) % 5 = 0.
                poiViewpager.setCurrentItem((poiViewpager.getCurrentItem() + 1) % ((poiDetailInfoBean.m_lLocalPhotoIds == null ? 0 : poiDetailInfoBean.m_lLocalPhotoIds.length) + (linePicture == null ? 0 : linePicture.size())));
                break;
        }

    }
}
