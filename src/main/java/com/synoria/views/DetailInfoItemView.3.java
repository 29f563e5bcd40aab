package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoEventBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.map.Utils;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.InformationTTSLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TrafficTypeChangeListener;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of the POI detail panel. Its top bar switches between a solid bar and a transparent
 * overlay as the content scrolls, a pager shows the POI photos, and results from other threads
 * come back through mHanler.
 */
public class DetailInfoItemView extends LinearLayout implements View.OnClickListener {
    private DetailViewCallBack detailCallBack;
    private Context mContext;
    private LayoutInflater mInflater;
    private InfoBarItem infoItem;
    private View topInfoView, topDivider;
    private TextView detailNameTv, boldPoiTitle;
    private TextView hotelBoldPrice;
    private ImageView detailIconBtn, detailIconBtnSocial;
    private RoundedImageView poiImg;
    private View poiImgBg;
    // top buttons Start
    private View topFl;
    private ImageView leftBtn, rightBtn,poiBackBtn;
    private ImageView hideImg;
    // top buttons End

    private ViewPager poiViewpager;

    private ImageView nextImg;
    private ImageView  preImg;
    private PoiViewPagerAdapter poiAdapter;
    private ImageView favImg;
    private TextView favTv;
    // for correct Start
    private View llInCorrectView, llCorrectView;
    private LatLngPoint latLngPoint;
    private boolean isSlide = true;
    private int transToolType;
    private int currPos;
    private MPoint point;
    private POIDetailInfoBean poiDetailInfoBean;
    /**
     * The list starts empty, but readers still treat null as zero pictures.
     */
    private List<PhotoInfo> linePicture = new ArrayList<PhotoInfo>();
    private BitmapUtils bitmapUtils;
    private String currentTime;
    private String photoName = "";
    private boolean sendReview = true;
    private DetailInfoItemView detailInfoItemView;

    private View loadingView;

    /**
     * currPos of -1 also dismisses any open dialog. Whether the loading view is shown depends on
     * isLoadOnLineInfo, and it is shown only after the views exist.
     */
    public DetailInfoItemView(Context context, InfoBarItem mInfoItem,
                              DetailViewCallBack detailCallBack, DetailItemClickListener clickListener, boolean isShowLeftBrn,
                              boolean isShowRightBtn, int currPos, boolean isSlide, int transToolType) {
        super(context);
        this.clickListener = clickListener;
        this.isShowLeftBtn = isShowLeftBrn;
        this.isShowRightBtn = isShowRightBtn;
        this.infoItem = mInfoItem;
        // The item stores Mercator coordinates. They are narrowed to float and converted once to
        // latitude and longitude.
        MPoint mPoint = new MPoint((float) infoItem.m_fx, (float) infoItem.m_fy);
        this.latLngPoint = MathLib.Mercat2LatLon(mPoint);
        this.detailCallBack = detailCallBack;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.currPos = currPos;
        // A position of -1 closes any dialog that is still showing before this page is built.
        if (currPos == -1)
            if (DialogShowLogic.isDialogShowing()) {
                DialogShowLogic.dimissDialog();
            }
        // The position is read once, at construction. Nothing shown here refreshes it later.
        point = CTopWnd.GetPosition();
        this.isSlide = isSlide;
        this.transToolType = transToolType;
        bitmapUtils = Utils.configBitmapUtil(mContext, bitmapUtils, false,
                Tools.getPhotoPath(mContext));
        // The creation time is kept as decimal milliseconds in string form.
        currentTime = System.currentTimeMillis() + "";
        // This replaces the empty initial value with the item's simple name.
        photoName = infoItem.m_strSimpleName;
        // This flag is only ever set to true here, never cleared. Field initializers run before
        // the constructor body, so the later declaration at false does not undo it.
        if (mInfoItem.isShowPrice) {
            isShowTopPrice = true;
        }
        detailInfoItemView = this;
        // loadingView is dereferenced below, so it must be non-null once initView returns.
        initView();
        // This runs after initView, so initView still sees the field's initial value of true.
        sendReview = Tools.isSendReview(mContext, infoItem);
        if (infoItem.isLoadOnLineInfo) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isHotel = false;
    private boolean isShowTopPrice = false;

    public interface DetailItemClickListener {
        public void onClick(int position);
    }

    private DetailItemClickListener clickListener;
    private boolean isShowLeftBtn, isShowRightBtn;

    public final int TRAFFIC_LIKE = -3;
    public final int TRAFFINC_UNLIKE = -2;
    public final int TRIP_LIKE=-4;
    private final int COMPLETE=2, CANCLE=3,FILL_TOP_VIEW=4,SHOW_TOAST=5,PAGE_CODE=6,LOAD_INFO=9,LOAD_PRODUCT=13,ONLINE_RECOMMENDATION=14,LIKE_CLICK=15,LOAD_UPDATE=16,CHECK_IN=18,DISLIKE=19;
    private final int IS_EXIST_FAVORITE=17;
    /**
     * A Handler built without a Looper binds to the thread that constructs this view. Every case
     * below touches views, so work on other threads must post here instead of updating views
     * directly.
     */
    Handler mHanler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case IS_EXIST_FAVORITE:
                     TypedArray typeArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
                    // The sender must pass a Boolean in obj. A null obj throws on unboxing.
                    if ((Boolean) msg.obj) {
                        favImg.setImageResource(R.drawable.z_plus_favorite_active);
                        favTv.setText(R.string.sRemoveFavorite);
                    } else {
                        favImg.setImageResource(R.drawable.z_favorite_night);

                        favTv.setText(R.string.sAddToFavorite);
                    }
                    typeArray.recycle();
                    break;
                case COMPLETE:
                    Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
                    break;
                case CANCLE:
                    Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
                    break;
                case FILL_TOP_VIEW:
                    // The request is dropped while the detail bean is still null.
                    if(poiDetailInfoBean!=null){
                        loadTopView();
                    }
                    break;
                case SHOW_TOAST:
                    Toast.makeText(mContext, R.string.sCheckPathOptionNotCar, Toast.LENGTH_SHORT).show();
                    break;
                case PAGE_CODE:
                    // arg1 carries the target page index.
                    poiViewpager.setCurrentItem(msg.arg1);
                    break;
                case LOAD_INFO:
                    fillPoiOnlineInfo();
                    break;
                case LIKE_CLICK:
                    // LIKE_CLICK, DISLIKE, LOAD_UPDATE and CHECK_IN all expect a String in obj.
                    clickLikeCallBack((String)msg.obj);
                    break;
                case DISLIKE:
                    dislikeCallback((String)msg.obj);
                    break;
                case LOAD_UPDATE:
                    loadUpdatePoi((String) msg.obj);
                    break;
                case CHECK_IN:
                    checkInSuccess((String) msg.obj);
                    break;

            }
        }
    };

    /**
     * Any touch on the pager stops autoplay. Returning false leaves the event unconsumed, so
     * swiping still works.
     */
    private View.OnTouchListener filpperTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stopAutoPlayThread();
            return false;
        }
    };

    private boolean isSendingLike = false;
    private boolean isSendingDislike = false;

    // switches the top bar between its solid and its transparent look while the content scrolls
    private InnerScrollView.ScrollViewListener innerScrollListener = new InnerScrollView.ScrollViewListener() {
        @Override
        public void scrollBottom() {
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
            Debuglog.i("setalp", " onScrollChanged alphavalue=" + topInfoView.getAlpha());
            // The bar only reacts when a pager exists and the scroll view is at its full height,
            // showMaxHeight.
            if (poiViewpager != null && innerScrollView.getHeight() == showMaxHeight) {
                int defH = Tools.dp2Px(mContext, 20.0F);
                // Above 20dp of scroll the bar turns solid, and below it the bar turns
                // transparent. An offset of exactly 20dp matches neither branch, so the bar keeps
                // its current look.
                if (t > defH) {
                    if (topInfoView.getAlpha() != 255.0F) {
                        rightBtn.setVisibility(View.GONE);
                        poiBackBtn.setVisibility(View.VISIBLE);
                        poiBackBtn.setImageDrawable(typedArray.getDrawable(31));
                        leftBtn.setImageDrawable(typedArray.getDrawable(94));
                        rightBtn.setImageDrawable(typedArray.getDrawable(95));
                        hideImg.setImageDrawable(typedArray.getDrawable(97));
                        poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
                        // The solid bar draws the icon for the current day or night mode. The
                        // transparent state below always passes false.
                        setPoiIcon(poiImg, DateUtils.isDayNight(), false);
                        if (boldPoiTitle.getVisibility() == View.VISIBLE) {
                            boldPoiTitle.setVisibility(View.GONE);
                        }
                        if (detailNameTv.getVisibility() == View.GONE) {
                            detailNameTv.setVisibility(View.VISIBLE);
                        }
                        if (isHotel || isShowTopPrice) {
                            hotelBoldPrice.setVisibility(View.GONE);
                        }
                        detailIconBtn.setClickable(true);
                        // Traffic sign POIs never show an icon button. Photo/text types and type
                        // 902 use the social button, and every other type uses the normal one.
                        if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                            detailIconBtn.setVisibility(View.GONE);
                            detailIconBtn.setVisibility(View.GONE);
                        } else if (!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)
                                && infoItem.m_OrigPoitype != 902) {
                            detailIconBtn.setVisibility(View.VISIBLE);
                        } else {
                            detailIconBtnSocial.setVisibility(View.VISIBLE);
                        }
                        if (llInCorrectView != null) {
                            llInCorrectView.setVisibility(View.VISIBLE);
                            llInCorrectView.setClickable(true);
                        }
                        if (llCorrectView != null) {
                            llCorrectView.setClickable(true);
                            llCorrectView.setVisibility(View.VISIBLE);
                        }
                        // Drawable alpha runs from 0 to 255, so 255 makes the bar background fully
                        // opaque and 0 below makes it fully transparent.
                        topInfoView.getBackground().setAlpha(255);
                        topFl.setBackgroundColor(0);
                        topDivider.setVisibility(View.VISIBLE);
                        topDivider.getBackground().setAlpha(255);
                        detailIconBtn.setAlpha(255);
                        // The taxi image fades opposite to the bar: hidden over the solid bar and
                        // opaque over the transparent one.
                        if (taxiImage != null) {
                            taxiImage.setAlpha(0);
                        }
                        typedArray.recycle();
                    }
                } else if (t < defH && topInfoView.getAlpha() != 0.0F) {
                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    poiBackBtn.setVisibility(View.VISIBLE);
                    poiBackBtn.setImageResource(R.drawable.z_back_night);
                    poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
                    setPoiIcon(poiImg, false, false);
                    hideImg.setImageResource(R.drawable.poi_hide_night);
                    if (boldPoiTitle.getVisibility() == View.GONE) {
                        boldPoiTitle.setVisibility(View.VISIBLE);
                    }
                    if (isHotel || isShowTopPrice) {
                        hotelBoldPrice.setVisibility(View.VISIBLE);
                    }
                    if (detailNameTv.getVisibility() == View.VISIBLE) {
                        detailNameTv.setVisibility(View.GONE);
                    }
                    if (isHotel || isShowTopPrice) {
                        hotelBoldPrice.setVisibility(View.VISIBLE);
                    }
                    detailIconBtn.setClickable(false);
                    if (llInCorrectView != null) {
                        llInCorrectView.setVisibility(View.GONE);
                        llInCorrectView.setClickable(false);
                    }
                    if (llCorrectView != null) {
                        llCorrectView.setClickable(false);
                        llCorrectView.setVisibility(View.GONE);
                    }
                    if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                        detailIconBtn.setVisibility(View.GONE);
                        detailIconBtnSocial.setVisibility(View.GONE);
                    } else if (!Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)
                            && !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)
                            && infoItem.m_OrigPoitype != 902) {
                        detailIconBtn.setVisibility(View.GONE);
                    } else {
                        detailIconBtnSocial.setVisibility(View.GONE);
                    }
                    topInfoView.getBackground().setAlpha(0);
                    topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
                    topDivider.setVisibility(View.GONE);
                    topDivider.getBackground().setAlpha(0);
                    detailIconBtn.setAlpha(0);
                    if (taxiImage != null) {
                        taxiImage.setAlpha(255);
                    }
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener viewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // last page: local photos followed by online pictures
            if (position == (poiDetailInfoBean.m_lLocalPhotoIds == null ? 0
                    : poiDetailInfoBean.m_lLocalPhotoIds.length)
                    + (linePicture == null ? 0 : linePicture.size()) - 1) {
                nextImg.setVisibility(View.GONE);
                preImg.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.GONE);
            } else {
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.VISIBLE);
            }
            // The adapter may not exist yet. Its position is only synced once it does.
            if (poiAdapter != null) {
                poiAdapter.setCurrentPosition(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    boolean isHavaOnLinePicture = false;
    private boolean isOpen = false;

    private ImageView taxiImage;
    private InnerScrollView innerScrollView;
    private int showMaxHeight;

    public void stopInformationTTS() {
        // The currently playing item is reported as complete to the TTS listeners before playback
        // itself is stopped.
        DetailInfoEventBean detailInfoEventBean = new DetailInfoEventBean();
        detailInfoEventBean.setComplete(true);
        detailInfoEventBean.setPoiId(SynoriaApplication.informationTTSPlayId);
        InformationTTSLogic.getInstance();
        InformationTTSLogic.notifyLanguageChange(detailInfoEventBean);
        PoiUtils.stopInformationTTS();
    }
    private int updatePoiCode = -1;
    TrafficTypeChangeListener trafficTypeChangeListener = new TrafficTypeChangeListener() {
        @Override
        public void tranficTypeChanged(int type) {
            TypedArray  typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
           // The icon is redrawn for the new traffic type using the current theme attributes.
           showDetailIconImage(type,typedArray);
        }
    };
}
