/*
 * Builds and runs the scrolling detail card for one map POI described by an InfoBarItem. The
 * constructor converts the item's position, and initView inflates the card and picks a photo-style
 * or general header for the recycler list. getDetailInfo then builds a POIDetailInfoBean from an
 * online search, from the item's hotel summary or from CTopWnd on zorroHandler, and the bean
 * reaches the views only through a FILL_TOP_VIEW message to mHanler. That message's loadTopView
 * fills photos, the action bar, the like and favorite state and the header text, and it asks for
 * extra online info whose answer returns as LOAD_INFO. lazyLoadRunn runs its body once: it hands
 * the bean to DetailInfoItemAdapter and appends nearby, trip, review and recommendation rows,
 * while worker threads and network callbacks report their results through mHanler messages. Shared
 * state centres on poiDetailInfoBean, linePicture, recordBean and infoItem, which several steps
 * also write back into, and recycleView tears all of it down.
 */
package com.synoria.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.LikeRecordBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.NewTripBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.adapters.DetailInfoItemAdapter;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.bean.PoiFlushBean;
import com.synoria.map.bean.PoiOnlineInfoBean;
import com.synoria.map.logics.OnLineDataListener;
import com.synoria.map.logics.TrafficTypeChangeListener;
import com.synoria.utils.Constant;
import com.synoria.views.RecyclerView.LRecyclerViewAdapter;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;
import com.dorlanor.R;
import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoEventBean;
import com.synoria.map.Utils;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.InformationTTSLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.map.adapters.LoadDataCallBack;
import com.synoria.map.logics.SearchLogic;
import com.common.utils.tools.CommonTools;
import com.synoria.chat.logic.ContactLogic;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;
import android.content.Intent;
import com.common.CommonApplication;
import com.synoria.db.LikeOperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.TravelBookDetailActivity;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.ViewHolder;
import android.text.Html;
import android.text.Spanned;
import com.common.utils.CommonUtils;
import com.common.utils.POITYPE;
import com.synoria.map.logics.POIOnlineDataLogic;
import com.synoria.map.logics.PoiLogic;
import com.dorlanor.bean.GuidBaseInfo;
import com.dorlanor.bean.GuidObjBean;
import com.dorlanor.bean.TripSpecificDetail;
import de.greenrobot.event.EventBus;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.ShowImageGridViewActivity;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;
import com.common.utils.tools.Jump2TripUtils;
import com.synoria.bean.InformationJumpBean;
import com.synoria.map.ImageTextActivity;
import com.synoria.map.InformationActivity;
import com.synoria.map.ViatorPriceDisplayActivity;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.taxi.activitys.OwnPlaceEditActivity;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.PhoneUtils;
import com.synoria.utils.SocketServiceImp;
import com.lidroid.xutils.exception.HttpException;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.map.bean.BoobuzParamInfo;
import com.synoria.map.bean.OfflinePoiParamInfo;
import com.synoria.map.bean.PoiGenInfoBean;
import com.synoria.map.bean.ProfileBean;
import com.google.gson.Gson;
import java.util.Collections;
import org.json.JSONArray;
import com.synoria.jnibean.PoiPriceBean;
import com.synoria.map.MapActivity;
import com.synoria.map.logics.TrafficTypeChangeLogic;
import com.synoria.utils.UnitConvert;

/**
 * Each view that registers this class as its listener lands in onClick, which dispatches on the
 * view id. Header, title and slide-button taps go out through DetailItemClickListener, while
 * transport icons, navigation and back go to DetailViewCallBack.
 */
public class DetailInfoItemView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Root inflated from my_poi_info_item in initView. Bottom-bar, correction and snapshot-delete
     * views are found in this tree, while header views are found in topView.
     */
    private View view;
    private View actionBarView;
    /**
     * The item this card shows. Several load steps write into it: recommended and sponsor types,
     * booking id, zip path, titles and share fields. It therefore changes while the card is alive,
     * and later tests see the new values.
     */
    private InfoBarItem infoItem;
    /**
     * Receives clicks on the transport icons, navigation and back buttons together with infoItem.
     * When it is null those clicks do nothing.
     */
    private DetailViewCallBack detailCallBack;
    private RecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private View loadingView;
    private PlacePatnerView placePartnerView;
    private  BitmapUtils bitmapUtils;
    /**
     * Receives the view id of taps on the header icon, title, top frame and slide buttons. A null
     * listener means those taps are ignored.
     */
    private DetailItemClickListener clickListener;
    /**
     * Self reference handed to the adapter inside lazyLoadRunn, where this would refer to the
     * Runnable instead.
     */
    private DetailInfoItemView detailInfoItemView;

    private ViewPager poiViewpager;//一个poiview详情的viewpager
    private PoiViewPagerAdapter poiAdapter;

    /**
     * Set only by the favorite-check runnable in initActionBar, for online POIs. Until then it is
     * 0, and the favorite button uses that value for items without a POI id and for online POIs.
     */
    private long favServerPoiId; //收藏的服务器poiid
    /**
     * Filled by the favorite-check runnable for non-online items that have a POI id, either from
     * the item's static fields or from CTopWnd. The add branch of the favorite click requires it
     * to be non-null.
     */
    private StaticPOIInfo favStaticPoiInfo;//收藏的静态poi

    /**
     * Frame behind the top bar. Its background switches between poi_top_transparent_bg and a
     * themed drawable as the card scrolls or setTopInfoAlpha runs.
     */
    private View topFl;
    /**
     * Header layout inflated in initView, either poi_photo_model or poi_general_top_layout. Most
     * action-bar, counter and like views are looked up inside it, so which ids exist depends on
     * that choice.
     */
    private View topView;
    private View genearTopView;
    private View topInfoView;
    /**
     * Bottom bar container, resolved in initActionBar only for some item kinds. Its visibility
     * then follows isOpen and later showBottomView calls.
     */
    private View bottomView;
    private View topDivider;
    private View userLaout;
    private CircleImageView userAvatarImg; //用户头像
    private TextView userNameTv; //用户名称
    private TextView userCityTv; //用户城市
    private TextView userTimeTv; //创建的时间或更新的时间
    private CustomUrlTextView userDescTv; //备忘的内容

    private TextView detailNameTv;            //标题
    private RoundedImageView poiImg;
    private View poiImgBg;
    private TextView addressTextView;

    private ImageView detailIconBtn;

    private ImageView detailIconBtnSocial;


    /**
     * bottomInfoView holds layout_bottom_info, which opens OwnPlaceEditActivity, or the booking
     * button for trips that have a booking id. bottomBookView holds the booking button for
     * recommended POIs and is the view passed to the adapter.
     */
    private View bottomInfoView,bottomBookView;


    private boolean isSlide = true;
    /**
     * Replaced rather than reused in startAutoPlayThread, because a java.util.Timer cannot
     * schedule again once it is cancelled. The arrow clicks, stopAutoPlayThread and recycleView
     * all cancel it.
     */
    private Timer timer = new Timer();
    private AutoPlayTask autoTask;
    /**
     * True between startAutoPlayThread and stopAutoPlayThread. While it is true, a second timer is
     * not started.
     */
    private boolean isPlaying = false;
    /**
     * Index the next autoplay tick will show. It is reset to 0 when autoplay starts and wrapped by
     * the photo count in AutoPlayTask.
     */
    private int pagePosition = 0;
    /**
     * Online photos from PoiOnlineInfoBean. Pages are numbered with local photo ids first and
     * these after them, so counts and wrap-around add both sizes. recycleView sets it to null.
     */
    private List<PhotoInfo> linePicture = new ArrayList<PhotoInfo>();
    /**
     * Set by flushData when photos changed on the server. The next fillPoiOnlineInfo then restarts
     * autoplay even when currPos does not match the tag, and clears the flag once it has been
     * used.
     */
    private boolean bFlushPhoto;
    private String lineInfoStr;
    private String lineGeneInfoStr;
    private String linePicStr;
    /**
     * Traffic-sign votes (correct and incorrect) already stored in LikeOperDb; either one blocks a
     * further vote. hasCorrect is also reused as the like lookup result for travel book, trip and
     * general items.
     */
    private boolean hasCorrect;
    private boolean hasUnCorrect;
    /**
     * Whether the current user has a stored like for this item. It decides whether a tap on the
     * like button sends a like or a dislike.
     */
    private boolean hasLikeRecord;
    /**
     * Like key for LikeOperDb, built in initActionBar from the user id, a POI id and a resource
     * type. Before lookups and writes, the type is switched to TRAFFIC_LIKE, TRAFFINC_UNLIKE or
     * TRIP_LIKE in those cases.
     */
    private LikeRecordBean recordBean;
    private String currentTime;
    /**
     * Transport tool code chosen by the caller. showDetailIconImage maps it to the image on the
     * transport buttons.
     */
    private int transToolType;
    private MPoint point;
    /**
     * The loaded detail. It is null until one of the getDetailInfo paths finishes, and nearly
     * every fill method and click handler reads it afterwards.
     */
    private POIDetailInfoBean poiDetailInfoBean;
    /**
     * Extra online data, parsed on a worker thread in getPoiOnlineInfo and applied on mHanler's
     * thread by fillPoiOnlineInfo. It is also passed to the edit and information screens.
     */
    private PoiOnlineInfoBean poiOnlineInfoBean;
    /**
     * Set only for travel book items on the offline path. Its photo, package and user fields are
     * merged into poiDetailInfoBean, and the whole bean goes to TravelBookDetailActivity.
     */
    private TravelBookDetailBean travelBookDetailBean;
    private NewTripBean tripBean;
    /**
     * Trip stop details, taken from the online trip response or from CTopWnd for the bean's trip.
     * They are handed to the adapter in lazyLoadRunn.
     */
    private TripPoiInfoBean[] tripInfos;
    private FilterConditionBean filterBean;
    private int screenHeight;
    /**
     * Height of the fully expanded card. The scroll listener switches the top bar only while
     * innerScrollView is exactly this tall.
     */
    private int showMaxHeight;
    /**
     * Placeholder drawable id chosen in noPicture. fillPoiOnlineInfo reuses it when updating the
     * pager, and it stays 0 until noPicture runs.
     */
    private int resId;
    /**
     * Position given at construction. It is compared with the Integer tag set on this view, and
     * when they are equal the card starts autoplay, lazy loading and auto-like on its own. A value
     * of -1 makes the constructor dismiss any showing dialog.
     */
    private int currPos;

    private LinearLayout scrollChildLayout;
    private InnerScrollView innerScrollView;


    /**
     * Large title and price shown over the photo while the top bar is transparent. detailNameTv
     * replaces the title when the bar turns solid.
     */
    private TextView boldPoiTitle,hotelBoldPrice;

    private ImageView  hotelStarImage,taxiImage;
    private String photoName = "";
    /**
     * Last value given to showBottomView. initActionBar reads it when it finds bottomView, so a
     * showBottomView call made before the data arrived still takes effect.
     */
    private boolean isOpen = false;
    private TextView telValueTv;
    private TextView typeValueTv;
    private TextView addrValueTv;//地址
    /**
     * Previous and next photo arrows. Their visibility follows the selected page and the total
     * photo count.
     */
    private ImageView preImg;
    private ImageView nextImg;
    private ImageView leftBtn;
    private ImageView rightBtn;
    /**
     * Fixed at construction. initView and the solid state of setTopInfoAlpha show the slide
     * buttons only when these are true.
     */
    private boolean isShowLeftBtn;
    private boolean isShowRightBtn;
    private ImageView hideImg;
    private ImageView poiBackBtn;
    private ImageView bottomLikeImg;
    private ImageView likeImg;
    private ProgressBar likeProgress;
    /**
     * Shows the like count or a text label. The like and dislike callbacks parse its text as an
     * integer to change the count.
     */
    private TextView showLikeView;
    private View photoLikeLayout;
    private ImageView favImg;
    private TextView favTv;
    private View giftLL;
    private TextView giftTv;
    private ImageView tripLikeImg;
    private View tripLikeLayout;
    private ImageView correctImg;
    private ImageView unCorrectImg;
    private View llCorrectView;
    private View llInCorrectView;
    /**
     * Take-a-picture prompt over the pager. getPicture shows it for items that may take shared
     * information and hides it when photos exist; later updates show it only when no photos exist
     * and updatePoiCode is 1.
     */
    private View llTakePicture;
    /**
     * Set from Tools.isSendReview at construction. When it is false, the review button only shows
     * the sTooFar toast.
     */
    private boolean sendReview = true;
    /**
     * Loader for the recommended nearby rows of recommended, travel book and trip items.
     * fillPartnerNearby creates it, and recycleView removes its pending work.
     */
    private TourPoiView tourPoiView;

    private View rlTel;

    /**
     * Row source for the recycler. The lazy loaders and callbacks append rows to it, and each
     * append is followed by notifyDataSetChanged on the wrapping recyclerViewAdapter.
     */
    private DetailInfoItemAdapter dataAdapter;

    /**
     * Either flag makes the bold price visible in the transparent top-bar state. isHotel also
     * tracks whether a nonzero price is currently set.
     */
    private boolean isHotel = false;
    private boolean isShowTopPrice = false;

    /**
     * Kept so removeGetDetailRunn can take a still-queued offline lookup off zorroHandler.
     */
    private Runnable getDetailRunn;



    //自动播放的线程
    public class AutoPlayTask extends TimerTask {

        /**
         * Runs on the Timer's own thread every 1500 ms after startAutoPlayThread. It only posts to
         * mHanler, so the pager is changed on the handler's thread.
         */
        @Override
        public void run() {
            // Each tick posts the next photo index for message 6. The index wraps over local
            // photos plus online pictures. For example, with 3 local ids, 2 online pictures and
            // pagePosition 7, the index is 7 % 5 = 2. A null local id array counts as zero photos.
            // The photo count is read on mHanler's thread, where the photo list is changed.
            mHanler.post(new Runnable() {
                @Override
                public void run() {
                    if(linePicture != null){
                        // PAGE_CODE: slide the photo pager to the given index
                        mHanler.sendMessage(mHanler.obtainMessage(PAGE_CODE,pagePosition%((poiDetailInfoBean.m_lLocalPhotoIds==null?0:poiDetailInfoBean.m_lLocalPhotoIds.length)+linePicture.size()),0));
                        // Incremented after the message is built, so the first tick shows page 0
                        // and the next one page 1.
                        pagePosition++;
                    }
                }
            });

        }
    }

	/**
	 * Message codes for mHanler. LIKE_CLICK, DISLIKE, LOAD_UPDATE and CHECK_IN carry a server
	 * response string as obj, or null or empty text when the request failed.
	 */
	private final int COMPLETE = 2;
	private final int CANCLE = 3;
	private final int FILL_TOP_VIEW = 4;
	private final int SHOW_TOAST = 5;
	private final int PAGE_CODE = 6;
	private final int LOAD_INFO = 9;
	private final int LOAD_PRODUCT = 13;
	private final int ONLINE_RECOMMENDATION = 14;
	private final int LIKE_CLICK = 15;
	private final int LOAD_UPDATE = 16;
	private final int CHECK_IN = 18;
	private final int DISLIKE = 19;
    /**
     * Its obj is the Boolean result of the favorite lookup.
     */
    private final int IS_EXIST_FAVORITE=17;
    /**
     * Negative resource types stored in recordBean in place of the POI type. Likes of traffic
     * signs (correct and incorrect) and of trips are therefore looked up and saved under these
     * values in LikeOperDb.
     */
    public final int TRAFFINC_UNLIKE = -2;

    public final int TRAFFIC_LIKE = -3;
    public final int TRIP_LIKE=-4;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this view. Timer ticks, zorroHandler work and worker threads hand their results to it so
     * that views are changed on that thread.
     */
    Handler mHanler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case IS_EXIST_FAVORITE:
                     TypedArray typeArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
                    // Shows the remove text when the item is already a favorite and the add text
                    // otherwise.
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
                // loadTopView dereferences poiDetailInfoBean throughout, so a message that arrives
                // without a bean is ignored.
                case FILL_TOP_VIEW:
                    if(poiDetailInfoBean!=null){
                        loadTopView();
                    }
                    break;
                case SHOW_TOAST:
                    Toast.makeText(mContext, R.string.sCheckPathOptionNotCar, Toast.LENGTH_SHORT).show();
                    break;
                case PAGE_CODE:
                    // arg1 carries the page index computed in AutoPlayTask.
                    poiViewpager.setCurrentItem(msg.arg1);
                    break;
                // Sent after the online info JSON was parsed on a worker thread. poiOnlineInfoBean
                // may still be null when the response held no entry.
                case LOAD_INFO:
                    fillPoiOnlineInfo();
                    break;
                case LIKE_CLICK:
                    // obj is the response text, or null when the offline like request failed.
                    clickLikeCallBack((String)msg.obj);
                    break;
                case DISLIKE:
                    // obj is the response text, or an empty string when the offline dislike
                    // request failed.
                    dislikeCallback((String)msg.obj);
                    break;
                case LOAD_UPDATE:
                    // obj is the update-permission response, or null on failure.
                    loadUpdatePoi((String) msg.obj);
                    break;
                case CHECK_IN:
                    checkInSuccess((String) msg.obj);
                    break;

            }
        }
    };

    /**
     * Any touch on the photo pager stops autoplay. Returning false leaves the event to the pager,
     * so swiping still works.
     */
    private View.OnTouchListener filpperTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stopAutoPlayThread();
            return false;
        }
    };

    /**
     * Only one like or dislike request may be in flight. onClick refuses new taps until the
     * matching callback clears its flag.
     */
    private boolean isSendingLike = false;
    private boolean isSendingDislike = false;

    // switches the top bar between its solid and its transparent look while the content scrolls
    private InnerScrollView.ScrollViewListener innerScrollListener = new InnerScrollView.ScrollViewListener() {
        @Override
        public void scrollBottom() {
        }

        // t is the new vertical scroll offset of innerScrollView.
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Theme array holding the day and night drawables. It is recycled at the end of the
            // method.
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
            Debuglog.i("setalp", " onScrollChanged alphavalue=" + topInfoView.getAlpha());
            // Reacts only when a photo pager exists and the card is fully expanded.
            if (poiViewpager != null && innerScrollView.getHeight() == showMaxHeight) {
                // Switch threshold of 20 dp. An offset exactly equal to it matches neither branch
                // and keeps the current look.
                int defH = Tools.dp2Px(mContext, 20.0F);
                // Scrolled past the threshold: the bar turns solid with the small title in it, the
                // transport icon and correction buttons are enabled, and the bold title and price
                // are hidden.
                if (t > defH) {
                    if (topInfoView.getAlpha() != 255.0F) {
                        rightBtn.setVisibility(View.GONE);
                        poiBackBtn.setVisibility(View.VISIBLE);
                        poiBackBtn.setImageDrawable(typedArray.getDrawable(31));
                        leftBtn.setImageDrawable(typedArray.getDrawable(94));
                        rightBtn.setImageDrawable(typedArray.getDrawable(95));
                        hideImg.setImageDrawable(typedArray.getDrawable(97));
                        poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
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
                        // Traffic signs get no transport icon, photo/text and travel book items
                        // use the social variant, and all others use the regular one.
                        if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                            detailIconBtn.setVisibility(View.GONE);
                            detailIconBtn.setVisibility(View.GONE);
                        } else if (!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)
                                && infoItem.m_OrigPoitype != POITYPE.POITYPE_TRAVELBOOK) {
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
                        // Drawable alpha runs from 0 to 255, and 255 makes the bar background
                        // fully opaque.
                        topInfoView.getBackground().setAlpha(255);
                        topFl.setBackgroundColor(Color.TRANSPARENT);
                        topDivider.setVisibility(View.VISIBLE);
                        topDivider.getBackground().setAlpha(255);
                        detailIconBtn.setAlpha(255);
                        // taxiImage is found only for the general header layout, so it is null on
                        // photo-style cards.
                        if (taxiImage != null) {
                            taxiImage.setAlpha(0);
                        }
                    }
                } else if (t < defH && topInfoView.getAlpha() != 0.0F) {
                    // Back inside the threshold: the bar turns transparent with the bold title and
                    // price drawn over the photo, and the icon and correction buttons are hidden
                    // and disabled.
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
                    // Hides whichever transport icon the solid state showed, using the same
                    // three-way split by POI type.
                    if (Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                        detailIconBtn.setVisibility(View.GONE);
                        detailIconBtnSocial.setVisibility(View.GONE);
                    } else if (!Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)
                            && !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)
                            && infoItem.m_OrigPoitype != POITYPE.POITYPE_TRAVELBOOK) {
                        detailIconBtn.setVisibility(View.GONE);
                    } else {
                        detailIconBtnSocial.setVisibility(View.GONE);
                    }
                    // Alpha 0 makes the bar background invisible, while topFl takes the
                    // poi_top_transparent_bg drawable.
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
            typedArray.recycle();
        }
    };

    /**
     * Keeps the arrows and the adapter in step with the selected photo page.
     */
    private ViewPager.OnPageChangeListener viewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // last page: local photos followed by online pictures
            if (position == (poiDetailInfoBean.m_lLocalPhotoIds == null ? 0
                    : poiDetailInfoBean.m_lLocalPhotoIds.length)
                    + (linePicture == null ? 0 : linePicture.size()) - 1) {
                // Example: 2 local ids and 3 online pictures give 5 pages, so position 4 hides the
                // next arrow. With a single page, position 0 also meets this test, so this branch
                // runs instead of the position == 0 branch.
                nextImg.setVisibility(View.GONE);
                preImg.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.GONE);
            } else {
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.VISIBLE);
            }
            // Null until getPicture builds an adapter.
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
    /**
     * Registered through addListener and redraws the transport icons when the tool type changes.
     * showDetailIconImage recycles the typed array it receives.
     */
    TrafficTypeChangeListener trafficTypeChangeListener = new TrafficTypeChangeListener() {
        @Override
        public void tranficTypeChanged(int type) {
            TypedArray  typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
           showDetailIconImage(type,typedArray);
        }
    };

    /**
     * 点击的时候
     */
    public interface DetailItemClickListener{
        /**
         * type is the id of the view that was tapped.
         */
        public void onClick(int type);
    }

    /**
     * Once an online thumbnail has been drawn into poiImg, setPoiIcon stops replacing it, so later
     * theme or scroll changes keep the photo.
     */
    boolean isHavaOnLinePicture = false;
    /**
     * Nearby rows from the latest online search. Each search callback clears and refills it, then
     * posts loadOnlineNearbyRun to append it to the adapter on mHanler's thread.
     */
    private List<DetailInfoBean> partnerList = new LinkedList<>();

    /**
     * Posted 200 ms after fillRecommendPOIData has added its rows. removeLazyRunn takes it off
     * mHanler if it is still pending.
     */
    private Runnable loadBootomDataRunnable = new Runnable() {
        @Override
        public void run() {
            fillPartnerNearby();
        }
    };


    /**
     * Appends the current partnerList to the adapter. It is skipped once recycleView has dropped
     * the adapters.
     */
    private Runnable loadOnlineNearbyRun = new Runnable() {
        @Override
        public void run() {
            if(dataAdapter != null && recyclerViewAdapter!= null){
                dataAdapter.getDataList().addAll(partnerList);
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered by addFlushDataListener. Flushes for other POI ids, and flushes that arrive
     * before the bean is loaded, are ignored.
     */
    OnLineDataListener lineDataListener = new OnLineDataListener() {

        @Override
        public void flushOnLineData(Object object) {
            final PoiFlushBean bean = (PoiFlushBean) object;
            if(bean!=null && poiDetailInfoBean!=null){
                final long poiId = infoItem.m_nPoiId;
                if(bean.getPoiId()== poiId){
                    flushData(bean);
                }
            }
        }

    };
    private int updatePoiCode = -1;//更新poi返回码
    /**
     * Item position converted once in the constructor. It is the centre of both online nearby
     * searches.
     */
    private LatLngPoint latLngPoint;
    /**
     * Makes lazyLoadRunn fill the list only once, even though getDetailInfo and lazyData can both
     * post it. It is set before the work starts, so a failure is not retried.
     */
    private boolean lazyDataIsDo = false;

    /**
     * Fills the recycler rows once the bean exists. The adapter gets its data first, then a branch
     * picks which loader adds the lower rows.
     */
    private Runnable lazyLoadRunn = new Runnable() {
        @Override
        public void run() {
            // Any exception ends the fill silently. lazyDataIsDo may already be true by then, so
            // later posts do nothing.
            try{
                if(!lazyDataIsDo && poiDetailInfoBean !=null && dataAdapter!=null){
                lazyDataIsDo = true;
                dataAdapter.setPoiDetailInfoBean(poiDetailInfoBean);

                    if (travelBookDetailBean!=null){
                        dataAdapter.setTravelBookbean(travelBookDetailBean);
                    }

                dataAdapter.setTripInfos(tripInfos);
                dataAdapter.setInformationData(poiDetailInfoBean,filterBean);
                dataAdapter.setReservationData(detailCallBack, bitmapUtils,detailInfoItemView,filterBean);
                // Type 902 adds a view-type 19 row here unless online info loads, in which case
                // fillRecommendPOIData adds it.
                if (POITYPE.POITYPE_TRAVELBOOK==infoItem.m_OrigPoitype && !infoItem.isLoadOnLineInfo){//老家活动
                    DetailInfoBean bean = new DetailInfoBean();
                    bean.viewType = DetailInfoItemAdapter.TYPE_TRAVELBOOK_CONTENT;
                    dataAdapter.getDataList().add(bean);
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                // Online items: fillRecommendPOIData adds its rows and schedules fillPartnerNearby
                // for 200 ms later, and a travel book row is appended right away.
                if (infoItem.isLoadOnLineInfo){//添加在线推荐
                    fillRecommendPOIData();
                    DetailInfoBean bean = new DetailInfoBean();
                    bean.viewType = DetailInfoItemAdapter.TYPE_TRAVELBOOK;
                    dataAdapter.getDataList().add(bean);
                    recyclerViewAdapter.notifyDataSetChanged();
                }else if(!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) && infoItem.m_nPoiId!=0 && infoItem.m_OrigPoitype != POITYPE.POITYPE_TRAVELBOOK){
                    fillRecommendPOIData();
                }else {
                    fillPartnerNearby();
                }
            }
            }catch (Exception e){

            }

        }
    };



	/**
	 * Only calls super, so no layout is inflated and infoItem stays null.
	 */
	public DetailInfoItemView(Context context) {
		super(context);
	}

    /**
     * Stores the caller's flags and item, converts the position and configures image loading, then
     * builds the views. initView must run after these fields are set because it reads infoItem,
     * isShowTopPrice and the left and right flags.
     */
    public DetailInfoItemView(Context context, InfoBarItem mInfoItem,
                              DetailViewCallBack detailCallBack, DetailItemClickListener clickListener, boolean isShowLeftBrn,
                              boolean isShowRightBtn, int currPos, boolean isSlide, int transToolType) {
        super(context);
        this.clickListener = clickListener;
        this.isShowLeftBtn = isShowLeftBrn;
        this.isShowRightBtn = isShowRightBtn;
        this.infoItem = mInfoItem;
        // The item's x/y are converted by MathLib.Mercat2LatLon into the latitude and longitude
        // used for the nearby searches.
        MPoint mPoint = new MPoint((float) infoItem.m_fx, (float) infoItem.m_fy);
        this.latLngPoint = MathLib.Mercat2LatLon(mPoint);
        this.detailCallBack = detailCallBack;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.currPos = currPos;
        // A position of -1 closes any dialog still showing.
        if (currPos == -1)
            if (DialogShowLogic.isDialogShowing()) {
                DialogShowLogic.dimissDialog();
            }
        point = CTopWnd.GetPosition();
        this.isSlide = isSlide;
        this.transToolType = transToolType;
        // Bitmap loader rooted at the app's photo path from Tools.getPhotoPath.
        bitmapUtils = Utils.configBitmapUtil(mContext, bitmapUtils, false,
                Tools.getPhotoPath(mContext));
        currentTime = System.currentTimeMillis() + "";
        photoName = infoItem.m_strSimpleName;
        // isShowTopPrice, set here, is read by initView, which then also sets isHotel.
        if (mInfoItem.isShowPrice) {
            isShowTopPrice = true;
        }
        detailInfoItemView = this;
        initView();
        // Read on every review tap; false limits the review button to a toast.
        sendReview = Tools.isSendReview(mContext, infoItem);
        // Online items show the spinner until one of the online callbacks in getDetailInfo hides
        // it.
        if (infoItem.isLoadOnLineInfo) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a completion event for the id in SynoriaApplication.informationTTSPlayId through
     * InformationTTSLogic, then stops playback through PoiUtils. getDetailRunn calls it on
     * zorroHandler.
     */
    public void stopInformationTTS() {
        DetailInfoEventBean detailInfoEventBean = new DetailInfoEventBean();
        detailInfoEventBean.setComplete(true);
        detailInfoEventBean.setPoiId(SynoriaApplication.informationTTSPlayId);
        InformationTTSLogic.getInstance();
        InformationTTSLogic.notifyLanguageChange(detailInfoEventBean);
        PoiUtils.stopInformationTTS();
    }
	/**
	 * Inflates the card and wires the recycler through an LRecyclerViewAdapter wrapper, so the
	 * header sits above the rows. It finds the top-bar views and registers this as click listener.
	 * The header layout depends on the POI type, and the title and icons are filled from infoItem
	 * before any detail is loaded.
	 */
	public void initView() {
		
		// Inflated without a parent and then added, so it takes this LinearLayout's default layout
		// params.
		view = mInflater.inflate(com.synoria.booking.R.layout.my_poi_info_item, null);
		addView(view);
		loadingView = view.findViewById(com.synoria.booking.R.id.loading_view);
		recyclerView = (RecyclerView) view.findViewById(com.synoria.booking.R.id.detail_recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		dataAdapter = new DetailInfoItemAdapter(mContext, infoItem);
		dataAdapter.setDetailItemView(this);
		
		// Wraps dataAdapter, and row changes are announced through this wrapper.
		recyclerViewAdapter = new LRecyclerViewAdapter(dataAdapter, mContext);
		recyclerView.setAdapter(recyclerViewAdapter);
		innerScrollView = (InnerScrollView) view.findViewById(com.synoria.booking.R.id.poi_scroll);
		scrollChildLayout = (LinearLayout) view.findViewById(com.synoria.booking.R.id.scroll_linearlayout);
		hotelBoldPrice = (TextView) view.findViewById(com.synoria.booking.R.id.hotel_price_bold);
		if(isShowTopPrice){
			isHotel = true;
		}
		detailNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.detail_TextView);
		boldPoiTitle = (TextView) view.findViewById(com.synoria.booking.R.id.poi_title);
		detailNameTv.setOnClickListener(this);
		boldPoiTitle.setOnClickListener(this);
		detailIconBtnSocial = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_iconbutton_social);
		detailIconBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_iconbutton);
		detailIconBtn.setOnClickListener(this);
		detailIconBtnSocial.setOnClickListener(this);
		
		leftBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_slide_left_button);
		rightBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_slide_right_button);
		
		leftBtn.setVisibility(isShowLeftBtn?View.VISIBLE:View.GONE);
		rightBtn.setVisibility(isShowRightBtn?View.VISIBLE:View.GONE);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		poiBackBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.poi_back_btn);
		poiBackBtn.setOnClickListener(this);
		topDivider = view.findViewById(com.synoria.booking.R.id.top_divider);
		hideImg = (ImageView) view.findViewById(com.synoria.booking.R.id.hide_img);
		poiImg = (RoundedImageView) view.findViewById(com.synoria.booking.R.id.poi_img);
		poiImg.setOnClickListener(this);
		poiImgBg = view.findViewById(com.synoria.booking.R.id.poi_img_bg);
		poiImgBg.setOnClickListener(this);
		poiImgBg.setVisibility(View.VISIBLE);
		topInfoView = view.findViewById(com.synoria.booking.R.id.poi_top_view);
		topFl = view.findViewById(com.synoria.booking.R.id.top_fl);
		topFl.setOnClickListener(this);
		
		innerScrollView.setScrollViewListener(innerScrollListener);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Only the inner reviews_container is used as the header, and the chosen top layout is
		// added to it.
		View root = inflater.inflate(com.synoria.booking.R.layout.review_container, null);
		LinearLayout topViewContainer = (LinearLayout) root.findViewById(com.synoria.booking.R.id.reviews_container);
		
		// Photo/text and travel book items get the photo-style header and all others the general
		// one. Only the general one wires the taxi, phone, category and gift views.
		if((Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) ||POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype)){// photo POI  
			topView = mInflater.inflate(com.synoria.booking.R.layout.poi_photo_model, null);
			topViewContainer.addView(topView);
			initPhotoInfoView(topView);
		}else{
			topView = mInflater.inflate(com.synoria.booking.R.layout.poi_general_top_layout, null);
			topViewContainer.addView(topView);
			initGeneraTopView(topView);
		}

		// Added before any row exists, so the header is the first item of the list.
		recyclerViewAdapter.addHeaderView(topViewContainer);


		// Draws the POI icon for the current day or night mode before any details arrive.
		setPoiIcon(poiImg, DateUtils.isDayNight(),true); // init
		fillTitleView();
	}
	
	/**
	 * Title priority is remark, simple name, result text, then a text for the POI type. Share
	 * snapshots get an empty title and items of type 0 get s201. When no text resource exists for
	 * the type, the title stays as inflated.
	 */
	private void fillTitleView() {
		if(!TextUtils.isEmpty(infoItem.remark)){// remark
			detailNameTv.setText(infoItem.remark);
			boldPoiTitle.setText(infoItem.remark);
		}else if(!TextUtils.isEmpty(infoItem.m_strSimpleName)){// simple name
			detailNameTv.setText(infoItem.m_strSimpleName);
			boldPoiTitle.setText(infoItem.m_strSimpleName);
		}else	if(!TextUtils.isEmpty(infoItem.m_strResultText)){// name
			detailNameTv.setText(infoItem.m_strResultText);
			boldPoiTitle.setText(infoItem.m_strResultText);
		}else if(infoItem.m_OrigPoitype != 0){
			if(infoItem.m_OrigPoitype == POITYPE.POITYPE_SHARE_SNAP){
				detailNameTv.setText("");
				boldPoiTitle.setText("");
			}else{
				int resouceId = Tools.getPoiTypeTextId(mContext.getResources(), infoItem.m_OrigPoitype, mContext.getPackageName());
				if(resouceId != 0){
					detailNameTv.setText(mContext.getString(resouceId));
					boldPoiTitle.setText(mContext.getString(resouceId));
				}
			}
		}else{
			detailNameTv.setText(mContext.getString(R.string.s201));
			boldPoiTitle.setText(mContext.getString(R.string.s201));
		}
		TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
		// showDetailIconImage recycles this array, so it must not be used here afterwards.
		showDetailIconImage(transToolType ,typedArray);
	}
	
	/**
	 * Sets the pager height to 9/16 of the given width and records the expanded height read by the
	 * scroll listener. For example, a width of 1080 px gives (int)(1080 * 0.5625) = 607 px.
	 * initView must have found the pager first.
	 */
	public void initViewP(int m_bInitWidth, int maxHeight) {
		showMaxHeight = maxHeight;
		screenHeight = Tools.getScreenHeight(mContext);
		FrameLayout.LayoutParams poiViewPagerParams = (FrameLayout.LayoutParams)poiViewpager.getLayoutParams();
		poiViewPagerParams.height = (int) (m_bInitWidth * 0.5625);
		poiViewpager.setLayoutParams(poiViewPagerParams);
		if(llTakePicture!=null){
			// Shares the pager's LayoutParams object, so the prompt gets the same height.
			llTakePicture.setLayoutParams(poiViewPagerParams);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Screen height is read again because a configuration change such as rotation can change
		// it.
		screenHeight = Tools.getScreenHeight(mContext);
	}

	/**
	 * Finds the photo-style header views. The description is capped at five lines with an
	 * ellipsis, and tapping it acts like tapping the user row.
	 */
	private void initPhotoInfoView(View topView) {
		actionBarView = topView.findViewById(com.synoria.booking.R.id.actionbarLayout);
		preImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.preImg);
		preImg.setOnClickListener(this);
		nextImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.nextImg);
		nextImg.setOnClickListener(this);
		userLaout = topView.findViewById(com.synoria.booking.R.id.user_layout);
		userLaout.setOnClickListener(this);
		userNameTv = (TextView) topView.findViewById(com.synoria.booking.R.id.user_name_tv);
		userTimeTv = (TextView) topView.findViewById(com.synoria.booking.R.id.time_tv);
		userCityTv = (TextView) topView.findViewById(com.synoria.booking.R.id.city_tv);
		userDescTv = (CustomUrlTextView) topView.findViewById(com.synoria.booking.R.id.user_desc);
		userDescTv.setMovementMethod();
		userDescTv.setMaxLines(5);
		userDescTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		userDescTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the user_layout branch of onClick, which opens InformationActivity.
				userLaout.performClick();
			}
		});
		llTakePicture = topView.findViewById(com.synoria.booking.R.id.ll_take_pitcure);
		userAvatarImg = (CircleImageView) topView.findViewById(com.synoria.booking.R.id.user_img);
		poiViewpager = (ViewPager) topView.findViewById(com.synoria.booking.R.id.poi_pager);
		poiViewpager.setOnPageChangeListener(viewPageChangeListener);
		addressTextView = (TextView) topView.findViewById(com.synoria.booking.R.id.show_user_address);
		topView.findViewById(com.synoria.booking.R.id.take_photo_btn).setOnClickListener(this);
		llTakePicture.setOnClickListener(this);
	}
	
	/**
	 * Finds the general header views, including the gift, taxi, phone and category rows, and fills
	 * the distance row for items outside a trip.
	 */
	private void initGeneraTopView(View topView) {
		giftTv = (TextView) topView.findViewById(R.id.textview_boobuz_gift);
		giftLL = topView.findViewById(R.id.ll_boobuz_gift);
		giftLL.setOnClickListener(this);

		actionBarView = topView.findViewById(com.synoria.booking.R.id.actionbarLayout);
		preImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.preImg);
		preImg.setOnClickListener(this);
		nextImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.nextImg);
		nextImg.setOnClickListener(this);
		llTakePicture = topView.findViewById(com.synoria.booking.R.id.ll_take_pitcure);
		poiViewpager = (ViewPager) topView.findViewById(com.synoria.booking.R.id.poi_pager);
		poiViewpager.setOnPageChangeListener(viewPageChangeListener);
		typeValueTv = (TextView) topView.findViewById(com.synoria.booking.R.id.category_value);
		addrValueTv = (TextView) topView.findViewById(com.synoria.booking.R.id.addr_value);
		taxiImage = (ImageView) topView.findViewById(com.synoria.booking.R.id.taxi_icon_btn);
		taxiImage.setOnClickListener(this);

		rlTel = topView.findViewById(com.synoria.booking.R.id.rl_cate_tel);
		rlTel.setOnClickListener(this);
		hotelStarImage = (ImageView) topView.findViewById(com.synoria.booking.R.id.type_star_iamge);
		telValueTv = (TextView) topView.findViewById(com.synoria.booking.R.id.tel_value);
		topView.findViewById(com.synoria.booking.R.id.take_photo_btn).setOnClickListener(this);
		llTakePicture.setOnClickListener(this);
		
		//distance
		View distanceLL = topView.findViewById(com.synoria.booking.R.id.rl_distance);
		// Trip items (m_lTripId > 0) get no distance row.
		if(infoItem.m_lTripId <= 0){
			distanceLL.setVisibility(View.VISIBLE);
			TextView textView = (TextView) topView.findViewById(com.synoria.booking.R.id.dis_value);
			MPoint g_carInfo = CTopWnd.GetCarPosition();
			// Distance from the car position reported by CTopWnd to the item, formatted by
			// SearchLogic.
			String distance = SearchLogic.getInstance().getDis((float)infoItem.m_fx, (float)infoItem.m_fy, g_carInfo.x, g_carInfo.y);
			distance = String.format(mContext.getString(R.string.sDistanceToYou),distance);
			// Map-tapped POIs show only the distance to you. Others show the stored poiDistance
			// with the computed distance in parentheses: poiDistance "2 km" gives "2 km (" +
			// computed text + ")". A missing or literal "null" distance hides the row, though its
			// text is still set.
			if(infoItem.isClickMapPOI){
				textView.setText(distance);
			}else{
				if(infoItem.poiDistance == null||infoItem.poiDistance.equals("null")){
					distanceLL.setVisibility(View.GONE);
				}
				textView.setText(infoItem.poiDistance+" ("+distance+")");
			}
		}
	}

	/**
	 * Adds the travel book content row for travel book items, and the nearby-buttons row for
	 * online items or offline non-photo items with an id. It then refreshes the list and schedules
	 * fillPartnerNearby for 200 ms later.
	 */
	private void fillRecommendPOIData() {
		if(POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype ){
			DetailInfoBean recommendBean = new DetailInfoBean();
			recommendBean.viewType = DetailInfoItemAdapter.TYPE_TRAVELBOOK_CONTENT;
			dataAdapter.getDataList().add(recommendBean);
		}
		if(infoItem.isLoadOnLineInfo){
			DetailInfoBean recomentBean = new DetailInfoBean();
			recomentBean.viewType = DetailInfoItemAdapter.TYPE_NEARBY_BUTTONS;
			dataAdapter.getDataList().add(recomentBean);
		}else{
			// Same test lazyLoadRunn used to choose this method for offline items, so offline
			// callers always get the nearby-buttons row.
			if(!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)&&infoItem.m_nPoiId!=0&&infoItem.m_OrigPoitype!=POITYPE.POITYPE_TRAVELBOOK){
				DetailInfoBean recomentBean = new DetailInfoBean();
				recomentBean.viewType = DetailInfoItemAdapter.TYPE_NEARBY_BUTTONS;
				dataAdapter.getDataList().add(recomentBean);
			}
		}

		recyclerViewAdapter.notifyDataSetChanged();

		Debuglog.i("@@##","fillRecommendPOI-->" + infoItem.m_sStaticName);
		mHanler.postDelayed(loadBootomDataRunnable, 200);
	}

	/**
	 * Appends the lower rows. An online bean gets travel book, trip and review rows plus the
	 * online nearby search. An offline bean gets rows filtered by POI type and then one local
	 * loader, TourPoiView or PlacePatnerView. poiDetailInfoBean must be loaded, and the method
	 * returns true whether or not the adapter check passes.
	 */
	private boolean fillPartnerNearby() {
		if(dataAdapter !=null&&dataAdapter.getDataList() != null){
			Debuglog.i("@@##","fillPartnerNeaby-->" + infoItem.m_sStaticName);
			if(poiDetailInfoBean.isOnLineInfo){
				DetailInfoBean travelbookBean = new DetailInfoBean();
				travelbookBean.viewType = DetailInfoItemAdapter.TYPE_TRAVELBOOK;
				dataAdapter.getDataList().add(travelbookBean);
				
				// The trip row is added only inside a trip.
				if(infoItem.m_lTripId != 0){
					DetailInfoBean tripRowBean = new DetailInfoBean();
					tripRowBean.viewType = DetailInfoItemAdapter.TYPE_TRIP;
					dataAdapter.getDataList().add(tripRowBean);
				}
				
				DetailInfoBean reviewRowBean = new DetailInfoBean();
				reviewRowBean.viewType = DetailInfoItemAdapter.TYPE_REVIEW;
				dataAdapter.getDataList().add(reviewRowBean);
				
				fillOnlinePlaceNearby();
			}else{
				// Offline branch: travel book row only for non-photo, non-902 types, trip row only
				// inside a trip, and review row only when online info is not being loaded.
				if(!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) &&POITYPE.POITYPE_TRAVELBOOK != infoItem.m_OrigPoitype ){
					DetailInfoBean travelbookBean = new DetailInfoBean();
					travelbookBean.viewType = DetailInfoItemAdapter.TYPE_TRAVELBOOK;
					dataAdapter.getDataList().add(travelbookBean);
				}
				if(infoItem.m_lTripId != 0){
					DetailInfoBean tripRowBean = new DetailInfoBean();
					tripRowBean.viewType = DetailInfoItemAdapter.TYPE_TRIP;
					dataAdapter.getDataList().add(tripRowBean);
				}
				if(!infoItem.isLoadOnLineInfo){
					DetailInfoBean reviewRowBean = new DetailInfoBean();
					reviewRowBean.viewType = DetailInfoItemAdapter.TYPE_REVIEW;
					dataAdapter.getDataList().add(reviewRowBean);
				}
				recyclerViewAdapter.notifyDataSetChanged();
			try {
				if(Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)
						||POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype
						||POITYPE.POITYPE_TRIP == infoItem.m_OrigPoitype){
				tourPoiView = new TourPoiView(mContext, infoItem, new LoadDataCallBack() {
					
					@Override
					public void loadDataSuccess(List<RecommendPOIBean[]> dataList) {
						// Expects six arrays in a fixed order; any other count adds nothing.
						if(dataList != null&&dataList.size() == 6){
							RecommendPOIBean[] travelbookBean = dataList.get(0);
							RecommendPOIBean[] placeStayBean = dataList.get(1);
							RecommendPOIBean[] hotelBean = dataList.get(2);
							RecommendPOIBean[] restaurantList = dataList.get(3);
							RecommendPOIBean[] attractionList = dataList.get(4);
							RecommendPOIBean[] shoppingList2 = dataList.get(5);
							
							// Place-stay rows take the item id of their first entry as trip id, or
							// 0 when the array is empty.
							long trip = placeStayBean.length>0?placeStayBean[0].m_lItemId:0;
							List<DetailInfoBean> placeStayList = PoiUtils.placeNearby2DetailInfoBean(placeStayBean, 14, trip);
							//15
							List<DetailInfoBean> travelBookList = PoiUtils.placeNearby2DetailInfoBean(travelbookBean, 15, infoItem.m_lTripId);
							//9
							List<DetailInfoBean> hotelList = PoiUtils.placeNearby2DetailInfoBean(hotelBean, 9, infoItem.m_lTripId);
							//8
							List<DetailInfoBean> restaurantList2 = PoiUtils.placeNearby2DetailInfoBean(restaurantList, 8, infoItem.m_lTripId);
							//7
							List<DetailInfoBean> attractionList2 = PoiUtils.placeNearby2DetailInfoBean(attractionList, 7, infoItem.m_lTripId);
							//6
							List<DetailInfoBean> shoppingList = PoiUtils.placeNearby2DetailInfoBean(shoppingList2, 6, infoItem.m_lTripId);
							
							// Resulting order: travel book, place stay, hotel, restaurant,
							// attraction, shopping.
							hotelList.addAll(restaurantList2);
							hotelList.addAll(attractionList2);
							hotelList.addAll(shoppingList);
							travelBookList.addAll(placeStayList);
							travelBookList.addAll(hotelList);
							if(dataAdapter != null){
								dataAdapter.getDataList().addAll(travelBookList);
								recyclerViewAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
				// Exact opposite of the condition above, so exactly one of the two loaders is
				// created.
				if(POITYPE.POITYPE_TRAVELBOOK != infoItem.m_OrigPoitype&&POITYPE.POITYPE_TRIP != infoItem.m_OrigPoitype&&!Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)){
					placePartnerView = new PlacePatnerView(mContext, infoItem, new LoadDataCallBack() {
						
						@Override
						public void loadDataSuccess(List<RecommendPOIBean[]> dataList) {
							// Two arrays, places nearby then partners nearby, appended in that
							// order; both use infoItem.m_nTripId.
							if(dataList != null&&dataList.size() == 2){
								RecommendPOIBean[] placeNearyBeans = dataList.get(0);
								RecommendPOIBean[] partnerNearbeans = dataList.get(1);
								List<DetailInfoBean> placeNearbyList = PoiUtils.placeNearby2DetailInfoBean(placeNearyBeans, 1, infoItem.m_nTripId);
								List<DetailInfoBean> partnerNearbyList = PoiUtils.placeNearby2DetailInfoBean(partnerNearbeans, 2, infoItem.m_nTripId);
								placeNearbyList.addAll(partnerNearbyList);
								if (dataAdapter != null && dataAdapter.getDataList() != null) {
									dataAdapter.getDataList().addAll(placeNearbyList);
									recyclerViewAdapter.notifyDataSetChanged();
								}
							}
						}
					});
				}
			} catch (Exception e) {
			}
			}
		}
		return true;
	}

    /**
     * Searches recommended places around latLngPoint for the request language. Both the success
     * and the failure callback start the sponsor search next, so the two searches run one after
     * the other.
     */
    public void fillOnlinePlaceNearby() {
        int requestLanguage = CommonTools.getRequestLanguage();
        OnlineMapLogic.getInstance().asyncSearchByRecommAround("", latLngPoint.dlat, latLngPoint.dlng, 50000.0, 0, 5, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                // sponsored partners are requested as well, whatever this result is
                fillOnLinePartnerNeaby();
                if(isSuccess && response != null && response instanceof BasePoiSearcBean) {
                    BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                    if(searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                        OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                        List<PoiBean> poilist = onlineObjBean.getPoilist();
                        List<Object> guidelist = onlineObjBean.getGuidelist();
                        List<DetailInfoBean> list = PoiUtils.getPlacePartnerList(poilist, guidelist);
                        // Clearing first means each response replaces the list instead of adding
                        // to it. The view type 3 entry is put in front before the list is posted.
                        partnerList.clear();
                        partnerList.addAll(list);
                        DetailInfoBean detailInfobean = new DetailInfoBean();
                        detailInfobean.viewType = 3;
                        partnerList.add(0, detailInfobean);
                        mHanler.post(loadOnlineNearbyRun);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
                fillOnLinePartnerNeaby();
            }
        });
    }

    /**
     * Same flow for sponsored places. Its list starts with a view type 4 entry, and a failure adds
     * nothing.
     */
    public void fillOnLinePartnerNeaby() {
        int requestLanguage = CommonTools.getRequestLanguage();
        OnlineMapLogic.getInstance().asyncSearchAroundSponsor("", latLngPoint.dlat, latLngPoint.dlng, 50000.0, 0, 5, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
            @Override
            public void onSuccess(Object response, boolean isSuccess) {
                if(isSuccess && response != null && response instanceof BasePoiSearcBean) {
                    BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                    if(searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                        OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                        List<PoiBean> poilist = onlineObjBean.getPoilist();
                        List<Object> guidelist = onlineObjBean.getGuidelist();
                        List<DetailInfoBean> list = PoiUtils.getPlacePartnerList(poilist, guidelist);
                        partnerList.clear();
                        partnerList.addAll(list);
                        DetailInfoBean detailInfobean = new DetailInfoBean();
                        detailInfobean.viewType = 4;
                        partnerList.add(0, detailInfobean);
                        mHanler.post(loadOnlineNearbyRun);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception, String result) {
            }
        });
    }

    /**
     * Fills the photo-style header: read count, description, address, user name, time and avatar.
     * When isOnLine is true, the user comes from the server user id; otherwise a user id roamed
     * from the item wins over the avatar stored in the zip. Nothing happens until the bean exists.
     */
    private void fillPhotoInfoView(boolean isOnLine) {
        if(poiDetailInfoBean != null) {
            if ((POITYPE.POITYPE_TRAVELBOOK != infoItem.m_OrigPoitype) && !Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, infoItem.m_nPoiId, infoItem.m_lOnlinePoiId)) {
                if(topView != null) {
                    View RlReadLayout = topView.findViewById(com.synoria.booking.R.id.show_read_layout);
                    RlReadLayout.setVisibility(View.VISIBLE);
                    TextView readText = (TextView) topView.findViewById(com.synoria.booking.R.id.read_value);
                    readText.setText("" + poiDetailInfoBean.m_nReadNum);
                }
            }
            if(POITYPE.POITYPE_TRAVELBOOK != infoItem.m_OrigPoitype) {
                // The item's content is shown first and replaced by the bean's description when
                // that is not empty.
                if (!TextUtils.isEmpty(infoItem.m_sContent))
                    userDescTv.setText(infoItem.m_sContent);
                if (!TextUtils.isEmpty(poiDetailInfoBean.m_strDescription)) {
                    userDescTv.setText(poiDetailInfoBean.m_strDescription);
                    userDescTv.setTextLongClick(poiDetailInfoBean.m_strDescription);
                }

                if (!TextUtils.isEmpty(poiDetailInfoBean.m_strAddress))
                    addressTextView.setText(" " + poiDetailInfoBean.m_strAddress);
            }else {
                // Travel book items hide the address and description rows.
                view.findViewById(com.synoria.booking.R.id.user_address_view).setVisibility(GONE);
                view.findViewById(com.synoria.booking.R.id.user_desc).setVisibility(GONE);
            }
            userNameTv.setText(poiDetailInfoBean.m_strUser);
            // A time of 0 or less shows no text.
            userTimeTv.setText(poiDetailInfoBean.m_lDateTime>0?Tools.getChatShowTimeStr(mContext, poiDetailInfoBean.m_lDateTime):"");
            if(isOnLine){
                long userId = poiDetailInfoBean.m_nUserId;
                Tools.fillUserInfo(mContext,userId,userNameTv,userAvatarImg,null);
            }else {
                if (infoItem.m_lBoobuzUserId != 0) {
                    //boobuz roam to contact
                    poiDetailInfoBean.m_nUserId = infoItem.m_lBoobuzUserId;
                    Tools.fillUserInfo(mContext, poiDetailInfoBean.m_nUserId, userNameTv, userAvatarImg, null);
                } else {
                    Tools.getPoiZipPicByPathInTask(userAvatarImg, Tools.getTourUserPicName(poiDetailInfoBean.m_nUserPhotoPicId), poiDetailInfoBean.m_sUserPhotoZipFullPath, (int)mContext.getResources().getDisplayMetrics().density,R.drawable.poiphoto_loading_s);
                }
            }
            // Only online POIs with a positive user id open a contact page; all others get a
            // toast.
            userAvatarImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long userId = poiDetailInfoBean.m_nUserId;
                    if(poiDetailInfoBean.m_bOnlinePOI) {
                        if(userId>0)
                            ContactLogic.getInstance().jump2contactInfoPage(mContext, userId, null, null, 0);
                        else
                            Tools.showToast(R.string.sNoPersoanlPage);
                    }else {
                        Tools.showToast(R.string.sNoPersoanlPage);
                    }
                }
            });
        }
    }

    /**
     * Fills the general header: read count, phone, address and category. The category comes, in
     * the order tested, from a restaurant cuisine string, a hotel star image, the sponsor's
     * original type, or the recommended or original POI type. Trip items then overwrite it with
     * the trip label.
     */
    private void fillGeneraTopInfo(){
        if(poiDetailInfoBean != null) {
            if(poiDetailInfoBean.m_nReadNum>0){
                View readView=topView.findViewById(com.synoria.booking.R.id.rl_read);
                if(readView!=null) {
                    readView.setVisibility(VISIBLE);
                }
                TextView readText=(TextView)topView.findViewById(com.synoria.booking.R.id.read_value);
                if(readText!=null) {
                    readText.setText("" + poiDetailInfoBean.m_nReadNum);
                }
            }
            // An empty phone hides the row. A number shows the row only when m_bShowTelOnTop is
            // set.
            if(TextUtils.isEmpty(poiDetailInfoBean.m_telephone)){
                rlTel.setVisibility(GONE);
            }else{
                if(poiDetailInfoBean.m_bShowTelOnTop) {
                    rlTel.setVisibility(VISIBLE);
                }
            }
            addrValueTv.setText(poiDetailInfoBean.m_strAddress);
            if(infoItem.m_OrigPoitype == POITYPE.POITYPE_TRIP){
                topView.findViewById(com.synoria.booking.R.id.rl_address).setVisibility(GONE);
            }

            if(Constant.IsRecom_RESTAURANT(infoItem.m_poiRecommendedType)){
                if(poiDetailInfoBean.m_nStarCusine!=0){
                    String strCusineString = "";
                    // Cuisine resources are named "s" + (code + 10000), so code 23 looks up
                    // "s10023". A missing resource throws, and the catch falls back to the type
                    // text.
                    int cusineId = poiDetailInfoBean.m_nStarCusine + 10000;
                    try{
                        strCusineString = strCusineString + mContext.getString(mContext.getResources().getIdentifier("s" + cusineId, "string", mContext.getPackageName()));
                        typeValueTv.setText(strCusineString);
                    }catch(Exception e){
                        if(infoItem.m_poiRecommendedType!=0){
                            setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                        }else{
                            setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                        }
                    }
                }else{
                    if(infoItem.m_poiRecommendedType!=0){
                        setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                    }else{
                        setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                    }
                }
            }else if(Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)){
                // A star level hides the category text and shows a star image instead.
                if(poiDetailInfoBean.m_nStarCusine!=0){
                    hotelStarImage.setVisibility(View.VISIBLE);
                    hotelStarImage.setImageResource(showHotelStar(poiDetailInfoBean.m_nStarCusine));
                    typeValueTv.setVisibility(View.INVISIBLE);
                }else{
                    setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                }
            }else if(Constant.isSponsorType(infoItem.m_poiSponsorType)){
                setTypeByPoitype(typeValueTv, poiDetailInfoBean.m_nOrigPoiType);
            }else{
                if(infoItem.m_poiRecommendedType!=0){
                    setTypeByPoitype(typeValueTv, infoItem.m_poiRecommendedType);
                }else{
                    setTypeByPoitype(typeValueTv, infoItem.m_OrigPoitype);
                }
            }

            // Trip items show the trip label whatever branch ran above.
            if(infoItem.m_lTripId!=0){
                typeValueTv.setText(mContext.getString(R.string.sTrip));
            }
            if(poiDetailInfoBean.m_bShowTelOnTop) {
                telValueTv.setText(poiDetailInfoBean.m_telephone);
            }
        }
    }
	
	/**
	 * Builds recordBean and wires the action bar for one of six item kinds, tested in order:
	 * offline items without an id, travel book, trip, traffic sign, online photo/text, and all
	 * others. Each branch chooses which share, like, favorite and bottom buttons exist, and most
	 * read the like state from LikeOperDb. The last branch also starts the favorite check.
	 * poiDetailInfoBean and the header views must exist.
	 */
	private void initActionBar() {
		recordBean = new LikeRecordBean();
		// Online POIs other than travel book and trip are keyed by their server id and get the
		// navigation button. The rest are keyed by the item's POI id.
		if(poiDetailInfoBean.m_bOnlinePOI && (infoItem.m_OrigPoitype != POITYPE.POITYPE_TRAVELBOOK && infoItem.m_OrigPoitype != POITYPE.POITYPE_TRIP)) {
			if(topView != null) {
				View shareView = topView.findViewById(com.synoria.booking.R.id.layout_navigation);
				shareView.setVisibility(View.VISIBLE);
				shareView.setOnClickListener(this);
			}
			recordBean.setPoiId(poiDetailInfoBean.m_lServerPoiId);
		}else{
			recordBean.setPoiId(infoItem.m_nPoiId);
		}
		recordBean.setUserId(SettingUtil.getInstance().getUserId());
		recordBean.setPoiResourceType(infoItem.m_OrigPoitype);
		// Items without a local id get share and favorite buttons only, and their like state is
		// not read.
		if (infoItem.m_nPoiId == 0 && !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			
			View favView = topView.findViewById(com.synoria.booking.R.id.layoutFav);
			favImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.ivFav);
			favTv = (TextView) actionBarView.findViewById(com.synoria.booking.R.id.tvFav);
			favView.setVisibility(View.VISIBLE);
			favView.setOnClickListener(this);
			View weight1 = topView.findViewById(com.synoria.booking.R.id.weight1);
			weight1.setVisibility(View.VISIBLE);
			
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
		} else if (infoItem.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK) {
			// Travel book items: the summary button opens TravelBookDetailActivity, the like state
			// is kept under TRIP_LIKE, and a bottom bar offers like and review buttons.
			View summaryView = topView.findViewById(com.synoria.booking.R.id.layoutSummary);
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToTravelBook();
				}
			});
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);

			tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
			tripLikeLayout.setVisibility(View.VISIBLE);
			tripLikeLayout.setOnClickListener(this);
			
			tripLikeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
			showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			if (poiDetailInfoBean != null && poiDetailInfoBean.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(poiDetailInfoBean.m_nLikeNum+"");
			}
			
			// Likes for 902 items and trips are stored under TRIP_LIKE, not the item's own type.
			recordBean.setPoiResourceType(TRIP_LIKE);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			if(hasCorrect) {
				if(tripLikeImg != null) tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);
				hasLikeRecord = true;
			}
			
			bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
			// Shows the bottom bar now only if showBottomView(true) came first.
			if(isOpen) bottomView.setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setOnClickListener(this);
			bottomLikeImg = (ImageView) view.findViewById(com.synoria.booking.R.id.image_bottom_Like);
			bottomLikeImg.setOnClickListener(this);
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
		} else if(infoItem.m_lTripId != 0){
			// Trip items get share, itinerary and like buttons. A booking id turns the bottom bar
			// into a booking button instead of a like button.
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			
			View tripIter = topView.findViewById(com.synoria.booking.R.id.trip_itinerary_layout);
			tripIter.setVisibility(View.VISIBLE);
			tripIter.setOnClickListener(this);
			
			tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
			tripLikeLayout.setVisibility(View.VISIBLE);
			tripLikeLayout.setOnClickListener(this);
			
			tripLikeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
			showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			if (poiDetailInfoBean != null && poiDetailInfoBean.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(poiDetailInfoBean.m_nLikeNum+"");
			}
			
			recordBean.setPoiResourceType(TRIP_LIKE);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			if(hasCorrect) {
				if(tripLikeImg != null)	tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);
				hasLikeRecord = true;
			}
			// The bottom like button is hidden and layout_bottom_book takes the click, which opens
			// the booking price screen.
			if(!TextUtils.isEmpty(poiDetailInfoBean.m_sBookingId)) {
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setVisibility(View.GONE);
				
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				bottomInfoView = view.findViewById(com.synoria.booking.R.id.layout_bottom_book);
				bottomInfoView.setVisibility(View.VISIBLE);
				bottomInfoView.setClickable(true);
				TypedArray a=ThemeChangeLogic.getViewTyped((Activity) mContext);
				bottomInfoView.setBackgroundDrawable(a.getDrawable(337));
				a.recycle();
				bottomInfoView.setOnClickListener(this);
			}else{
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setOnClickListener(this);
				bottomLikeImg = (ImageView) view.findViewById(com.synoria.booking.R.id.image_bottom_Like);
				bottomLikeImg.setOnClickListener(this);
			}
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
		} else if(Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)){
			// Traffic signs replace the action bar with correct and incorrect buttons, whose
			// selected state comes from the two stored records.
			actionBarView.setVisibility(View.GONE);
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			View gone = topView.findViewById(com.synoria.booking.R.id.transparent_layout);
			gone.setVisibility(View.INVISIBLE);
			// Traffic signs keep two records. Because TRAFFIC_LIKE is queried last, recordBean ends
			// with that type.
			recordBean.setPoiResourceType(TRAFFINC_UNLIKE);
			hasUnCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			recordBean.setPoiResourceType(TRAFFIC_LIKE);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			llCorrectView = view.findViewById(com.synoria.booking.R.id.ll_correct_view);
			llInCorrectView = view.findViewById(com.synoria.booking.R.id.ll_incorrect_view);
			correctImg = (ImageView) view.findViewById(com.synoria.booking.R.id.correct_img);
			unCorrectImg = (ImageView) view.findViewById(com.synoria.booking.R.id.incorrect_img);
			llCorrectView.setVisibility(View.VISIBLE);
			llInCorrectView.setVisibility(View.VISIBLE);
			llInCorrectView.setOnClickListener(this);
			llCorrectView.setOnClickListener(this);
			if(hasUnCorrect) unCorrectImg.setSelected(true);
			if(hasCorrect) correctImg.setSelected(true);
		}else if(Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, infoItem.m_nPoiId, infoItem.m_lOnlinePoiId)) {
			// Online photo/text items: the like state is looked up with the item's own POI type,
			// and the visit count shows only when the item has online info.
			likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
			View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
			shareView.setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
			tripLikeLayout.setVisibility(View.VISIBLE);
			tripLikeLayout.setOnClickListener(this);
			
			likeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
			showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			if (infoItem.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(infoItem.m_nLikeNum+"");
			}
			
			if (infoItem.m_bHasOnlineInfo) {
				View visitLayout = topView
						.findViewById(com.synoria.booking.R.id.view_number_layout);
				visitLayout.setVisibility(View.VISIBLE);
				TextView tvReadNum = (TextView) topView
						.findViewById(com.synoria.booking.R.id.view_number_text);
				if (tvReadNum != null)
					tvReadNum.setText(infoItem.m_nReadNum + "");
			}
			// recordBean still carries the item's type set above, because this branch does not
			// change it.
			hasLikeRecord = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			
			bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
			if(isOpen) bottomView.setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
			view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setOnClickListener(this);
			bottomLikeImg = (ImageView) view.findViewById(com.synoria.booking.R.id.image_bottom_Like);
			bottomLikeImg.setOnClickListener(this);
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
			
			if(hasLikeRecord){
				likeImg.setImageResource(R.drawable.icon_like_selected_night);
				bottomLikeImg.setImageResource(R.drawable.icon_like_selected_night);
			}
			
			// Auto-like runs only when currPos matches the tag, the item is flagged m_bAutoLike
			// and no like is stored. performClick sends it through onClick's like path with its
			// network and in-flight checks.
			if(!hasLikeRecord && currPos==(int)getTag() && infoItem.m_bAutoLike) {
				Debuglog.i("info", "performClick");
				tripLikeLayout.performClick();
			}
			
		} else {
			// Trips without a booking id and travel book items show the bottom bar row here.
			if ((infoItem.m_OrigPoitype == POITYPE.POITYPE_TRIP && TextUtils.isEmpty(poiDetailInfoBean.m_sBookingId)) || POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype) {
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
			}
			view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
			
			if(topView != null) {
				likeProgress = ViewHolder.get(topView, com.synoria.booking.R.id.like_progress);
				View shareView = topView.findViewById(com.synoria.booking.R.id.layoutShare);
				shareView.setVisibility(View.VISIBLE);
				shareView.setOnClickListener(this);
				View tripView = topView.findViewById(com.synoria.booking.R.id.layout_add_to_trip);
				tripView.setVisibility(View.VISIBLE);
				tripView.setOnClickListener(this);
				
				View favView = topView.findViewById(com.synoria.booking.R.id.layoutFav);
				favImg = (ImageView) topView.findViewById(com.synoria.booking.R.id.ivFav);
				favTv = (TextView) topView.findViewById(com.synoria.booking.R.id.tvFav);
				favView.setVisibility(View.VISIBLE);
				favView.setOnClickListener(this);
				
				tripLikeLayout = topView.findViewById(com.synoria.booking.R.id.photo_like_layout);
				tripLikeLayout.setVisibility(View.VISIBLE);
				tripLikeLayout.setOnClickListener(this);
				tripLikeImg = ViewHolder.get(topView, com.synoria.booking.R.id.photo_ivLike);
				showLikeView = (TextView) topView.findViewById(com.synoria.booking.R.id.photo_tvLike);
			} 
			
			if(poiDetailInfoBean != null && poiDetailInfoBean.m_nLikeNum != 0 && showLikeView != null) {
				showLikeView.setText(poiDetailInfoBean.m_nLikeNum+"");
			}
			
			// General POIs store likes under their own POI type.
			recordBean.setPoiResourceType(infoItem.m_OrigPoitype);
			hasCorrect = LikeOperDb.getInstance().hasLikeRecord(recordBean);
			if(hasCorrect) {
				if(tripLikeImg != null)	tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);
				hasLikeRecord = true;
			}
			
			// Check the favorite state off the UI thread and report it back through mHanler
			CommonApplication.zorroHandler.post(new Runnable() {
				@Override
				public void run() {
					if(poiDetailInfoBean != null) {
						boolean isFav = false;
						boolean isOnLine = poiDetailInfoBean.m_bOnlinePOI;
						if (isOnLine) {
							favServerPoiId = (int) poiDetailInfoBean.m_lServerPoiId;
							isFav = OperSDDb.getInstance().isExistFavorite(infoItem,favServerPoiId);
							mHanler.sendMessage(mHanler.obtainMessage(IS_EXIST_FAVORITE, isFav));
						} else {
							if (infoItem.m_nPoiId == 0) {
								isFav = OperSDDb.getInstance().isExistFavorite(infoItem,favServerPoiId);
							} else {
								// Online-loaded items build the static key from the item's own
								// name and coordinates; others ask CTopWnd by POI id.
								if (infoItem.isLoadOnLineInfo){
									favStaticPoiInfo = new StaticPOIInfo();
									favStaticPoiInfo.m_sStaticName = infoItem.m_sStaticName;
									favStaticPoiInfo.m_nStaticLat = (int) infoItem.m_nStaticLat;
									favStaticPoiInfo.m_nStaticLng = (int) infoItem.m_nStaticLng;
								} else{
									favStaticPoiInfo = CTopWnd.GetStaticInfoByPoiID(infoItem.m_nPoiId);
								}
								isFav = OperSDDb.getInstance().isExistFavorite(infoItem, favStaticPoiInfo);
							}
							mHanler.sendMessage(mHanler.obtainMessage(IS_EXIST_FAVORITE, isFav));
						}
					}
				}
			});
			
			// Classic non-recommended POIs get the layout_bottom_info button. Recommended ones get
			// a booking button that is left unclickable, is relabelled for shopping and takes a
			// theme drawable for attractions and hotels.
			if (Constant.IsClassicPoiType(poiDetailInfoBean.m_lServerPoiId, infoItem.m_OrigPoitype) && !Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)) {
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setVisibility(View.GONE);

				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				bottomInfoView = view.findViewById(com.synoria.booking.R.id.layout_bottom_info);
				bottomInfoView.setVisibility(View.VISIBLE);
				bottomInfoView.setOnClickListener(this);
			} else if(Constant.IsRecommendedPoiType(infoItem.m_poiRecommendedType)){
				view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
				view.findViewById(com.synoria.booking.R.id.image_bottom_Like).setVisibility(View.GONE);
				
				bottomView = view.findViewById(com.synoria.booking.R.id.layout_bottom_view);
				if(isOpen) bottomView.setVisibility(View.VISIBLE);
				bottomBookView = view.findViewById(com.synoria.booking.R.id.layout_bottom_book);
				bottomBookView.setVisibility(View.VISIBLE);
				bottomBookView.setClickable(false);
				if(Constant.IsRecom_SHOPPING(infoItem.m_poiRecommendedType)){
					TextView tvBooking = (TextView) view.findViewById(com.synoria.booking.R.id.textview_booking);
					tvBooking.setText(R.string.sStore);
				}
				if(Constant.IsRecom_ATTRACTION(infoItem.m_poiRecommendedType) || Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)){
					TypedArray a=ThemeChangeLogic.getViewTyped((Activity)mContext);
					bottomBookView.setBackgroundDrawable(a.getDrawable(337));
					a.recycle();
				}
			}
		}
		
		// Passes bottomBookView, which stays null unless the recommended branch ran.
		if(dataAdapter != null && bottomView != null) {
			dataAdapter.setBottomView(bottomBookView);
		}
	}
	
	/**
	 * travelBookDetailBean is set only on the offline path for travel book items; in any other
	 * case the extra carries null.
	 */
	public void jumpToTravelBook() {
		Intent intent = new Intent();
		intent.setClass(mContext, TravelBookDetailActivity.class);
		intent.putExtra("title", infoItem.m_strSimpleName);
        intent.putExtra("travelBookBean", travelBookDetailBean);
        intent.putExtra("infoBarItem", infoItem);
		mContext.startActivity(intent);
	}
	
	/**
	 * isShow false hides both transport icons. isShow true also hides both for traffic signs and
	 * photo/text items; otherwise the regular icon appears, plus the social one for travel book
	 * items.
	 */
	public void setDetailIconIsShow(boolean isShow){
		if (isShow) {
			if (!Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype) && !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
				if (detailIconBtn.getVisibility() == View.GONE) {
					detailIconBtn.setVisibility(View.VISIBLE);
				}
				if (detailIconBtnSocial.getVisibility() == View.GONE && (Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) || infoItem.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK)) {
					detailIconBtnSocial.setVisibility(View.VISIBLE);
				}
			}else{
				if (detailIconBtn.getVisibility() == View.VISIBLE){
					detailIconBtn.setVisibility(View.GONE);
				}
				if (detailIconBtnSocial.getVisibility() == View.VISIBLE){
					detailIconBtnSocial.setVisibility(View.GONE);
				}
			}
		} else {
			if (detailIconBtn.getVisibility() == View.VISIBLE){
				detailIconBtn.setVisibility(View.GONE);
			}
			if (detailIconBtnSocial.getVisibility() == View.VISIBLE){
				detailIconBtnSocial.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Skipped once an online thumbnail is shown; otherwise PoiLogic draws the type icon for
	 * infoItem, with isPlacemark passed on.
	 */
	private void setPoiIcon(ImageView view, boolean isPlacemark, boolean whiteness)
	{

		if (!isHavaOnLinePicture)
		{
			PoiLogic.getInstance().setDetailPagePoiIcon(mContext, view, infoItem, isPlacemark);
		}
	}

	/**
	 * Types 0, 1, 2, 4, 6 and 9 each pick one fixed index of the themed array for all three icons,
	 * and any other type leaves the icons unchanged. The array is recycled here in every case, so
	 * callers must not use it afterwards.
	 */
	public void showDetailIconImage(int transModType, TypedArray iconTypedArray)
	{
		// each transport tool type has its own icon index in the typed array
		switch (transModType)
		{
		case 0:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(75));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(75));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(75));
			break;
		case 1:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(77));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(77));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(77));
			break;
		case 2:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(76));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(76));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(76));
			break;
		case 6:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(78));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(78));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(78));
			break;
		case 4:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(79));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(79));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(79));
			break;
		case 9:
			detailIconBtn.setImageDrawable(iconTypedArray.getDrawable(74));
			detailIconBtnSocial.setImageDrawable(iconTypedArray.getDrawable(74));
			if (taxiImage != null)
				taxiImage.setImageDrawable(iconTypedArray.getDrawable(74));
			break;
		}
		iconTypedArray.recycle();
	}

	/**
	 * Pairs with removeFlushDataListener; recycleView also removes the listener.
	 */
	public void addFlushDataListener()
	{
		POIOnlineDataLogic.getInstance().addRecListener(lineDataListener);
	}

	public void removeFlushDataListener()
	{
		POIOnlineDataLogic.getInstance().removeRecListener(lineDataListener);
	}

	/**
	 * Schedules the one-time list fill. getDetailInfo already posts the same runnable at once when
	 * currPos matches the tag and the item is not a landmark.
	 */
	public void lazyData(long delay)
	{
		mHanler.postDelayed(lazyLoadRunn, delay);
	}

	/**
	 * Takes pending list-fill runnables off mHanler. Messages such as FILL_TOP_VIEW stay queued.
	 */
	public void removeLazyRunn()
	{
		if (lazyLoadRunn != null)
		{
			mHanler.removeCallbacks(lazyLoadRunn);
		}
		if (loadBootomDataRunnable!=null)
		{
			mHanler.removeCallbacks(loadBootomDataRunnable);
		}
		if (loadOnlineNearbyRun != null)
		{
			mHanler.removeCallbacks(loadOnlineNearbyRun);
		}
	}

	/**
	 * Uses one of three sources. A hotel summary already on the info bar item is used as is, other
	 * online items are fetched asynchronously by kind, and offline items are read from CTopWnd on
	 * zorroHandler. Every successful path ends by sending FILL_TOP_VIEW.
	 */
	public void getDetailInfo()
	{
		// Online items keep the loading view shown from construction until one of the branches
		// below hides it.
		if (infoItem.isLoadOnLineInfo)
		{
			// An item with a hotel summary but no other online data gets its bean built here, with
			// no request.
			if (!infoItem.isHaveOnlineData && infoItem.hotelSummary != null)
			{
				loadingView.setVisibility(View.GONE);
					poiDetailInfoBean = new POIDetailInfoBean();
					poiDetailInfoBean.isOnLineInfo = true;
					// The hotel id doubles as booking id.
					poiDetailInfoBean.m_sBookingId = infoItem.hotelSummary.getHotelId() + "";
					poiDetailInfoBean.m_strAddress = infoItem.hotelSummary.getAddress1();
					// An empty array rather than null, so photo counts see zero local photos.
					poiDetailInfoBean.m_lLocalPhotoIds = new long[0];
					poiDetailInfoBean.m_nStarCusine = (int) infoItem.hotelSummary.getHotelRating();
					poiDetailInfoBean.m_nRecommendedType = infoItem.m_poiRecommendedType;
					poiDetailInfoBean.m_nOrigPoiType = infoItem.m_OrigPoitype;
					poiDetailInfoBean.m_poiSponsorType = infoItem.m_poiSponsorType;
					// The city is the package id at the item's position.
					int cityId = CTopWnd.GetPackageIdByPt((float) infoItem.m_fx, (float) infoItem.m_fy);
					poiDetailInfoBean.m_nCityId = cityId;
					// Line breaks become spaces, the HTML is parsed, and the text is passed
					// through CommonUtils.removeHtmlFlag before it is stored as the summary.
					String description = infoItem.hotelSummary.getShortDescription().replace("\r\n", " ");
					Spanned s = Html.fromHtml(description);
					description = CommonUtils.removeHtmlFlag(s.toString());
					poiDetailInfoBean.m_strSummary = description;
					// poiDetailInfoBean is fully filled before FILL_TOP_VIEW is sent, so the handler
					// never sees a half-built bean.
					mHanler.sendEmptyMessage(FILL_TOP_VIEW);
				// Only a non-landmark card whose currPos matches its tag fills its list now; the
				// others wait for lazyData.
				if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
				{
					mHanler.postDelayed(lazyLoadRunn, 0);
				}
			} else
			{
				int language = CommonTools.getRequestLanguage();
				// Favorite and history items are matched by position and static name.
				if (infoItem.isFavoriteOrHistory)
				{
					OnlineMapLogic.getInstance().asyncSerchPoiByPositionAndName((float) infoItem.m_fx, (float) infoItem.m_fy, infoItem.m_sStaticName, language, new OnlineMapLogic.OnlineMapCallback() {
						@Override
						public void onSuccess(Object result, boolean isCache)
						{
							// Hides the spinner before it looks at the result, so the spinner goes
							// away even when no bean is built.
							loadingView.setVisibility(View.GONE);
							if (result instanceof BasePoiSearcBean) {
								BasePoiSearcBean basePoiSearch = (BasePoiSearcBean) result;
								if (basePoiSearch.getObj()!=null)
								{
									poiDetailInfoBean = PoiUtils.initPoiDetailBean(basePoiSearch);
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem, poiDetailInfoBean);
									// Guide results also carry a base info block, which is merged
									// into the bean together with the item.
									if (basePoiSearch.getObj() instanceof GuidObjBean)
									{
										GuidObjBean guidObjBean = (GuidObjBean) basePoiSearch.getObj();
										PoiBean poiBean2 = guidObjBean.getPoi();
										GuidBaseInfo barInfo = guidObjBean.getGuidebasic();
										PoiUtils.initExpdiaData(poiDetailInfoBean, infoItem, poiBean2, barInfo);
									}
									mHanler.sendEmptyMessage(FILL_TOP_VIEW);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
									 
								}else {
									// An empty result still builds a bean from the info bar item,
									// so the top view fills from what the item already holds.
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem,null);
									PoiUtils.initExpdiaData(poiDetailInfoBean, infoItem, null, null);
									mHanler.sendEmptyMessage(FILL_TOP_VIEW);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e, String content)
						{
							// A failed request only hides the spinner: no bean is built and
							// FILL_TOP_VIEW is not sent.
							loadingView.setVisibility(View.GONE);
						}
					});
				} else if (POITYPE.POITYPE_TRIP == infoItem.m_OrigPoitype && infoItem.m_lTripId != 0)
				{
					// Trip items with a trip id load the trip, its stops and guides by id and
					// sequence. Only an OnlineObjBean result builds a bean.
					OnlineMapLogic.getInstance().asyncGettripDetailById(infoItem.m_lTripId + "", infoItem.poiSequence, language, new OnlineMapLogic.OnlineMapCallback() {
						@Override
						public void onSuccess(Object result, boolean isCache)
						{
							loadingView.setVisibility(View.GONE);
							if (result != null && result instanceof BasePoiSearcBean) {
								BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) result;
								if (basePoiSearcBean.getObj() != null && basePoiSearcBean.getObj() instanceof OnlineObjBean) {
									OnlineObjBean onlineObjBean = (OnlineObjBean) basePoiSearcBean.getObj();
									TripSpecificDetail tripSpecificDetail = onlineObjBean.getTrip();
									List<GuidBaseInfo> guidebasicList = onlineObjBean.getGuidelist();
									List<PoiBean> poilist = onlineObjBean.getPoilist();

									// Stops are built first because the bean is derived from the
									// trip detail together with them.
									tripInfos = PoiUtils.getTripInfo(poilist, guidebasicList, mContext);
									poiDetailInfoBean = PoiUtils.getPoiInfoByTripDetail(tripSpecificDetail, infoItem, tripInfos);
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem, poiDetailInfoBean);
									// The booking id comes from the item.
									poiDetailInfoBean.m_sBookingId = infoItem.m_sBookingId;
									mHanler.sendEmptyMessage(FILL_TOP_VIEW);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e, String content)
						{
							loadingView.setVisibility(View.GONE);
						}
					});

				} else
				{
					// Other online items load the guide detail by POI id.
					OnlineMapLogic.getInstance().asyncGetGuidDetailById(infoItem.m_nPoiId,language, new OnlineMapLogic.OnlineMapCallback() {

						@Override
						public void onSuccess(Object result, boolean isCache) {
							loadingView.setVisibility(View.GONE);
							if (result instanceof BasePoiSearcBean){
								BasePoiSearcBean basePoiSearcBean = (BasePoiSearcBean) result;
								if (basePoiSearcBean.getObj()!=null)
								{
									poiDetailInfoBean = PoiUtils.initPoiDetailBean(basePoiSearcBean);
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem, poiDetailInfoBean);
									mHanler.sendEmptyMessage(FILL_TOP_VIEW);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}else {
									poiDetailInfoBean = PoiUtils.changeInfobar2PoiDetailbean(infoItem,null);
									mHanler.sendEmptyMessage(FILL_TOP_VIEW);
									if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
									{
										mHanler.postDelayed(lazyLoadRunn, 0);
									}
								}
							}
						}

						@Override
						public void onFailure(Exception e, String content) {
							loadingView.setVisibility(View.GONE);
						}
					});
				}
			}

		} else
		{
			// Offline path, run on zorroHandler. It reads the detail from CTopWnd, patches it with
			// item data, writes type information back into infoItem and hands the result to
			// mHanler.
			getDetailRunn = new Runnable()
			{

				@Override
				public void run()
				{
					// Stays 0 for anything other than a recommended hotel and is stored in the
					// bean that way.
					int cityId = 0;
					// the city id is looked up only for recommended hotels
					if ((Constant.IsRecom_HOTEL(infoItem.m_poiRecommendedType)))
					{
						cityId = CTopWnd.GetCityIdByPosition((float) infoItem.m_fx, (float) infoItem.m_fy);
					}
					if (POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype)
					{
						// Fetched before the main detail lookup and merged into the bean near the
						// end, only for travel book entries.
						travelBookDetailBean = CTopWnd.GetTravelbookDetailInfoById(infoItem.m_nPoiId);
					}
					poiDetailInfoBean = CTopWnd.GetPoiDetailById(infoItem.m_nPoiId, (float) infoItem.m_fx, (float) infoItem.m_fy, infoItem.m_lTripId, infoItem.m_OrigPoitype,
							infoItem.m_lOnlinePoiId, infoItem.next_poiId);

					// The item's static name and coordinates fill in when CTopWnd gave no static
					// name. The coordinates are cast to int.
					if (poiDetailInfoBean != null && !TextUtils.isEmpty(infoItem.m_sStaticName) && TextUtils.isEmpty(poiDetailInfoBean.m_sStaticName))
					{
						poiDetailInfoBean.m_sStaticName = infoItem.m_sStaticName;
						poiDetailInfoBean.m_nStaticLat = (int) infoItem.m_nStaticLat;
						poiDetailInfoBean.m_nStaticLng = (int) infoItem.m_nStaticLng;

					}
					startMapRotation();
					stopInformationTTS();
					if (poiDetailInfoBean!=null)
					{
						poiDetailInfoBean.m_strDescription=poiDetailInfoBean.getDescription();
						poiDetailInfoBean.m_nCityId = cityId;
						// Nonzero types from the detail overwrite the item's, so later tests in
						// initActionBar and fillGeneraTopInfo see them.
						if (poiDetailInfoBean.m_poiRecommendedType != 0)
						{
							infoItem.m_poiRecommendedType = poiDetailInfoBean.m_poiRecommendedType;
						}

						if (poiDetailInfoBean.m_poiSponsorType != 0)
						{
							infoItem.m_poiSponsorType = poiDetailInfoBean.m_poiSponsorType;
						}
						if (!TextUtils.isEmpty(poiDetailInfoBean.m_sZipFullPath))
						{
							infoItem.m_sZipFullPath = poiDetailInfoBean.m_sZipFullPath;
						}
						// Copied even when null, replacing whatever booking id the item had.
						infoItem.m_sBookingId = poiDetailInfoBean.m_sBookingId;
						// Expedia POIs show the booking hover button
						if (infoItem.IsExpediaPOI())
						{
							infoItem.isShowHoverBtn = true;
							infoItem.hoverType = 1;
							// Posts the changed item on the default EventBus, so subscribers
							// receive the hover settings.
							EventBus.getDefault().post(infoItem);
						}
					}
				
					// Shared items count as online and are keyed by their snapshot id. Cached
					// snapshots likewise use the item's online POI id.
					if (infoItem.isSharePoi && poiDetailInfoBean != null)
					{
						poiDetailInfoBean.m_bOnlinePOI = true;
						poiDetailInfoBean.m_lServerPoiId = infoItem.snapShotId;
					} else
					{
						// cache snapShot info
						if (infoItem.isCacheSnapShot&&poiDetailInfoBean!=null)
						{
							poiDetailInfoBean.m_lServerPoiId = infoItem.m_lOnlinePoiId;
							poiDetailInfoBean.m_bOnlinePOI = true;
						}
					}

					if (poiDetailInfoBean!=null)
					{
						tripBean = poiDetailInfoBean.m_tripBean;
						if (tripBean != null)
						{
							tripBean.m_lTripId = infoItem.m_lTripId;
							// Stop details for the trip's POI ids, handed to the adapter later.
							tripInfos = CTopWnd.GetTourPoiDescByIds(tripBean.m_nPoiIds);
						}
					}
					
					// travel book entry
					if (POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype && poiDetailInfoBean != null)
					{
						// Travel book items are keyed by their own id and date. When the travel
						// book detail loaded, they also take photos, package and user from it.
						poiDetailInfoBean.m_lServerPoiId = infoItem.m_nPoiId;
						poiDetailInfoBean.m_lDateTime = infoItem.m_lDateTime;
						if (travelBookDetailBean != null)
						{
							poiDetailInfoBean.m_lLocalPhotoIds = travelBookDetailBean.m_lLocalPhotoIds;
							poiDetailInfoBean.m_nPackageId = travelBookDetailBean.m_nPackageId;
							poiDetailInfoBean.m_nUserPhotoPicId = travelBookDetailBean.m_nUserPhotoPicId;
							poiDetailInfoBean.m_strUser = travelBookDetailBean.m_strUser;
							poiDetailInfoBean.m_sOnlineRelativePath = travelBookDetailBean.m_sOnlineRelativePath;

						}

					}

					// A missing detail sends nothing, which leaves the card with only its initial
					// title.
					if (poiDetailInfoBean!=null)
					{
						mHanler.sendEmptyMessage(FILL_TOP_VIEW);
						if (currPos == (Integer) DetailInfoItemView.this.getTag()&&!infoItem.isLandMark)
						{
							mHanler.postDelayed(lazyLoadRunn, 0);
						}
					}
				}
			};
			// Posted at the front of zorroHandler's queue, so this lookup runs ahead of work
			// already waiting there. Results reach the view only through FILL_TOP_VIEW on mHanler.
			CommonApplication.zorroHandler.postAtFrontOfQueue(getDetailRunn);
		}

	}

    /**
     * Runs on mHanler's thread for FILL_TOP_VIEW with a loaded bean. The order matters: getPicture
     * builds poiAdapter and initActionBar builds recordBean and the like views before
     * getPoiOnlineInfo starts the request that fillPoiOnlineInfo later applies to them. The header
     * text is filled last, for the photo or the general layout.
     */
    private void loadTopView() {
        if (poiDetailInfoBean.isOnLineInfo) {
            setPoiIcon(poiImg, DateUtils.isDayNight(), true);
        }
        getPicture(poiDetailInfoBean);
        initActionBar();
        getPoiOnlineInfo();
        if (Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) ||
                POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype) {
            fillPhotoInfoView(false);
        } else {
            // The update-permission check runs only where the share-information button applies,
            // never for traffic signs. A summary, or an opening time containing "shop", counts as
            // content for that test.
            if (Constant.isShowShareInformationBtn(poiDetailInfoBean.m_lServerPoiId, infoItem.m_OrigPoitype, infoItem.m_lTripId, !(TextUtils.isEmpty(poiDetailInfoBean.m_strSummary)) || (!TextUtils.isEmpty(poiDetailInfoBean.m_sOpeningTime) && poiDetailInfoBean.m_sOpeningTime.contains("shop")))
                    && !Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)) {
                getAllowUpdatePoi();
            }
            fillGeneraTopInfo();
        }

        // Shared travel book and trip items take the zip path from the bean, so the icon can be
        // redrawn from it.
        if (infoItem.isSharePoi && infoItem.m_OrigPoitype == POITYPE.POITYPE_TRAVELBOOK) {
            infoItem.m_sZipFullPath = poiDetailInfoBean.m_sZipFullPath;
            poiDetailInfoBean.m_lServerPoiId = infoItem.m_nPoiId;
            setPoiIcon(poiImg, DateUtils.isDayNight(), true);
        } else if (infoItem.isSharePoi && infoItem.m_OrigPoitype == POITYPE.POITYPE_TRIP) {
            infoItem.m_sZipFullPath = poiDetailInfoBean.m_sZipFullPath;
            setPoiIcon(poiImg, DateUtils.isDayNight(), true);
        }
    }

    /**
     * Takes a still-queued offline lookup off zorroHandler; a lookup that has already started runs
     * to the end.
     */
    public void removeGetDetailRunn() {
        CommonApplication.zorroHandler.removeCallbacks(getDetailRunn);
    }

    /**
     * Records the new expanded height and scrolls the content back to the top.
     */
    public void scrollToTop(int maxHeight) {
        this.showMaxHeight = maxHeight;
        innerScrollView.smoothScrollTo(0, 0);

    }

    /**
     * A null or unparsable checkInResult, or a code other than 1, shows a failure toast; code 1,
     * as in {"code":1}, shows success. The dialog is dismissed on every path.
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

    /**
     * Builds the photo pager adapter from one of three sources. Summary-only items use the hotel
     * summary thumbnail, online beans with photo ids use server URLs, and other items use local
     * photo ids plus linePicture. It then wires image clicks, sets the adapter when photos exist
     * and falls back to noPicture when none do.
     */
    private void getPicture(POIDetailInfoBean detailInfoBean) {
        if (Constant.isShowShareInformationBtn(poiDetailInfoBean.m_lServerPoiId, infoItem.m_OrigPoitype, infoItem.m_lTripId, !(TextUtils.isEmpty(poiDetailInfoBean.m_strSummary)))) {
            llTakePicture.setVisibility(VISIBLE);
        }
        if (detailInfoBean != null) {

            // The summary thumbnail gives one photo, with thumbnail and full URLs built from the
            // same source. No summary gives an empty list.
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
                if (isRight) {
                    // Ids and paths pair by index. Ids [11, 12] with paths [a, b] give two photos;
                    // the first has both URLs built from path a and id "11".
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
                // Offline beans page through local photo ids from the package, followed by
                // linePicture.
                poiAdapter = new PoiViewPagerAdapter(mContext, detailInfoBean.m_lLocalPhotoIds, detailInfoBean.m_nPackageId, linePicture);
            }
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
            // A single tap opens the preview at the tapped page and a double tap opens the grid.
            // Offline items also pass package, local ids, zip and path data.
            poiAdapter.setOnImageClickListener(new PoiViewPagerAdapter.OnImageClickListener() {

                @Override
                public void imageClick(boolean bDoubleClick, int onClickPos, List<PhotoInfo> list) {
                    stopAutoPlayThread();
                    if (bDoubleClick == false) {
                        Intent intent = new Intent(mContext, ImgPreviewActivity.class);

                        intent.putExtra("clickPos", onClickPos);
                        intent.putExtra("title", infoItem.m_strSimpleName);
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

            // Summary-only items always get the adapter and never the picture prompt.
            if (infoItem.isLoadOnLineInfo && !infoItem.isHaveOnlineData) {
                llTakePicture.setVisibility(GONE);
                poiViewpager.setAdapter(poiAdapter);
            } else if (detailInfoBean.m_lLocalPhotoIds != null && detailInfoBean.m_lLocalPhotoIds.length > 0) {
                // Local photos hide the prompt. More than one shows the next arrow and starts
                // autoplay when currPos matches the tag.
                llTakePicture.setVisibility(GONE);
                poiViewpager.setAdapter(poiAdapter);
                if (detailInfoBean.m_lLocalPhotoIds.length > 1) {
                    nextImg.setVisibility(VISIBLE);
                    if (currPos == (Integer) getTag()) {
                        startAutoPlayThread();
                    }
                }
            } else {
                // No photos: a placeholder is chosen by POI category.
                noPicture(detailInfoBean);
            }
        }
    }

    /**
     * Negative categories are clamped to 0, and the placeholder is the drawable named "poiphoto_"
     * + category: category -3 uses "poiphoto_0" and 7 uses "poiphoto_7". A missing name yields id
     * 0.
     */
    private void noPicture(POIDetailInfoBean poiDetailInfoBean) {
        if (poiDetailInfoBean.m_nPoiCategory < 0) poiDetailInfoBean.m_nPoiCategory = 0;
        resId = getResources().getIdentifier("poiphoto_" + poiDetailInfoBean.m_nPoiCategory, "drawable", mContext.getPackageName());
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
            // With no adapter on the pager the call throws and the empty catch ends it. A single
            // page, or a timer that is already running, means no start.
            if (poiViewpager.getAdapter().getCount() <= 1 || isPlaying) {
                return;
            }
            isPlaying = true;
            pagePosition = 0;
            // A cancelled Timer cannot schedule again, so a fresh one is built each time.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            autoTask = new AutoPlayTask();
            // First tick at once, then every 1500 ms.
            timer.schedule(autoTask, 0, 1500);
        } catch (Exception e) {
        }
    }

    /**
     * @brief stop play auto timer
     */
    public void stopAutoPlayThread() {
        // The cancelled timer object is kept, and the next start replaces it.
        if (isPlaying) {
            isPlaying = false;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from com.synoria.booking.R except ll_boobuz_gift, which comes from
        // com.dorlanor.R.
        switch (v.getId()) {
            // Transport icons, navigation and back are handed to detailCallBack with the item.
            case com.synoria.booking.R.id.detail_iconbutton:
            case com.synoria.booking.R.id.taxi_icon_btn:
            case com.synoria.booking.R.id.detail_iconbutton_social:
            case com.synoria.booking.R.id.layout_navigation:
            case com.synoria.booking.R.id.poi_back_btn:
                if (detailCallBack != null) {
                    detailCallBack.onClick(v.getId(), infoItem);
                }
                break;
            // Edit and photo buttons open OwnPlaceEditActivity with request code 206, so the
            // result arrives in the hosting activity.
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
            // Like button: it needs a network and no request in flight, shows the spinner, then
            // sends a dislike if a like is stored and a like otherwise. Online POIs, trip items
            // and travel book items go through the socket service keyed by server id; others go
            // through HTTP keyed by static name and coordinates.
            case com.synoria.booking.R.id.photo_like_layout:
            case com.synoria.booking.R.id.image_bottom_Like:
                if (!Tools.isNetworkConnected()) {
                    Tools.showToast(R.string.sAlertNetError);
                    return;
                }
                if(isSendingLike||isSendingDislike){
                    Tools.showToast(R.string.sProcessing);
                    return;
                }
                if (likeProgress != null) {
                    likeProgress.setVisibility(View.VISIBLE);
                }
                showLikeView.setVisibility(View.GONE);
                if(hasLikeRecord){
                    isSendingDislike=true;
                    if (poiDetailInfoBean.m_bOnlinePOI||infoItem.m_lTripId>0||infoItem.m_OrigPoitype==POITYPE.POITYPE_TRAVELBOOK){
                        SocketServiceImp.disLikeOnLinePoi(infoItem,(int)poiDetailInfoBean.m_lServerPoiId,new SocketServiceImp.SendServiceCallBack() {
                            @Override
                            public void callback(String s) {
                                // Results are posted as messages so the Handler's thread handles
                                // them, not the callback's thread. Dislike results use DISLIKE
                                // and like results use LIKE_CLICK.
                                mHanler.sendMessage(mHanler.obtainMessage(DISLIKE, s));
                            }
                        });
                        return;
                    }
                    // Offline dislikes are keyed by static name and coordinates, and a failed
                    // request reports an empty string.
                    HttpServicesImp.getInstance().dislikeOffLinePoi(poiDetailInfoBean.m_sStaticName,poiDetailInfoBean.m_nStaticLat,poiDetailInfoBean.m_nStaticLng, new HttpServicesImp.HttpRequestCallBack2() {
                        @Override
                        public void onSuccess(String s,boolean isOnlineStart) {
                            mHanler.sendMessage(mHanler.obtainMessage(DISLIKE,s));
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            mHanler.sendMessage(mHanler.obtainMessage(DISLIKE,""));
                        }
                    });
                    return;
                }
                isSendingLike=true;
                if (poiDetailInfoBean.m_bOnlinePOI||infoItem.m_lTripId>0||infoItem.m_OrigPoitype==POITYPE.POITYPE_TRAVELBOOK){
                    SocketServiceImp.onLinePoiLikeClick(infoItem,(int)poiDetailInfoBean.m_lServerPoiId,new SocketServiceImp.SendServiceCallBack() {
                        @Override
                        public void callback(String s) {
                            mHanler.sendMessage(mHanler.obtainMessage(LIKE_CLICK,s));
                        }
                    });
                    return;
                }
                // Offline likes report null on failure, which clickLikeCallBack treats as a failed
                // send.
                HttpServicesImp.getInstance().likeOfflinePoi(poiDetailInfoBean.m_sStaticName, poiDetailInfoBean.m_nStaticLat, poiDetailInfoBean.m_nStaticLng, new HttpServicesImp.HttpRequestCallBack2() {
                    @Override
                    public void onSuccess(String s,boolean isOnline) {
                        mHanler.sendMessage(mHanler.obtainMessage(LIKE_CLICK,s));
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        mHanler.sendMessage(mHanler.obtainMessage(LIKE_CLICK,null));
                    }
                });
                break;
            case com.synoria.booking.R.id.trip_itinerary_layout:
                if (dataAdapter != null) {
                    dataAdapter.clickTripRoutePlan();
                }
                break;
            // Favorite toggle, keyed three ways: items without a POI id and online POIs by
            // favServerPoiId, offline POIs by favStaticPoiInfo. The icon and text flip before the
            // database call.
            case com.synoria.booking.R.id.layoutFav:
                if (infoItem.m_nPoiId == 0) {
                    if (OperSDDb.getInstance().isExistFavorite(infoItem, favServerPoiId)) {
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
            // Blocked with a toast when Constant.isAllowAddToTrip refuses this id and type.
            case com.synoria.booking.R.id.layout_add_to_trip:
                if(!Constant.isAllowAddToTrip(infoItem.m_nPoiId,infoItem.m_OrigPoitype)){
                    Tools.showToast(R.string.sCanNotAddTrip);
                    break;
                }
                Jump2TripUtils.jump2TripAddTrip(mContext,poiDetailInfoBean.m_nStaticLat,poiDetailInfoBean.m_nStaticLng,poiDetailInfoBean.m_sStaticName);
                break;
            // Sharing copies detail fields into infoItem first, then calls Tools.sharePoi. Trips
            // pass summary and relative path, travel book items also the first photo id (0 when
            // there is none), and other items the address, server id, static key and first online
            // thumbnail.
            case com.synoria.booking.R.id.layoutShare:
                if (infoItem != null) {
                    if(infoItem.m_lTripId!=0){
                        infoItem.m_sContent = poiDetailInfoBean.m_strSummary;
                        infoItem.m_sZipFullPath = poiDetailInfoBean.m_sOnlineRelativePath;
                        Tools.sharePoi(mContext, infoItem);
                    }else {
                        if(infoItem.m_OrigPoitype==POITYPE.POITYPE_TRAVELBOOK){
                            infoItem.m_sContent = poiDetailInfoBean.m_strSummary;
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
                            if(linePicture!=null&&linePicture.size()>0){
                                String photoPath = linePicture.get(0).getThumUrl();
                                infoItem.photoString = photoPath;
                            }
                            Tools.sharePoi(mContext, infoItem);
                        }
                    }
                }
                break;

            // One vote per traffic sign: either stored record blocks both buttons. The success
            // toast is shown, the vote stored locally and the button marked before CTopWnd sends
            // it.
            case com.synoria.booking.R.id.ll_correct_view:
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
                    recordBean.setPoiResourceType(TRAFFIC_LIKE);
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
                    recordBean.setPoiResourceType(TRAFFINC_UNLIKE);
                    LikeOperDb.getInstance().addLikeRecord(recordBean);
                    if (unCorrectImg != null) {
                        unCorrectImg.setSelected(true);
                    }
                    hasUnCorrect = true;
                    CTopWnd.SendLikeDisLike(false, infoItem.m_nPoiId);
                }
                break;

            // Review: style 23 is set for experience items, then overridden to 19 for online beans
            // or 6 for offline ones whenever a bean exists. An experience item with a loaded
            // offline bean therefore ends with style 6.
            case com.synoria.booking.R.id.layout_bottom_review:
                if (!sendReview) {
                    Tools.showToast(R.string.sTooFar);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ImageTextActivity.class);
                intent.putExtra("isPoi", true);
                intent.putExtra("poiType", infoItem.m_OrigPoitype);
                intent.putExtra("poiId", infoItem.m_nPoiId);
                if (POITYPE.POITYPE_EXPERIENCE == infoItem.m_OrigPoitype) {
                    intent.putExtra("style", 23);
                }
                if (poiDetailInfoBean != null) {
                    intent.putExtra("poiDetailBean", poiDetailInfoBean);
                    if (poiDetailInfoBean.m_bOnlinePOI) {
                        intent.putExtra("style", 19);
                    } else {
                        intent.putExtra("style", 6);
                    }
                }
                ((Activity) mContext).startActivityForResult(intent, 206);
                break;
            // The booking screen gets the booking id as product code, plus the name, picture id
            // and zip path.
            case com.synoria.booking.R.id.layout_bottom_book:
                Intent bookIntent = new Intent(mContext, ViatorPriceDisplayActivity.class);
                bookIntent.putExtra("productCode", poiDetailInfoBean.m_sBookingId);
                bookIntent.putExtra("tripName", infoItem.m_strSimpleName);
                bookIntent.putExtra("pictureId", infoItem.m_nSmallPicId);
                bookIntent.putExtra("path", infoItem.m_sZipFullPath);
                mContext.startActivity(bookIntent);
                break;
            // Header, title, top frame and slide buttons go to clickListener with the view id.
            case com.synoria.booking.R.id.poi_img_bg:
            case com.synoria.booking.R.id.detail_slide_left_button:
            case com.synoria.booking.R.id.detail_slide_right_button:
            case com.synoria.booking.R.id.poi_img:
            case com.synoria.booking.R.id.top_fl:
            case com.synoria.booking.R.id.detail_TextView:
            case com.synoria.booking.R.id.poi_title:
                if (clickListener != null) {
                    clickListener.onClick(v.getId());
                }
                break;
            case R.id.ll_boobuz_gift:
                Tools.jump2BoobuzGiftInstruction(mContext,true);
                break;
            // Opens the information screen with this POI's offline text, types, paths, position
            // and online info.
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
            // Dials the number currently shown in the phone row; an empty row does nothing.
            case com.synoria.booking.R.id.rl_cate_tel:
                String phoneNum = null;
                if (telValueTv != null) {
                    phoneNum = telValueTv.getText().toString();
                }
                if (!TextUtils.isEmpty(phoneNum)) {
                    PhoneUtils.callPhoneNumber(mContext, phoneNum);
                }
                break;
            case com.synoria.booking.R.id.preImg:
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                poiViewpager.setCurrentItem((poiViewpager.getCurrentItem() - 1) % ((poiDetailInfoBean.m_lLocalPhotoIds == null ? 0 : poiDetailInfoBean.m_lLocalPhotoIds.length) + (linePicture == null ? 0 : linePicture.size())));
                break;
            // Moves one page forward with wrap-around over all photos: page 4 of 5 goes to (4 + 1)
            // % 5 = 0.
            case com.synoria.booking.R.id.nextImg:
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                poiViewpager.setCurrentItem((poiViewpager.getCurrentItem() + 1) % ((poiDetailInfoBean.m_lLocalPhotoIds == null ? 0 : poiDetailInfoBean.m_lLocalPhotoIds.length) + (linePicture == null ? 0 : linePicture.size())));
                break;
        }

    }



	/**
	 * Handles the DISLIKE response on mHanler's thread, and empty text counts as a failure.
	 * Otherwise code 1 removes the stored like, resets the like icons and lowers the count. A
	 * count above 1 drops by one ("3" becomes "2") and 1 turns into the sLike label. Parsing
	 * errors are only logged.
	 */
	private void dislikeCallback(String request) {
		isSendingDislike = false;
		if (TextUtils.isEmpty(request)) {
			Tools.showToast(R.string.sSendFail);
			DialogShowLogic.dimissDialog();
		}else{
			if(likeProgress!=null)
				likeProgress.setVisibility(View.GONE);
			showLikeView.setVisibility(View.VISIBLE);
			try {
				JSONObject json = new JSONObject(request);
				int result = json.getInt("code");
				if (result == 1) {//success
					TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
					hasLikeRecord = false;
					LikeOperDb.getInstance().deleteLikeRecord(recordBean);
					if(bottomLikeImg!=null){
						bottomLikeImg.setImageResource(R.drawable.icon_like_night);
					}

					if(tripLikeImg!=null)
						tripLikeImg.setImageResource(R.drawable.icon_like_night);
					if(likeImg!=null)
						likeImg.setImageResource(R.drawable.icon_like_night);


					if(showLikeView!=null){
						int num = Integer.parseInt(showLikeView.getText().toString());
						if(num >1){
							num--;
							showLikeView.setText(""+num);
						}else {
							showLikeView.setText(mContext.getString(R.string.sLike));
						}
					}
					typedArray.recycle();
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the LIKE_CLICK response. The spinner and the in-flight flag are cleared first on
	 * every path. Code 1 stores the like and raises the count by one, and text that is not a
	 * number, such as the sLike label, becomes "1".
	 */
	private void clickLikeCallBack(String request) {
		if(likeProgress!=null)
			likeProgress.setVisibility(View.GONE);
		showLikeView.setVisibility(View.VISIBLE);
		isSendingLike = false;
		if (TextUtils.isEmpty(request)) {
			Tools.showToast(R.string.sSendFail);
			DialogShowLogic.dimissDialog();
		}else{
			try {
				JSONObject json = new JSONObject(request);
				int result = json.getInt("code");
				if (result == 1) {//success
					hasLikeRecord = true;

					// A nonzero m_lTripId marks a trip item. Its record is stored with TRIP_LIKE and
					// only the trip icon changes.
					if (infoItem.m_lTripId != 0 ) {//trip
						if(tripLikeImg!=null)
							tripLikeImg.setImageResource(R.drawable.icon_like_selected_night);

						recordBean.setPoiResourceType(TRIP_LIKE);
						LikeOperDb.getInstance().addLikeRecord(recordBean);
						
					}else {//normal poi
						LikeOperDb.getInstance().addLikeRecord(recordBean);

						// likeImg is set only in the online photo/text branch, so other cards look
						// it up here.
						if (likeImg==null) {
							likeImg=(ImageView) ViewHolder.get(topView,com.synoria.booking.R.id.photo_ivLike);
						}
						if(bottomLikeImg!=null){
							bottomLikeImg.setImageResource(R.drawable.icon_like_selected_night);
						}
						likeImg.setImageResource(R.drawable.icon_like_selected_night);
					}

					try {
						int num = Integer.parseInt(showLikeView.getText().toString());
						num ++;
						showLikeView.setText(""+num);
					} catch (Exception e) {
						showLikeView.setText("1");
					}

					DialogShowLogic.dimissDialog();

				}else {
					DialogShowLogic.dimissDialog();
					Tools.showToast(R.string.sSendFail);
				}
				
			} catch (JSONException e) {
				DialogShowLogic.dimissDialog();
				Tools.showToast(R.string.sSendFail);
				e.printStackTrace();
			}

			
		}

	}

	/**
	 * A type with no text resource gives id 0; setText then throws and the catch keeps the old
	 * text.
	 */
	private void setTypeByPoitype(TextView detailTypeTv, int m_OrigPoitype) {
		Resources res=getResources();
		String packageName = mContext.getPackageName();
		int id = Tools.getPoiTypeTextId(res, m_OrigPoitype, packageName);
		try {
			detailTypeTv.setText(id);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Levels 1 to 5 map to the matching star image, and any other level shows five stars, so 7
	 * gives icon_star5.
	 */
	private int showHotelStar(int nStarLevel) {
		int nImgId;
			switch (nStarLevel) {
			case 1:
				nImgId = R.drawable.icon_star1;
				break;
			case 2:
				nImgId = R.drawable.icon_star2;
				break;
			case 3:
				nImgId = R.drawable.icon_star3;
				break;
			case 4:
				nImgId = R.drawable.icon_star4;
				break;
			case 5:
				nImgId = R.drawable.icon_star5;
				break;
			default:
				nImgId = R.drawable.icon_star5;
				break;
			}
		return nImgId;
		
	}
	
	/**
	 * Stores the enclosing layout on innerScrollView; removeInnerScrollParent clears it again.
	 */
	public void setInnerScrollParent(UpAndDownRelativeLayout parentView){
		innerScrollView.parentView = parentView;
	}
	public void removeInnerScrollParent(){
		innerScrollView.parentView = null;
	}

	public void setHorizontalScrollParent(ViewPager pager){
	}
	
	public void setHideImg(Drawable b) {
		hideImg.setImageDrawable(b);
	}

	public void setHideImg(int resId) {
		hideImg.setImageResource(resId);
	}
	


	/**
	 * Forwards an activity result to the adapter; ignored after recycleView.
	 */
	public void setDateAndPeople(int requestCode, Intent data) {
		if(dataAdapter != null){
			dataAdapter.setDateAndPeople(requestCode, data);
		}
	}

	/**
	 * Sets the top bar from an outside alpha. 0 gives the transparent look over the photo, 255 the
	 * solid look with slide buttons per the constructor flags, and any other value only shows the
	 * divider. For every nonzero value the transport icon ends up clickable and the correct button
	 * visible and clickable.
	 */
	public void setTopInfoAlpha(int alphavalue) {

		TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
		Debuglog.i("setalp", " setTopInfoAlpha alphavalue="+alphavalue);
		
			if(this.topInfoView != null){
			Drawable topInfoViewdraw=topInfoView.getBackground();
			topInfoViewdraw.setAlpha(alphavalue);
	
			this.detailIconBtn.setAlpha(alphavalue);
				
			}
				
			if(alphavalue==0){
				topDivider.getBackground().setAlpha(0);
				topDivider.setVisibility(View.GONE);
				topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
				leftBtn.setImageResource(R.drawable.z_slide_to_left_night);
				rightBtn.setImageResource(R.drawable.z_slide_to_right_night);
				poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
				setPoiIcon(poiImg, false, false);
				setDetailIconIsShow(true);
				leftBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
				poiBackBtn.setImageResource(R.drawable.z_back_night);
				poiBackBtn.setVisibility(View.VISIBLE);
				hideImg.setImageResource(R.drawable.poi_hide_night);
				detailNameTv.setVisibility(View.GONE);
				detailIconBtn.setClickable(false);
				detailIconBtn.setVisibility(View.INVISIBLE);
				detailIconBtnSocial.setVisibility(View.GONE);
				if (llCorrectView != null) {
					llCorrectView.setClickable(false);
					llCorrectView.setVisibility(View.GONE);
				}
				if (llInCorrectView != null){
					llInCorrectView.setClickable(false);
					llInCorrectView.setVisibility(View.GONE);
				}
				
				if (isHotel || isShowTopPrice) {
					hotelBoldPrice.setVisibility(View.VISIBLE);
					hotelBoldPrice.setTextColor(Color.WHITE);
				}
				boldPoiTitle.setVisibility(View.VISIBLE);
				typedArray.recycle();
				
			}else{
				if(alphavalue==255){
				//end
				leftBtn.setImageDrawable(typedArray.getDrawable(94));
				rightBtn.setImageDrawable(typedArray.getDrawable(95));
				hideImg.setImageDrawable(typedArray.getDrawable(97));
				poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
				setDetailIconIsShow(false);
				setPoiIcon(poiImg, DateUtils.isDayNight(), false);
				if(isShowLeftBtn)
					leftBtn.setVisibility(View.VISIBLE);
				if(isShowRightBtn)
					rightBtn.setVisibility(View.VISIBLE);
				poiBackBtn.setVisibility(View.GONE);
				topFl.setBackgroundDrawable(typedArray.getDrawable(3));
				if (isHotel||isShowTopPrice) {
					hotelBoldPrice.setVisibility(View.VISIBLE);
				}
					
				hotelBoldPrice.setTextColor(typedArray.getColor(98, Color.BLUE));
				boldPoiTitle.setVisibility(View.GONE);
				detailNameTv.setVisibility(View.VISIBLE);
				detailIconBtn.setClickable(true);
				if (llInCorrectView != null){					
						llInCorrectView.setVisibility(View.VISIBLE);
						llInCorrectView.setClickable(true);
				}
				if (llCorrectView != null){
					llCorrectView.setClickable(true);					
					llCorrectView.setVisibility(View.VISIBLE);
				}
				topDivider.setVisibility(View.VISIBLE);
				topDivider.getBackground().setAlpha(255);
				}else{
				topDivider.setVisibility(View.VISIBLE);
				topDivider.getBackground().setAlpha(255);
				
				}

			typedArray.recycle();
			detailIconBtn.setClickable(true);	
			if (llCorrectView != null){
				llCorrectView.setClickable(true);					
				llCorrectView.setVisibility(View.VISIBLE);
			}		
			}
	}

	/**
	 * Shows or hides the back button, and showing it hides the slide buttons. Priced items get a
	 * visible white bold price either way.
	 */
	public void setBackShow(boolean isShow){
		if (isHotel||isShowTopPrice) {
			hotelBoldPrice.setVisibility(View.VISIBLE);
			hotelBoldPrice.setTextColor(Color.WHITE);
		}
		if (poiBackBtn!=null) {
			poiBackBtn.setVisibility(isShow?View.VISIBLE:View.GONE);
			if(isShow){
				leftBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.GONE);
			}



		}
	}
	public void onOpen() {
		
	}
	
	public int getInnerScrollY(){
		return innerScrollView.getScrollY();
	}

	/**
	 * Does nothing for cards without a pager. Otherwise it records the expanded height and moves
	 * the pager down by top pixels.
	 */
	public void setViewPagerMargTop(int top, int showMaxHeight) {
		if(poiViewpager == null){
			return;
		}
		
		this.showMaxHeight = showMaxHeight;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) poiViewpager.getLayoutParams();
		params.topMargin = top;
		poiViewpager.setLayoutParams(params);
	}
	
	public int getViewPagerMargTop(){
		int top = 0;
		if(poiViewpager != null){
			top = poiViewpager.getTop();
		}
		return top;
	}

	/**
	 * Requests extra online info. It skips travel book items inside a trip, summary-only online
	 * items, traffic signs, and the case where neither Wi-Fi nor the 4G live setting allows it.
	 * Offline beans are queried by static name and coordinates and online ones by server id; an
	 * online bean with server id 0 sends nothing.
	 */
	private void getPoiOnlineInfo(){
		if((infoItem.m_lTripId != 0 && POITYPE.POITYPE_TRAVELBOOK == infoItem.m_OrigPoitype) 
				|| ((infoItem.isLoadOnLineInfo && !infoItem.isHaveOnlineData) ||Constant.IsTrafficSignPoi(infoItem.m_OrigPoitype)
				|| (!Utils.isWifiOk() && !SettingUtil.getInstance().is4GLiveFuncOpen()))){
			return;
		}
		HttpServicesImp.HttpRequestCallBack2 resultCallBack = new HttpServicesImp.HttpRequestCallBack2() {

			@Override
			public void onFailure(HttpException error, final String msg) {

			}

			@Override
			public void onSuccess(final String result, boolean success) {
				// The response goes through CTopWnd.RevertJSONPhotoSequence and is parsed on a new
				// thread, and only the first "infor" entry is used. LOAD_INFO is sent even when
				// there is no entry, so fillPoiOnlineInfo then sees the previous bean or null.
				if (success) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							String revertJSON = CTopWnd.RevertJSONPhotoSequence(result);

							JSONObject obj = null;
							try {
								obj = new JSONObject(revertJSON);
								JSONArray jsonArray = obj.optJSONArray("infor");
								if(jsonArray != null && jsonArray.length() != 0){
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									Gson gson = new Gson();
									poiOnlineInfoBean = gson.fromJson(jsonObject.toString(), PoiOnlineInfoBean.class);
								}
								mHanler.sendEmptyMessage(LOAD_INFO);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();					
				}

			}
		};
		if(!poiDetailInfoBean.m_bOnlinePOI){
			OfflinePoiParamInfo paramInfo = new OfflinePoiParamInfo();
			List<OfflinePoiParamInfo> listParam = new ArrayList<OfflinePoiParamInfo>();
			paramInfo.setPoiLat(poiDetailInfoBean.m_nStaticLat);
			paramInfo.setPoiLng(poiDetailInfoBean.m_nStaticLng);
			paramInfo.setPoiName(poiDetailInfoBean.m_sStaticName);
			listParam.add(paramInfo);
			HttpServicesImp.getInstance().getOfflinePoiInfoList2(SettingUtil.getInstance().getUserId(), new Gson().toJson(listParam), resultCallBack);
		}else if(poiDetailInfoBean.m_lServerPoiId != 0){
			BoobuzParamInfo paramInfo = new BoobuzParamInfo();
			List<BoobuzParamInfo> listParam = new ArrayList<BoobuzParamInfo>();
			paramInfo.setPoiResourceType(2);
			paramInfo.setPoiId(poiDetailInfoBean.m_lServerPoiId);
			listParam.add(paramInfo);
			HttpServicesImp.getInstance().getOnlinePoiInfoList3(SettingUtil.getInstance().getUserId(), new Gson().toJson(listParam), resultCallBack);
		}
	}
	/**
	 * Applies the online info on mHanler's thread. Without it, an online POI is treated as gone:
	 * the bottom bar is hidden, the delete notice shown and the content hidden. With it,
	 * linePicture is rebuilt, the pager adjusted to the new photo total, counters updated, and
	 * profile text copied into the bean and the item.
	 */
	private void fillPoiOnlineInfo() {
		if (poiOnlineInfoBean == null) {
			if (poiDetailInfoBean.m_bOnlinePOI) {// 找不到该POI 有可能已删除;
				if (bottomView != null)
					bottomView.setVisibility(GONE);

				view.findViewById(com.synoria.booking.R.id.layout_snapshot_delete).setVisibility(
						VISIBLE);
				view.findViewById(com.synoria.booking.R.id.scroll_linearlayout).setVisibility(
						GONE);

			}
		} else {
			List<PhotoInfo> onlineInfoPhotos = poiOnlineInfoBean.getPhotos();
			if (linePicture != null) {
				linePicture.clear();
				if (onlineInfoPhotos != null && onlineInfoPhotos.size() > 0) {
					// Null entries are dropped before the photos are kept.
					onlineInfoPhotos.removeAll(Collections.singleton(null));
					if (onlineInfoPhotos.size() != 0)
						linePicture.addAll(onlineInfoPhotos);
				}

				if (linePicture.size() > 0
						&& Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
					String url = linePicture.get(0).getThumUrl();
					isHavaOnLinePicture = true;
					Tools.setImageViewBitmap(mContext, poiImg, url);
				}
				// Total pages: 2 local ids and 1 online photo give 3, which shows the next arrow
				// and restarts autoplay when currPos matches the tag or after a photo flush.
				int sumPic = 0;
				if (poiDetailInfoBean.m_lLocalPhotoIds != null) {
					sumPic += poiDetailInfoBean.m_lLocalPhotoIds.length;
				}
				sumPic += linePicture.size();
				preImg.setVisibility(View.GONE);
				// No photos: the pager shows the placeholder and the arrows are hidden. For
				// non-photo items the picture prompt returns only when the update check returned
				// 1.
				if (sumPic == 0) {
					if (llTakePicture.getVisibility() == View.GONE
							&& !Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype)) {
						if (updatePoiCode == 1) {
							llTakePicture.setVisibility(View.VISIBLE);
						}
					}
					poiAdapter.setNoPic(true, resId);
					stopAutoPlayThread();
					preImg.setVisibility(View.GONE);
					poiAdapter.notifyDataSetChanged();
					nextImg.setVisibility(View.GONE);
				} else if (sumPic == 1) {
					if (llTakePicture.getVisibility() == View.VISIBLE) {
						llTakePicture.setVisibility(View.GONE);
					}
					stopAutoPlayThread();
					poiAdapter.setNoPic(false, resId);
					poiAdapter.notifyDataSetChanged();
					preImg.setVisibility(View.GONE);
					nextImg.setVisibility(View.GONE);
				} else {
					if (llTakePicture.getVisibility() == View.VISIBLE) {
						llTakePicture.setVisibility(View.GONE);
					}
					poiAdapter.setNoPic(false, resId);
					stopAutoPlayThread();
					poiAdapter.notifyDataSetChanged();
					nextImg.setVisibility(View.VISIBLE);
					preImg.setVisibility(View.GONE);
					if (currPos == ((Integer)getTag()).intValue() || bFlushPhoto) {
						startAutoPlayThread();
						bFlushPhoto = false;
					}
				}
				
				if (poiOnlineInfoBean.getLikeNum() != 0) {
					if (showLikeView != null) {
						//增加修改本地LikeNum
						if (poiDetailInfoBean != null) {
							// The shown count is local plus online likes, so 4 local and 3 online
							// show 7. The stored online value is replaced by that sum.
							poiOnlineInfoBean.setLikeNum(poiDetailInfoBean.m_nLikeNum + poiOnlineInfoBean.getLikeNum());
						}
						showLikeView.setText("" + poiOnlineInfoBean.getLikeNum());
					}
				} 
				
				if (poiOnlineInfoBean.getReadNum() > 0 && topView != null
						&& Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, 
								infoItem.m_nPoiId, infoItem.m_lOnlinePoiId)) {
					topView.findViewById(com.synoria.booking.R.id.view_number_layout).setVisibility(View.VISIBLE);
					// The visit count is replaced only when the online value is larger.
					if (poiOnlineInfoBean.getReadNum() > poiDetailInfoBean.m_nReadNum) {
						TextView viewNumberView = (TextView) topView
								.findViewById(com.synoria.booking.R.id.view_number_text);
						if (viewNumberView != null) {
							viewNumberView.setText(""	+ poiOnlineInfoBean.getReadNum());
						}	
					}				
				}
				
										
				if (showLikeView!=null) {					
					if (poiDetailInfoBean.m_nLikeNum < poiOnlineInfoBean.getLikeNum()) {
						showLikeView.setText(""+poiOnlineInfoBean.getLikeNum());
					}
				}
				
			
				
				ProfileBean profileBean = poiOnlineInfoBean.getProfile();
				if (profileBean!=null) {
					if (!TextUtils.isEmpty(profileBean.getSummary())){					
						poiDetailInfoBean.m_strSummary = profileBean.getSummary();
						photoName = profileBean.getSummary();					
						
					}
					if (Constant.IsOnlinePhotoTextPOI(infoItem.m_OrigPoitype, 
							infoItem.m_nPoiId,infoItem.m_lOnlinePoiId)) {
						if (!TextUtils.isEmpty(profileBean.getContent())) {
							poiDetailInfoBean.m_strDescription = profileBean.getContent();						
							poiDetailInfoBean.m_bLocalInfo = false;
						}					
						poiDetailInfoBean.m_nUserId = poiOnlineInfoBean.getUserId();
						long createTime = poiOnlineInfoBean.getCreateTime();
						// Creation time arrives in milliseconds and is stored in seconds, so
						// 1500000 becomes 1500.
						poiDetailInfoBean.m_lDateTime = createTime/1000;
						if (!TextUtils.isEmpty(profileBean.getContent())) {
							// The content doubles as title, rendered with expression images, and
							// replaces the item's names.
							SpannableString spString = NewExpressionUtil.getText(mContext, profileBean.getContent(), 0.5f);
							detailNameTv.setText(spString);
							boldPoiTitle.setText(spString);
							infoItem.m_strSimpleName = profileBean.getContent();	
							infoItem.m_strResultText = profileBean.getContent();	
						}
						fillPhotoInfoView(true);
					}										
				}

					
				
					// General info, the whole online bean and the profile go to the adapter last.
					PoiGenInfoBean infoBean = poiOnlineInfoBean.getGenInfo();	
					if (dataAdapter!=null) {
						dataAdapter.setOnLinePoiInformation(infoBean);
						dataAdapter.setInformationPoiOnlineInfo(poiOnlineInfoBean);
						dataAdapter.setOnlinePhotoData(poiOnlineInfoBean.getProfile());
					}
				
			}

		}
	}

    /**
     * Tears the card down. It removes queued messages and loader work, cancels the timer, drops
     * both listeners, recycles both adapters and removes all child views. Most fields end up null,
     * so nothing on this card should be called afterwards.
     */
    public void recycleView() {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter = null;
        if (recyclerView != null) {
            recyclerView.destroyDrawingCache();
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        if (loadBootomDataRunnable != null) {
        }

        viewPageChangeListener = null;

        // PAGE_CODE comes from AutoPlayTask and LOAD_UPDATE from getAllowUpdatePoi; both are
        // dropped so neither fires after teardown.
        mHanler.removeMessages(FILL_TOP_VIEW);
        mHanler.removeMessages(PAGE_CODE);
        mHanler.removeMessages(LOAD_INFO);
        mHanler.removeMessages(LOAD_PRODUCT);
        mHanler.removeMessages(ONLINE_RECOMMENDATION);
        mHanler.removeMessages(LOAD_UPDATE);

        if (placePartnerView != null) {
            placePartnerView.removeLoadRunnable();
            placePartnerView = null;
        }
        if (tourPoiView != null) {
            tourPoiView.removeLoadRunnable();
            tourPoiView = null;
        }

        bitmapUtils = null;

        if (timer != null) {
            timer.cancel();
            timer = null;
            autoTask = null;
        }

        if (trafficTypeChangeListener != null) {
            TrafficTypeChangeLogic.getInstance().removeListener(trafficTypeChangeListener);
            trafficTypeChangeListener = null;
        }

        if (lineDataListener != null) {
            POIOnlineDataLogic.getInstance().removeRecListener(lineDataListener);
            lineDataListener = null;
        }

        filterBean = null;
        lazyLoadRunn = null;

        if (linePicture != null)
            linePicture = null;
        if (poiAdapter != null) {
            poiAdapter.recycleView();
            poiAdapter = null;
        }

        if (dataAdapter != null) {
            dataAdapter.destroyAdapterView();
            dataAdapter.getDataList().clear();
            dataAdapter = null;
        }

        this.removeAllViews();

        System.gc();
    }


    /**
     * judge the POI is allowed update or not
     */

    public void getAllowUpdatePoi() {
        // Runs only for offline POIs that have online info or a server id, and never for trips.
        // The answer arrives as LOAD_UPDATE, with null on failure.
        if ((poiDetailInfoBean.isOnLineInfo
                || (poiDetailInfoBean != null && poiDetailInfoBean.m_lServerPoiId != 0)) && !poiDetailInfoBean.m_bOnlinePOI) {//is offline poi
            if (infoItem.m_lTripId == 0) {

                HttpServicesImp.getInstance().allowUpdateOfflinePOI(poiDetailInfoBean.m_sStaticName, poiDetailInfoBean.m_nStaticLat, poiDetailInfoBean.m_nStaticLng, new HttpServicesImp.HttpRequestCallBack2() {
                    @Override
                    public void onSuccess(String result, boolean isSuccess) {
                        mHanler.sendMessage(mHanler.obtainMessage(LOAD_UPDATE, result));
                    }

                    @Override
                    public void onFailure(HttpException exception, String result) {
                        Debuglog.i("result", result);
                        mHanler.sendMessage(mHanler.obtainMessage(LOAD_UPDATE, null));
                    }
                });
            }
        }
    }

    /**
     * Applies the update-permission answer unless it is null, the view is gone or the item is a
     * trip. Code 1 allows updates: the picture prompt shows when there are no photos, the adapter
     * is told 1 and the edit button is enabled. Any other code, such as {"code":0}, is stored in
     * updatePoiCode and passed to the adapter; it also hides the prompt and greys out the edit
     * button.
     */
    public void loadUpdatePoi(String result) {
        if (result != null && view != null && infoItem.m_lTripId == 0) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("code") == 1) {
                    updatePoiCode = 1;
                    if (llTakePicture != null) {
                        if (poiDetailInfoBean == null)
                            return;
                        int photoSize = (linePicture == null ? 0 : linePicture
                                .size())
                                + (poiDetailInfoBean.m_lLocalPhotoIds == null ? 0
                                : poiDetailInfoBean.m_lLocalPhotoIds.length);
                        if (llTakePicture.getVisibility() == View.GONE
                                && photoSize == 0) {
                            llTakePicture.setVisibility(View.VISIBLE);
                        }
                    }

                    if (dataAdapter != null) {
                        dataAdapter.setIsShowShareInfo(1);
                    }
                    if (bottomInfoView != null) {
                        bottomInfoView.setClickable(true);
                        TypedArray typeArray = ThemeChangeLogic
                                .getViewTyped((Activity) mContext);
                        bottomInfoView.setBackgroundDrawable(typeArray
                                .getDrawable(337));
                        typeArray.recycle();
                    }
                } else {
                    updatePoiCode = obj.getInt("code");
                    if (llTakePicture != null && llTakePicture.getVisibility() == View.VISIBLE) {
                        llTakePicture.setVisibility(View.GONE);
                    }
                    if (dataAdapter != null) {
                        dataAdapter.setIsShowShareInfo(updatePoiCode);
                    }
                    if (bottomInfoView != null) {
                        bottomInfoView.setClickable(false);
                        bottomInfoView
                                .setBackgroundDrawable(mContext.getResources()
                                        .getDrawable(
                                                R.drawable.bg_round_corner_gray_btn_normal));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A flush with any modify flag fetches the online info again. A photo change also lets the
     * refreshed photos restart autoplay.
     */
    public void flushData(PoiFlushBean bean) {
        if (bean != null && (bean.isbPoiGeneInfoModify() || bean.isbPoiInfoModify() || bean.isbPoiPhotoModify())) {
            getPoiOnlineInfo();
            if (bean.isbPoiPhotoModify()) {
                bFlushPhoto = true;
            }
        }


    }

    public InfoBarItem getInfoBaritem() {
        return infoItem;
    }


    /**
     * Pairs with removeListener; recycleView also removes the traffic listener.
     */
    public void addListener() {
        TrafficTypeChangeLogic.getInstance().addListener(
                trafficTypeChangeListener);
    }

    public void removeListener() {
        TrafficTypeChangeLogic.getInstance().removeListener(
                trafficTypeChangeListener);
    }


    /**
     * The flag is kept even while bottomView is still null, so initActionBar applies it once the
     * bar is found.
     */
    public void showBottomView(boolean isShow) {
        isOpen = isShow;
        if (bottomView != null)
            if (isShow) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
    }

    /**
     * A price of 0 hides the price and gift and clears isHotel. Otherwise the price shows, and the
     * gift line appears only for a nonzero profit price. Exceptions are caught and ignored.
     */
    public void setHotelPrice(float price, float profitPrice, int currencyId) {
        try {
            if (hotelBoldPrice == null) {
                hotelBoldPrice = (TextView) view.findViewById(com.synoria.booking.R.id.hotel_price_bold);
            }
            if (price == 0) {
                isHotel = false;
                giftLL.setVisibility(View.GONE);
                hotelBoldPrice.setVisibility(View.GONE);
                hotelBoldPrice.setText("");
            } else {
                if (profitPrice != 0) {
                    String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(profitPrice,
                            currencyId, false, true);
                    giftTv.setText(String.format(mContext.getString(R.string.sIncludedBoobuzGift), showPriceWithUnit));
                    giftLL.setVisibility(VISIBLE);
                }

                hotelBoldPrice.setVisibility(View.VISIBLE);
                isHotel = true;
                Tools.setPrice(mContext, hotelBoldPrice, price, currencyId, true, false, true);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Marks the item with hover type 2 and posts it on EventBus before the price is drawn. A
     * nonzero price shows the value Tools.operFloat returns for the price and "0.9", and the gift
     * line shows the original price minus that value; a price of 0 hides the price.
     */
    public void setViatorPrice(PoiPriceBean poiPriceBean) {
        infoItem.isViatorPoi = true;
        infoItem.isShowHoverBtn = true;
        infoItem.hoverType = 2;
        EventBus.getDefault().post(infoItem);
        int price = poiPriceBean.m_nPrice;
        try {
            if (hotelBoldPrice == null) {
                hotelBoldPrice = (TextView) view.findViewById(com.synoria.booking.R.id.hotel_price_bold);
            }

            if (price == 0) {
                isHotel = false;
                hotelBoldPrice.setVisibility(View.GONE);
                hotelBoldPrice.setText("");
            } else {
                hotelBoldPrice.setVisibility(View.VISIBLE);
                isHotel = true;
                String showPriceStr = Tools.operFloat(price + "", "0.9", 3);
                float showPrice = Float.parseFloat(showPriceStr);
                Tools.setPrice(mContext, hotelBoldPrice, showPrice,
                        poiPriceBean.m_nUnit, false, false, true);

                float giftPrice = poiPriceBean.m_nPrice - showPrice;
                String showPriceWithUnit = UnitConvert.getShowPriceWithUnit(giftPrice,
                        poiPriceBean.m_nUnit, false, true);
                giftTv.setText(String.format(mContext.getString(R.string.sBoobuzGift), showPriceWithUnit));
                giftLL.setVisibility(VISIBLE);
            }
        } catch (Exception ex) {
        }

    }


    /**
     * Starts landmark rotation only for items flagged isLandmarkRotation when the context is a
     * MapActivity. Errors are logged.
     */
    public void startMapRotation() {
        if (infoItem.isLandmarkRotation) {
            try {
                if (mContext instanceof MapActivity) {
                    MapActivity map = (MapActivity) mContext;
                    map.startRotationLandmark();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
