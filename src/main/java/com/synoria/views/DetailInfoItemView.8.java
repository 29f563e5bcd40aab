package com.synoria.views;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.CommonApplication;
import com.common.utils.CommonUtils;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.ShowImageGridViewActivity;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoItemView extends LinearLayout implements
        View.OnClickListener {

    private Context mContext = null;
    private POIDetailInfoBean poiDetailInfoBean;
    private InfoBarItem infoItem = null;
    private View llTakePicture;
    private ImageView nextImg;
    private RoundedImageView poiImg;
    private ViewPager poiViewpager;
    private PoiViewPagerAdapter poiAdapter;
    private Timer timer = new Timer();
    private boolean isPlaying = false;
    private int pagePosition = 0;
    private int resId;
    private int currPos;
    private List<PhotoInfo> linePicture = new ArrayList<PhotoInfo>();
    private Runnable getDetailRunn;
    private InnerScrollView innerScrollView;
    private int showMaxHeight;

    public class AutoPlayTask extends TimerTask {
        @Override
        public void run() {
            if (linePicture != null) {
                // The page index wraps over local photo ids plus online pictures. With 3 ids and 2
                // pictures, the count is 5, so tick 7 posts page 2. The timer thread only posts to
                // the handler and never touches views.
                mHanler.sendMessage(mHanler.obtainMessage(6,
                        pagePosition % ((poiDetailInfoBean.m_lLocalPhotoIds == null ? 0 : poiDetailInfoBean.m_lLocalPhotoIds.length) + linePicture.size()), 0));
                pagePosition++;
            }
        }
    }

    private void loadTopView() {
        if (poiDetailInfoBean.isOnLineInfo) {
            setPoiIcon(poiImg, DateUtils.isDayNight(), true);
        }
        getPicture(poiDetailInfoBean);
        initActionBar();
        getPoiOnlineInfo();
        if (Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) ||
                902 == infoItem.m_OrigPoitype) {
            fillPhotoInfoView(false);
        } else {
            // The share check passes when there is a summary or when the opening time mentions
            // "shop". Traffic sign POIs never get the update check.
            if (Constant.isShowShareInformationBtn(poiDetailInfoBean.m_lServerPoiId, infoItem.m_OrigPoitype, infoItem.m_lTripId, !(TextUtils.isEmpty(poiDetailInfoBean.m_strSummary)) || (!TextUtils.isEmpty(poiDetailInfoBean.m_sOpeningTime) && poiDetailInfoBean.m_sOpeningTime.contains("shop")))
                    && !Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                getAllowUpdatePoi();
            }
            fillGeneraTopInfo();
        }

        // For shared 902 POIs, the server id is replaced by the item's POI id before the icon is
        // set. Shared 901 POIs only copy the zip path.
        if (infoItem.isSharePoi && infoItem.m_OrigPoitype == 902) {
            infoItem.m_sZipFullPath = poiDetailInfoBean.m_sZipFullPath;
            poiDetailInfoBean.m_lServerPoiId = infoItem.m_nPoiId;
            setPoiIcon(poiImg, DateUtils.isDayNight(), true);
        } else if (infoItem.isSharePoi && infoItem.m_OrigPoitype == 901) {
            infoItem.m_sZipFullPath = poiDetailInfoBean.m_sZipFullPath;
            setPoiIcon(poiImg, DateUtils.isDayNight(), true);
        }
    }

    private View.OnTouchListener filpperTouchListener;

    public void removeGetDetailRunn() {
        // This drops any pending detail fetch still queued on the shared handler.
        CommonApplication.zorroHandler.removeCallbacks(getDetailRunn);
    }

    public void scrollToTop(int maxHeight) {
        // The height is stored before scrolling so it is in place when the scroll runs.
        this.showMaxHeight = maxHeight;
        innerScrollView.smoothScrollTo(0, 0);

    }

    /**
     * A null result counts as a send failure. Only code 1 means success. The dialog is dismissed
     * on every path, including success.
     */
    private void checkInSuccess(String checkInResult) {
        if (checkInResult == null) {
            Tools.showToast(R.string.sSendFail);
            DialogShowLogic.dimissDialog();
        } else {
            JSONObject json;
            try {
                json = new JSONObject(checkInResult);
                int code = json.getInt("code");
                if (code == 1)
                    Tools.showToast(R.string.sSendSuccess);
                else {
                    DialogShowLogic.dimissDialog();
                    Tools.showToast(R.string.sSendFail);
                }
            } catch (JSONException e) {
                DialogShowLogic.dimissDialog();
                Tools.showToast(R.string.sSendFail);
                e.printStackTrace();
            }
            DialogShowLogic.dimissDialog();
        }

    }

    private void getPicture(POIDetailInfoBean detailInfoBean) {
        if (Constant.isShowShareInformationBtn(poiDetailInfoBean.m_lServerPoiId, infoItem.m_OrigPoitype, infoItem.m_lTripId, !(TextUtils.isEmpty(poiDetailInfoBean.m_strSummary)))) {
            llTakePicture.setVisibility(VISIBLE);
        }
        if (detailInfoBean != null) {

            // The adapter source is chosen in this order. First, pending online data shows at most
            // the single hotel thumbnail. Next come online ids with built URLs. Otherwise the
            // local ids are used together with linePicture.
            if (infoItem.isLoadOnLineInfo && !infoItem.isHaveOnlineData) {
                List<PhotoInfo> list = new LinkedList<PhotoInfo>();
                if (infoItem.hotelSummary != null) {
                    PhotoInfo photo = new PhotoInfo();
                    photo.setThumUrl(CommonUtils.getExpediaPicUrl(infoItem.hotelSummary.getThumbNailUrl(), true));
                    photo.setUrl(CommonUtils.getExpediaPicUrl(infoItem.hotelSummary.getThumbNailUrl(), false));
                    list.add(photo);
                }
                poiAdapter = new PoiViewPagerAdapter(mContext, null, 0, list);
            } else if (detailInfoBean.isOnLineInfo && (null != detailInfoBean.m_lLocalPhotoIds) &&
                    detailInfoBean.m_lLocalPhotoIds.length > 0) {
                List<PhotoInfo> list = new LinkedList<PhotoInfo>();
                /* build online urls only when ids and paths line up */
                boolean isRight = detailInfoBean.m_lLocalPhotoIds.length == detailInfoBean.m_sOnlinePhotoPaths.length;
                // If the lengths differ, the list stays empty rather than pairing ids with the
                // wrong paths.
                if (isRight) {
                    for (int i = 0; i < detailInfoBean.m_lLocalPhotoIds.length; i++) {
                        PhotoInfo photo = new PhotoInfo();
                        String relative = detailInfoBean.m_sOnlinePhotoPaths[i];
                        String U = Tools.getOnlinePicUrl(relative, "" + detailInfoBean.m_lLocalPhotoIds[i], false);
                        String S = Tools.getOnlinePicUrl(relative, "" + detailInfoBean.m_lLocalPhotoIds[i], true);
                        photo.setThumUrl(S);
                        photo.setUrl(U);
                        list.add(photo);
                    }
                }
                poiAdapter = new PoiViewPagerAdapter(mContext, null, 0, list);
            } else {
                poiAdapter = new PoiViewPagerAdapter(mContext, detailInfoBean.m_lLocalPhotoIds, detailInfoBean.m_nPackageId, linePicture);
            }
            // These paths are set on every adapter, whichever branch built it.
            poiAdapter.setZipFullPath(detailInfoBean.m_sZipFullPath);
            poiAdapter.setLocalPhotoPaths(detailInfoBean.m_slocalPhotoPath);
            poiAdapter.setOnlineRelativePaths(detailInfoBean.m_sOnlinePhotoPaths);
            poiViewpager.setOnTouchListener(filpperTouchListener);

            poiAdapter.setOnlineRelativePath(detailInfoBean.m_sOnlineRelativePath);
            poiAdapter.setOnVideoPlayListener(new PoiViewPagerAdapter.OnVideoPlayListener() {

                @Override
                public void play() {
                    stopAutoPlayThread();
                }
            });
            poiAdapter.setOnImageClickListener(new PoiViewPagerAdapter.OnImageClickListener() {

                @Override
                public void imageClick(boolean bDoubleClick, int onClickPos, List<PhotoInfo> list) {
                    stopAutoPlayThread();
                    // A single click opens the preview at the clicked position. A double click
                    // opens the grid.
                    if (bDoubleClick == false) {
                        Intent intent = new Intent(mContext, ImgPreviewActivity.class);

                        intent.putExtra("clickPos", onClickPos);
                        intent.putExtra("title", infoItem.m_strSimpleName);
                        // Online info carries only the photo list. Offline info also passes the
                        // package id, ids and paths needed to load from the package.
                        if (poiDetailInfoBean.isOnLineInfo) {
                            intent.putExtra("linePictures", (Serializable) list);
                        } else {
                            intent.putExtra("packageId", poiDetailInfoBean.m_nPackageId);
                            intent.putExtra("localPictures", poiDetailInfoBean.m_lLocalPhotoIds);
                            intent.putExtra("linePictures", (Serializable) list);
                            intent.putExtra("zipFullPath", poiDetailInfoBean.m_sZipFullPath);
                            intent.putExtra("paths", poiDetailInfoBean.m_slocalPhotoPath);
                            intent.putExtra("onlinePaths", poiDetailInfoBean.m_sOnlinePhotoPaths);
                            intent.putExtra("OnlineRelativePath", poiDetailInfoBean.m_sOnlineRelativePath);
                        }
                        mContext.startActivity(intent);
                    } else {
                        Intent flIntent = new Intent(mContext, ShowImageGridViewActivity.class);
                        flIntent.putExtra("title", infoItem.m_strSimpleName);
                        if (poiDetailInfoBean.isOnLineInfo) {
                            flIntent.putExtra("linePictures", (Serializable) list);
                        } else {
                            flIntent.putExtra("packageId", poiDetailInfoBean.m_nPackageId);
                            flIntent.putExtra("localPictures", poiDetailInfoBean.m_lLocalPhotoIds);
                            flIntent.putExtra("paths", poiDetailInfoBean.m_slocalPhotoPath);
                            flIntent.putExtra("onlinePaths", poiDetailInfoBean.m_sOnlinePhotoPaths);
                            flIntent.putExtra("linePictures", (Serializable) list);
                            flIntent.putExtra("zipFullPath", infoItem.m_sZipFullPath);
                            flIntent.putExtra("OnlineRelativePath", poiDetailInfoBean.m_sOnlineRelativePath);
                        }
                        mContext.startActivity(flIntent);
                    }
                }
            });

            if (infoItem.isLoadOnLineInfo && !infoItem.isHaveOnlineData) {
                llTakePicture.setVisibility(GONE);
                poiViewpager.setAdapter(poiAdapter);
            } else if (detailInfoBean.m_lLocalPhotoIds != null && detailInfoBean.m_lLocalPhotoIds.length > 0) {
                llTakePicture.setVisibility(GONE);
                poiViewpager.setAdapter(poiAdapter);
                // The next arrow and autoplay only apply when there is more than one photo.
                if (detailInfoBean.m_lLocalPhotoIds.length > 1) {
                    nextImg.setVisibility(VISIBLE);
                    // Autoplay starts only for the item whose Integer tag equals currPos. The tag
                    // must already be set to an Integer.
                    if (currPos == (Integer) getTag()) {
                        startAutoPlayThread();
                    }
                }
            } else {
                noPicture(detailInfoBean);
            }
        }
    }

    private void noPicture(POIDetailInfoBean poiDetailInfoBean) {
        // A negative category falls back to 0, so the drawable looked up is poiphoto_0. For
        // example, category 5 looks up poiphoto_5. getIdentifier returns 0 when no such drawable
        // exists.
        if (poiDetailInfoBean.m_nPoiCategory < 0) poiDetailInfoBean.m_nPoiCategory = 0;
        resId = getResources().getIdentifier("poiphoto_" + poiDetailInfoBean.m_nPoiCategory, "drawable", mContext.getPackageName());
        // The adapter must already exist, because getPicture builds it before calling this.
        poiAdapter.setNoPic(true, resId);
        poiViewpager.setAdapter(poiAdapter);
    }

    @Override
    public void setAnimationCacheEnabled(boolean enabled) {
        super.setAnimationCacheEnabled(enabled);
    }

    /**
     * @brief start play auto timer
     */
    public void startAutoPlayThread() {
        try {
            // The timer is skipped when there is one page or fewer, or when playback is already
            // running. Any exception here is swallowed, so a call before an adapter is set does
            // nothing.
            if (poiViewpager.getAdapter().getCount() <= 1 || isPlaying) {
                return;
            }
            isPlaying = true;
            // Each start restarts playback from the first page.
            pagePosition = 0;
            // A cancelled java.util.Timer cannot schedule again, so a new Timer is always created.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            autoTask = new AutoPlayTask();
            // The first tick fires at once, then one fires every 1500 ms.
            timer.schedule(autoTask, 0, 1500);
        } catch (Exception e) {
        }
    }

    private AutoPlayTask autoTask;

    /**
     * @brief stop play auto timer
     */
    public void stopAutoPlayThread() {
        // The timer is cancelled but kept. startAutoPlayThread replaces it before reuse.
        if (isPlaying) {
            isPlaying = false;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

}
