/*
 * Shows one experience (a moment) as a scrolling detail page whose list is a RecyclerView headed
 * by a photo pager. The constructor looks the moment up by id in the application-wide cache, fills
 * the page from it, and fetches fresh data over HTTP only when this item is the current page
 * (currPos == position). Network results are turned into messages for mHandler, which switches the
 * page between content, load-failed and deleted states on the looper thread. The review row and
 * nearby lists are added later through lazyData. A Timer posts page changes for the photo
 * carousel, and the inner scroll listener restyles the header once the content scrolls past a 20dp
 * threshold.
 */
package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.MPoint;
import com.synoria.bean.RecommendationBean;
import com.synoria.bean.SendReviewBean;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.db.NotificationOperDb;
import com.synoria.map.BaseMapActivity;
import com.synoria.map.ImageTextActivity;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.ShowImageGridViewActivity;
import com.synoria.map.Utils;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.adapters.ExperienceDetailAdapter;
import com.synoria.map.adapters.LoadDataCallBack;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.bean.MomentId;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.MomentUtils;
import com.synoria.map.logics.RecListener;
import com.synoria.map.logics.RecommendationLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TrafficTypeChangeListener;
import com.synoria.map.logics.TrafficTypeChangeLogic;
import com.synoria.utils.Constant;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.SendReviewUtils;
import com.synoria.utils.Tools;
import com.synoria.views.PoiDetailViews.ExperienceTopView;
import com.synoria.views.RecyclerView.LRecyclerViewAdapter;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own buttons and titles; onClick dispatches by view id, either
 * handling the action itself or passing it to clickListener or detailCallBack.
 */
public class ExperienceItemView extends LinearLayout implements View.OnClickListener{
    /**
     * Number of photo attachments, set in fillPhotoView; it gates auto-play and is the modulus for
     * carousel and arrow paging.
     */
    private int numPicture;
    /**
     * Counter advanced by PlayTask on each tick; the page shown is this value modulo numPicture.
     */
    private int picturePos;
    private Context mContext;
    private InfoBarItem mInfoItem;
    private boolean isSlide = true;
    private LayoutInflater mInflater;
    private ImageView nextImg,preImg;
    /**
     * Filled only when a GET_SCREEN_HEIGHT message reaches mHandler.
     */
    private int screenHeight;
    private DetailInfoItemView.DetailItemClickListener clickListener;
    private DetailViewCallBack detailCallBack;

    /**
     * Height the inner scroll view must have before onScrollChanged restyles the header; set by
     * setViewPagerMargTop, initViewP and scrollToTop.
     */
    private int showMaxHeight;

    /**
     * Taken from the constructor; setTopInfoAlpha(255) uses them to decide which slide arrows to
     * show again.
     */
    private boolean isShowLeftBtn,isShowRightBtn;

    private View progressView;

    private InnerScrollView innerScrollView;

    private TextView detailNameTv;

    private TextView boldPoiTitle;

    private ImageView detailIconBtn;

    private ImageView leftBtn;
    private ImageView rightBtn;

    private ImageView poiBackBtn;

    private ImageView hideImg;

    private RoundedImageView poiImg;

    private View topInfoView;

    private View topFl;

    private ImageView taxiImage;

    private ExperienceTopView photoView;

    private PlacePatnerView placePartnerView;

    private ExperienceDetailAdapter dataAdapter;

    private RecyclerView recyclerView;

    private LRecyclerViewAdapter recyclerViewAdapter;

    private View topDivider;

    private TextView timeText;

    private View deleteView,loadFailedView;

    private View contentView;//loadFailedView deleteView 同界面

    private boolean isExperienceDelete = false;//体验是否被删除

    /**
     * This page's index; compared with currPos to decide whether to fetch, auto-play and mark
     * notifications read.
     */
    private int position;

    private int currPos;//FlowScrollView 当前页面

    /**
     * Set whenever no cached moment existed at construction; fillView then starts the lazy load
     * itself through lazyData(0).
     */
    private boolean isFromNotification = false;

    /**
     * Set on a failed load without cache and cleared on success; while set, showBottomView keeps
     * the snapshot bar hidden.
     */
    private boolean isLoadFailed = false;

    /**
     * When true, LOAD_EXPERIENCE_FAILED is ignored so the page keeps showing the cached moment.
     */
    private boolean isCacheExisted = false;

    private LinearLayout scrollLayout;

    /**
     * Keeps the cached moment's average rating and comment count in step with reviews the user
     * sends.
     */
    RecListener recListener = new RecListener() {
        @Override
        public void flushRecList(long poiId, boolean isReply) {

        }

        @Override
        public void addSendReview(SendReviewBean reviewBean) {
            if (reviewBean == null || momentBean == null)
                return;

            // Reviews that are not online, belong to another moment, or have a non-zero sendStatus
            // are ignored.
            if (!reviewBean.isOnline)
                return;
            
            RecommendationBean recommendationBean = SendReviewUtils.sendReviewBean2RecBean(reviewBean);
            if (reviewBean.poiId != momentBean.getMomentId())
                return;
            
            if (recommendationBean.sendStatus != 0)
                return;
            
            int commentNum = momentBean.getCommentNum();
            commentNum++;
            // The running average is rebuilt from the old count before it is replaced: rank 4.0
            // over 3 comments gives a total of 12, and a new rank of 5 yields (12 + 5) / 4 = 4.25
            // with a count of 4.
            float totalRank = momentBean.getRank() * momentBean.getCommentNum();
            float rank = (totalRank + reviewBean.getRank()) / commentNum;
            momentBean.setRank(rank);
            momentBean.setCommentNum(commentNum);
            // Writes the new rank and count back to the shared cache and database.
            MomentUtils.updateMomentCacheAndDb(momentBean);
        }
    };

    /**
     * One-shot guard so the review row and nearby lists are appended only once, however often
     * lazyLoadRunn is posted.
     */
    boolean isLazyData = false;

    private Runnable lazyLoadRunn = new Runnable() {
        @Override
        public void run() {
            if (isLazyData)
                return;
            isLazyData = true;
            fillReview();
            fillPartnerNearbyView();
        }
    };

    /**
     * fillView runs only once; later server results go through updateView instead of rebuilding
     * the list.
     */
    private boolean isFillView = false;

    private MomentBean momentBean;

    public InfoBarItem getInfoBaritem(){
        return mInfoItem;
    }

    /**
     * The framework constructors only call the superclass; they inflate nothing and leave every
     * view field null, so methods that touch those fields would meet null.
     */
    public ExperienceItemView(Context context) {
        super(context);
    }

    public ExperienceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceItemView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the whole page: stores the arguments, finds the cached moment, inflates the layout,
     * then chooses between filling from cache and showing the progress view while the network
     * answers.
     */
    public ExperienceItemView(Context mContext, InfoBarItem mInfoBarItem, boolean isShowLeftBrn, boolean isShowRightBtn, int currPos,
                              boolean isSlide, DetailViewCallBack detailViewCallBack, final DetailInfoItemView.DetailItemClickListener clickListener, int transToolType, int position) {
        super(mContext);
        this.mContext = mContext;
        this.mInfoItem = mInfoBarItem;
        mInflater = LayoutInflater.from(mContext);

        this.clickListener = clickListener;
        this.detailCallBack = detailViewCallBack;
        this.isShowLeftBtn = isShowLeftBrn;
        this.isShowRightBtn = isShowRightBtn;
        this.position = position;
        this.currPos = currPos;
        point = CTopWnd.GetPosition();

        long momentId = mInfoBarItem.experienceId;
        long momentType = mInfoBarItem.momentType;

        // Linear search of the application-wide moment list by experience id; the first match
        // wins, and with no match momentBean stays null.
        if (SynoriaApplication.momentBeanList != null) {
            for (int i = 0; i < SynoriaApplication.momentBeanList.size(); i ++) {
                if (momentId == SynoriaApplication.momentBeanList.get(i).getMomentId()) {
                    momentBean = SynoriaApplication.momentBeanList.get(i);
                    break;
                }
            }
        }

        this.transToolType = transToolType;
        // bitmapUtils is configured before initView so the layout never sees it unset.
        bitmapUtils = Utils.configBitmapUtil(mContext, bitmapUtils, true, Tools.getPhotoPath(mContext));
        // initView must run before fillView, because fillView writes to timeText, the adapters and
        // the pager created there.
        initView();

        // Cached path: the page is filled at once, and a refresh is fetched only for the page
        // currently shown.
        if (momentBean != null) {
            isCacheExisted = true;
            linePictures = momentBean.getAttachments();
            fillView();

            if (currPos == position) {
                getMoments();
            }
        } else {
            // No cache: with a network the progress view replaces the content until getMoments
            // answers; offline, a failure message is posted straight away.
            if (Tools.isNetworkConnected()) {
                isFromNotification = true;
                progressView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                if (currPos == position) {
                    getMoments();
                }
            } else {
                isFromNotification = true;
                // Field initializers, mHandler among them, have already run before this body, so
                // the message can be posted here; it is handled later on the looper.
                mHandler.sendEmptyMessage(LOAD_EXPERIENCE_FAILED);
            }
        }
        
        // A currPos of -1 also closes any dialog DialogShowLogic reports as showing.
        if (currPos == -1 && DialogShowLogic.isDialogShowing()){
            DialogShowLogic.dimissDialog();
        }

        // Notifications for this experience are marked read only when this is the page on screen.
        if (currPos == position) {
            cancelNoticAndToReaded();
        }
    }

    /**
     * Reports false when either coordinate is exactly 0; a null mInfoItem counts as having a
     * position.
     */
    public boolean isHavePosition(){
        boolean isHave = true;
        if (mInfoItem != null && (mInfoItem.m_fx == 0 || mInfoItem.m_fy == 0)){
            isHave = false;
        }
        return isHave;
    }

    /**
     * Runs the notification database updates on a new thread: mark read, cancel, and for the two
     * publish message types also delete the publish notification.
     */
    public void cancelNoticAndToReaded(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationOperDb.getInstance().unreadToReadedByMsgId(mInfoItem.experienceId);
                NotificationOperDb.getInstance().cancelNotificationByMsgId(mInfoItem.experienceId);
                if ("snapshot published".equals(mInfoItem.notificationMsgType)
                        || "experience published".equals(mInfoItem.notificationMsgType)) {
                    NotificationOperDb.getInstance().deletePublishMomentNotification(mInfoItem.experienceId);
                }
            }
        }).start();
    }

    /**
     * Requests this one moment by id and type; every outcome ends as a message to mHandler, so UI
     * changes happen on the looper thread.
     */
    public void getMoments() {
        List<MomentId> ids = new LinkedList<MomentId>();
        MomentId momentId = new MomentId();
        momentId.momentId = mInfoItem.experienceId;
        momentId.momentType = mInfoItem.momentType;
        ids.add(momentId);

        HttpServicesImp.getInstance().getMomentsByUserlist(ids, new HttpServicesImp.HttpRequestCallBack2() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                if (isSuccess) {
                    // A successful call with an empty body is treated as a load failure.
                    if (TextUtils.isEmpty(result))
                        mHandler.sendEmptyMessage(LOAD_EXPERIENCE_FAILED);
                    else {
                        // The body passes through CTopWnd.RevertJSONPhotoSequence before it is
                        // parsed.
                        String json = CTopWnd.RevertJSONPhotoSequence(result);
                        getMomentSuccess(json);
                    }

                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = LOAD_EXPERIENCE_FAILED;
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFailure(HttpException exception, String result) {
                Message message = mHandler.obtainMessage();
                message.what = LOAD_EXPERIENCE_FAILED;
                mHandler.sendMessage(message);
            }

        });
    }

    /**
     * Parses the momentObjs array: an empty array means the moment was deleted, a parsed list is
     * posted as GET_EXPERIENCE_SUCCESS, and any exception becomes a load failure.
     */
    public void getMomentSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.optJSONArray("momentObjs");
            // A missing momentObjs key gives null from optJSONArray; the length() call then throws
            // and is reported through the catch as a load failure.
            if (array.length() == 0) {
                Message message = mHandler.obtainMessage();
                message.what = EXPERIENCE_DELETEED;
                mHandler.sendMessage(message);
                return;
            }

            Gson gson = new Gson();
            // Gson maps the whole array to MomentBean objects; the handler later uses only the
            // first one.
            List<MomentBean> momentBeanList = gson.fromJson(array.toString(), new TypeToken<List<MomentBean>>() {}.getType());

            Message message = mHandler.obtainMessage();
            message.obj = momentBeanList;
            message.what = GET_EXPERIENCE_SUCCESS;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = mHandler.obtainMessage();
            message.what = LOAD_EXPERIENCE_FAILED;
            mHandler.sendMessage(message);
        }
    }

    /**
     * With a moment loaded, schedules lazyLoadRunn after lazyTime ms; without one, fetches
     * instead, and fillView triggers the lazy load once the data arrives.
     */
    public void lazyData(long lazyTime) {
        if (momentBean != null) {
            mHandler.postDelayed(lazyLoadRunn, lazyTime);
        } else  {
            getMoments();
        }
    }

    /**
     * Inflates the page, wires the RecyclerView with ExperienceDetailAdapter inside
     * LRecyclerViewAdapter, registers clicks and theme icons, and last creates the photo header
     * that fillPhotoView adds to the list.
     */
    private void initView() {
        view = mInflater.inflate(com.synoria.booking.R.layout.item_experience, null);
        addView(view);
        progressView = findViewById(com.synoria.booking.R.id.progress_view);
        scrollLayout = (LinearLayout) findViewById(com.synoria.booking.R.id.scroll_linearlayout);
        recyclerView = (RecyclerView) view.findViewById(com.synoria.booking.R.id.experience_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        dataAdapter = new ExperienceDetailAdapter(mContext, mInfoItem);
        recyclerViewAdapter = new LRecyclerViewAdapter(dataAdapter, mContext);
        recyclerView.setAdapter(recyclerViewAdapter);

        detailNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.detail_TextView);
        boldPoiTitle = (TextView)view.findViewById(com.synoria.booking.R.id.poi_title);
        innerScrollView = (InnerScrollView)view.findViewById(com.synoria.booking.R.id.poi_scroll);
        detailIconBtn = (ImageView)view.findViewById(com.synoria.booking.R.id.detail_iconbutton_social);
        detailIconBtn.setVisibility(View.GONE);
        leftBtn = (ImageView)view.findViewById(com.synoria.booking.R.id.detail_slide_left_button);
        rightBtn = (ImageView)view.findViewById(com.synoria.booking.R.id.detail_slide_right_button);
        leftBtn.setVisibility(isShowLeftBtn?View.VISIBLE:View.GONE);
        rightBtn.setVisibility(isShowRightBtn?View.VISIBLE:View.GONE);
        poiBackBtn = (ImageView)view.findViewById(com.synoria.booking.R.id.poi_back_btn);
        poiBackBtn.setOnClickListener(this);
        topDivider = view.findViewById(com.synoria.booking.R.id.top_divider);

        hideImg = (ImageView)view.findViewById(com.synoria.booking.R.id.hide_img);
        poiImg = (RoundedImageView) view.findViewById(com.synoria.booking.R.id.poi_img);

        topInfoView = view.findViewById(com.synoria.booking.R.id.poi_top_view);
        poiImgBg = view.findViewById(com.synoria.booking.R.id.poi_img_bg);
        poiImgBg.setVisibility(View.VISIBLE);
        topFl = view.findViewById(com.synoria.booking.R.id.top_fl);

        innerScrollView.setScrollViewListener(innerScrollListener);

        view.findViewById(com.synoria.booking.R.id.layout_bottom_review).setOnClickListener(this);
        view.findViewById(com.synoria.booking.R.id.view_bottom).setVisibility(View.VISIBLE);
        detailIconBtn.setOnClickListener(this);
        topFl.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        detailNameTv.setOnClickListener(this);
        boldPoiTitle.setOnClickListener(this);

        // showDetailIconImage recycles this TypedArray, so it is not used again here.
        TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
        showDetailIconImage(transToolType, typedArray);

        deleteView = view.findViewById(com.synoria.booking.R.id.experience_delete_layout);
        contentView = view.findViewById(com.synoria.booking.R.id.content_view);
        loadFailedView = view.findViewById(com.synoria.booking.R.id.load_failed_view);
        snapshotBottomView = view.findViewById(com.synoria.booking.R.id.layout_snapshot_bottom);
        // isOpen holds whatever the last showBottomView call stored.
        if(this.isOpen)
        {
            snapshotBottomView.setVisibility(View.VISIBLE);
        }
        initPhotoView();
    }

    /**
     * Fills the page from momentBean once; it needs initView to have run and does nothing without
     * a moment.
     */
    public void fillView() {
        if (momentBean == null || isFillView)
            return;

        isFillView = true;

        // A zero creation time leaves the time text untouched; otherwise it is divided by 1000
        // with integer truncation before formatting.
        if (momentBean.getCreateTime() != 0)
            timeText.setText(Tools.getChatShowTimeStr(mContext, momentBean.getCreateTime()/1000));

        if (dataAdapter != null) {
            dataAdapter.setMomentBean(momentBean);
        }

        if (photoView != null) {
            photoView.getExpSuccess(momentBean);
        }

        fillTopView();
        fillPhotoView();

        // Requires an Integer tag holding the page position set by the owner; a null tag would
        // fail the unboxing.
        if (isFromNotification && position == (int) getTag()) {
            lazyData(0);
        }

        // The header added in fillPhotoView and the new moment data appear only after this
        // refresh.
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes only the like and read counters on the photo header, not the whole page.
     */
    public void updateView(MomentBean momentBean) {
        if (photoView != null)
            photoView.updateLikeAndReadNum(momentBean);
    }

    //轮播部分
    public class PlayTask extends TimerTask{

        @Override
        public void run() {
            if (mContext == null)
                return;
            if (!(mContext instanceof BaseMapActivity))
                return;
            BaseMapActivity baseMapActivity = (BaseMapActivity) mContext;
            if (!baseMapActivity.isResume())
                return;

            try {
                // With 3 pictures and picturePos 5 the pager moves to page 2; if numPicture were 0
                // the modulo throws, the catch swallows it and picturePos is not advanced.
                mHandler.sendMessage(mHandler.obtainMessage(PIC_CHANGE,picturePos%numPicture,0));
                picturePos++;
            } catch (Exception e) {
            }
        }

    }

    /**
     * The header is created while momentBean may still be null; timeText, the pager and the arrows
     * all live inside it, so this must precede fillView.
     */
    private void initPhotoView(){
        photoView = new ExperienceTopView(mContext, mInfoItem, momentBean);
        photoView.setDetailCallBack(detailCallBack);
        timeText = (TextView)photoView.findViewById(com.synoria.booking.R.id.time_tv);
        viewPager = (ViewPager)photoView.findViewById(com.synoria.booking.R.id.poi_pager);
        nextImg = (ImageView)photoView.findViewById(com.synoria.booking.R.id.nextImg);
        preImg = (ImageView)photoView.findViewById(com.synoria.booking.R.id.preImg);
        nextImg.setOnClickListener(this);
        preImg.setOnClickListener(this);
    }

    /**
     * Builds a fresh pager adapter for the attachments, sets up click and auto-play behaviour, and
     * adds the photo header to the list.
     */
    private void fillPhotoView() {
        if (momentBean == null)
            return;

        adapter = new PoiViewPagerAdapter(mContext, null, 0, momentBean.getAttachments());
        // Starting a video stops the carousel so it does not page away from the playing video.
        adapter.setOnVideoPlayListener(new PoiViewPagerAdapter.OnVideoPlayListener(){
            @Override
            public void play() {
                stopAutoPlayThread();
            }
        });

        // With no attachments the adapter shows a placeholder and no image click handler is
        // installed.
        if (momentBean.getAttachments() == null || momentBean.getAttachments().size() == 0 ){
            adapter.setNoPic(true, R.drawable.poiphoto_1005);
        } else {
            setViewPageClickEvent();
        }

        linePictures = momentBean.getAttachments();
        numPicture = linePictures == null ? 0 : linePictures.size();
        // Any attachment clears the placeholder state set above.
        if (numPicture != 0) {
            adapter.setNoPic(false, 0);
            adapter.notifyDataSetChanged();
        }

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(changeListener);
        viewPager.setOnTouchListener(viewPageTouchListener);

        // The next arrow and auto-play appear only with at least two pictures, and auto-play only
        // on the current page.
        if (numPicture > 1){
            nextImg.setVisibility(View.VISIBLE);
            if (currPos == position) {
                startAutoPlayThread();
            }
        }

        // Adds the header on every call; fillPhotoView is reached only through the one-shot
        // fillView.
        recyclerViewAdapter.addHeaderView(photoView);
    }


    private boolean isOpen = false;
    private ViewPager viewPager;
    private PoiViewPagerAdapter adapter;
    private Timer playTimer;
    private PlayTask playTask;
    private boolean isPlaying = false;
    /**
     * Message code for a carousel page change; the target page travels in arg1.
     */
    private final int PIC_CHANGE      = 3;
    private View snapshotBottomView;
    private List<PhotoInfo> linePictures;
    private View view;
    BitmapUtils bitmapUtils;

    /**
     * Shows the arrows that fit the selected page and tells the adapter the current position.
     */
    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // The last page is checked first: with 4 pictures page 3 shows only the previous arrow
            // and page 0 only the next arrow; with a single picture page 0 is also the last, so
            // only the previous arrow shows.
            if(position==numPicture-1){
                nextImg.setVisibility(View.GONE);
                preImg.setVisibility(View.VISIBLE);
            }else if(position==0){
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.GONE);
            }else{
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.VISIBLE);
            }
            if (adapter != null)
                adapter.setCurrentPosition(position);
        }

    };

    /**
     * Any touch on the pager stops the carousel; returning false lets the pager still handle the
     * swipe.
     */
    private OnTouchListener viewPageTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stopAutoPlayThread();
            return false;
        }
    };

    /**
     * Does nothing with fewer than two pictures or while already playing; restarts from page 0
     * with the first tick at once and then every 1500 ms.
     */
    public void startAutoPlayThread(){
        if(numPicture > 1 && !isPlaying){
            isPlaying = true;
            picturePos = 0;
            playTask = new PlayTask();
            if(playTimer == null){
                playTimer = new Timer();
            }
            playTimer.schedule(playTask, 0, 1500);
        }
    }
    /**
     * The cancelled Timer is dropped because a cancelled java.util.Timer rejects new tasks;
     * startAutoPlayThread then creates a fresh one.
     */
    public void stopAutoPlayThread(){
        isPlaying = false;
        if (playTimer != null) {
            playTimer.cancel();
            playTimer.purge();
            playTimer = null;
        }
    }

    /**
     * Message codes for mHandler; each value selects one branch of handleMessage.
     */
    private final int GET_SCREEN_HEIGHT = 6;
    private View poiImgBg;

    private final int GET_EXPERIENCE_SUCCESS = 7;
    private final int LOAD_EXPERIENCE_FAILED = 8;
    private final int EXPERIENCE_DELETEED = 9;

    /**
     * Handler bound to the looper of the thread that created this view; all network outcomes and
     * carousel ticks are applied here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PIC_CHANGE:
                    viewPager.setCurrentItem(msg.arg1);
                    break;
                case GET_SCREEN_HEIGHT:
                    screenHeight = Tools.getScreenHeight(mContext);
                    break;
                // Shows the content, replaces momentBean with the first returned moment and copies
                // its content and user id into the item; the first load fills the page, later ones
                // update cache and counters.
                case GET_EXPERIENCE_SUCCESS:
                    isLoadFailed = false;
                    progressView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    List<MomentBean> momentBeanList = (List<MomentBean>) msg.obj;
                    // An empty list leaves the content shown without changing any data.
                    if (momentBeanList == null || momentBeanList.size() <= 0)
                        return;
                    MomentBean updatebean = momentBeanList.get(0);
                    momentBean = updatebean;

                    mInfoItem.m_strSimpleName = updatebean.getContent();
                    mInfoItem.m_lBoobuzUserId = updatebean.getUserId();

                    if (!isFillView)
                        fillView();
                    else {
                        MomentUtils.updateMomentCacheAndDb(updatebean);
                        updateView(momentBean);
                    }

                    break;
                case LOAD_EXPERIENCE_FAILED:
                    // With cached data a failure changes nothing; otherwise the failed screen is
                    // shown with the snapshot icon for the current day or night mode.
                    if (!isCacheExisted) {
                        isLoadFailed = true;
                        progressView.setVisibility(View.GONE);
                        contentView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);

                        if (DateUtils.isDayNight())
                            poiImg.setImageResource(R.drawable.icon_snapshot);
                        else
                            poiImg.setImageResource(R.drawable.icon_snapshot_night);

                        showBottomView(false);

                        // The retry listener replaces any earlier one; a click shows progress
                        // again and refetches.
                        loadFailedView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressView.setVisibility(View.VISIBLE);
                                loadFailedView.setVisibility(View.GONE);
                                getMoments();
                            }
                        });
                    }
                    break;
                // Marks the moment deleted so showBottomView keeps the snapshot bar hidden from
                // now on.
                case EXPERIENCE_DELETEED:
                    isExperienceDelete = true;
                    progressView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                    if (DateUtils.isDayNight())
                        poiImg.setImageResource(R.drawable.icon_snapshot);
                    else
                        poiImg.setImageResource(R.drawable.icon_snapshot_night);

                    showBottomView(false);
                    break;
            }
        }
    };

    /**
     * Creates the nearby view with a callback that expects exactly two arrays, places then
     * partners, tagged 1 and 2, and appends them after the existing rows.
     */
    private void fillPartnerNearbyView() {
        placePartnerView = new PlacePatnerView(mContext, mInfoItem, new LoadDataCallBack() {
            @Override
            public void loadDataSuccess(List<RecommendPOIBean[]> beanList) {
                if (beanList == null || beanList.size() != 2)
                    return;
                List<DetailInfoBean> placeList = PoiUtils.placeNearby2DetailInfoBean(beanList.get(0), 1, 0L);
                List<DetailInfoBean> partnerList = PoiUtils.placeNearby2DetailInfoBean(beanList.get(1), 2, 0L);
                placeList.addAll(partnerList);

                if (dataAdapter != null) {
                    dataAdapter.getDataList().addAll(placeList);
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The title prefers the item's own name and falls back to the moment content; both text views
     * get the same span scaled by 0.5.
     */
    private void fillTopView() {
        if (!TextUtils.isEmpty(mInfoItem.m_strSimpleName)) {
            SpannableString spannableString = NewExpressionUtil.getText(mContext, mInfoItem.m_strSimpleName, 0.5f);
            detailNameTv.setText(spannableString);
            boldPoiTitle.setText(spannableString);
        } else {
            SpannableString spanString = NewExpressionUtil.getText(mContext, momentBean.getContent(), 0.5f);
            detailNameTv.setText(spanString);
            boldPoiTitle.setText(spanString);
        }

        // With attachments the top icon shows the thumbnail of the first one; without them the
        // icon and its background are hidden.
        if ((momentBean.getAttachments() == null || momentBean.getAttachments().size() == 0 )){
            poiImg.setVisibility(View.GONE);
            poiImgBg.setVisibility(View.GONE);
        } else {
            List<PhotoInfo> photoList = momentBean.getAttachments();
            if (photoList != null && photoList.size() > 0) {
                PhotoInfo photoInfo = photoList.get(0);
                Tools.setImageViewBitmap(mContext, poiImg, photoInfo.getThumUrl());
            }
        }
    }

    /**
     * Appends the row with viewType 5 and, when online, counts one more view and stores it in
     * cache and database.
     */
    private void fillReview() {
        DetailInfoBean detailInfoBean = new DetailInfoBean();
        detailInfoBean.viewType = 5;
        if (dataAdapter != null && dataAdapter.getDataList() != null) {
            dataAdapter.getDataList().add(detailInfoBean);
            recyclerViewAdapter.notifyDataSetChanged();
        }

        if (Utils.isNetworkConnected()) {
            int viewNum = momentBean.getViewNum();
            viewNum++;
            momentBean.setViewNum(viewNum);
            MomentUtils.updateMomentCacheAndDb(momentBean);
        }
    }

    /**
     * Shifts the pager down by margTop and records the height limit used by the scroll listener;
     * ignored before the pager exists.
     */
    public void setViewPagerMargTop(int margTop,int showMaxHeight){
        if (viewPager != null){
            this.showMaxHeight = showMaxHeight;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.topMargin = margTop;
            viewPager.setLayoutParams(layoutParams);
        }
    }



    /**
     * Sets the header background alpha; 0 switches to the transparent style with the back button
     * and bold title, 255 restores the themed style with the slide arrows, and other values change
     * only the alpha.
     */
    public void setTopInfoAlpha(int value){
        if (topInfoView != null){
            Drawable drawable = topInfoView.getBackground();
            drawable.setAlpha(value);
            topDivider.getBackground().setAlpha(value);
        }
        if(value==0){
			topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
            leftBtn.setImageResource(R.drawable.z_slide_to_left_night);
            rightBtn.setImageResource(R.drawable.z_slide_to_right_night);
            poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
            poiBackBtn.setImageResource(R.drawable.z_back_night);
            poiBackBtn.setVisibility(View.VISIBLE);
            detailIconBtn.setClickable(false);
            detailIconBtn.setVisibility(View.INVISIBLE);
            hideImg.setImageResource(R.drawable.poi_hide_night);
            detailNameTv.setVisibility(View.GONE);
            boldPoiTitle.setVisibility(View.VISIBLE);

            topDivider.getBackground().setAlpha(0);
            topDivider.setVisibility(View.GONE);
		}else if(value == 255){
            // Recycled at the end of this branch, after every drawable has been read.
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);

            leftBtn.setImageDrawable(typedArray.getDrawable(94));
            rightBtn.setImageDrawable(typedArray.getDrawable(95));
            hideImg.setImageDrawable(typedArray.getDrawable(97));
            poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
            if(isShowLeftBtn)
            {
                leftBtn.setVisibility(View.VISIBLE);
            }
            if(isShowRightBtn)
            {
                rightBtn.setVisibility(View.VISIBLE);
            }
            detailNameTv.setVisibility(View.VISIBLE);
            detailIconBtn.setClickable(true);
            poiBackBtn.setVisibility(View.GONE);
            topFl.setBackgroundDrawable(typedArray.getDrawable(3));
            typedArray.recycle();
            boldPoiTitle.setVisibility(View.GONE);
            detailNameTv.setVisibility(View.VISIBLE);
            topDivider.getBackground().setAlpha(255);
            topDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the back button always hides both slide arrows; hiding it leaves them unchanged.
     */
    public void setBackShow(boolean isShow){
        if (poiBackBtn != null) {
            poiBackBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if(isShow)
            {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.synoria.booking.R.id.preImg:
                stopAutoPlayThread();
                viewPager.setCurrentItem((viewPager.getCurrentItem() - 1) % numPicture);
                break;
            case com.synoria.booking.R.id.nextImg:
                stopAutoPlayThread();
                // The modulo wraps forward paging: on the last of 3 pages (2 + 1) % 3 = 0 returns
                // to the first.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % numPicture);
                break;
            case com.synoria.booking.R.id.detail_slide_left_button:
            case com.synoria.booking.R.id.detail_slide_right_button:
                if(clickListener != null){
                    clickListener.onClick(view.getId());
                }
                break;
            case com.synoria.booking.R.id.top_fl:
                if(clickListener != null){
                    clickListener.onClick(view.getId());
                }
                break;
            case com.synoria.booking.R.id.detail_iconbutton_social:
            case com.synoria.booking.R.id.confirm_text:
            case com.synoria.booking.R.id.poi_back_btn:
            case com.synoria.booking.R.id.taxi_icon_btn:
                if(detailCallBack != null){
                    detailCallBack.onClick(view.getId(),mInfoItem);
                }
                break;
            // Opens ImageTextActivity for this experience with request code 206, so the result
            // goes to the hosting activity.
            case com.synoria.booking.R.id.layout_bottom_review:
                Intent intent = new Intent();
                intent.setClass(mContext, ImageTextActivity.class);
                intent.putExtra("isPoi", true);
                intent.putExtra("poiType", mInfoItem.m_OrigPoitype);
                intent.putExtra("momentType", mInfoItem.momentType);
                intent.putExtra("poiId", mInfoItem.experienceId);
                intent.putExtra("style", 6);
                ((Activity) mContext).startActivityForResult(intent, 206);
                break;
            case com.synoria.booking.R.id.detail_TextView:
            case com.synoria.booking.R.id.poi_title:
                if(clickListener != null){
                    clickListener.onClick(view.getId());
                }
                break;
        }
    }
    /**
     * Tears the page down: pager adapter, list adapter, carousel timer and nearby loader, then
     * unregisters listeners, removes child views and requests garbage collection.
     */
    public void recycleView(){
        if (adapter != null) {
            adapter.recycleView();
        }
        if (dataAdapter != null) {
            dataAdapter.destroyExperienceView();
            dataAdapter = null;
        }
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playTask = null;
        }
        if (placePartnerView != null) {
            placePartnerView.removeLoadRunnable();
            placePartnerView = null;
        }
        removeListener();
        removeAllViews();
        System.gc();
    }
    /**
     * Sets the pager height to 9/16 of the given height, truncated: 1080 becomes 607.
     */
    public void initViewP(int height,int showMaxHeight) {
        if (viewPager != null){
            this.showMaxHeight = showMaxHeight;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.height =(int) (height*0.5625);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    public void setHideImg(int image){
        hideImg.setImageResource(image);
    }
    public void setHideImg(Drawable drawable){
        hideImg.setImageDrawable(drawable);
    }



    /**
     * Records the new height limit before scrolling so onScrollChanged compares against it.
     */
    public void scrollToTop(int maxHeight){
        this.showMaxHeight = maxHeight;
        innerScrollView.smoothScrollTo(0,0);
    }
    /**
     * Links the inner scroll view to the enclosing UpAndDownRelativeLayout;
     * removeInnerScrollParent clears the link.
     */
    public void setInnerScrollParent(UpAndDownRelativeLayout mFlowScrollView){
        innerScrollView.parentView = mFlowScrollView;
    }
    public void removeInnerScrollParent(){
        innerScrollView.parentView = null;
    }
    public int getInnerScrollY(){
        return innerScrollView.getScrollY();
    }
    /**
     * Restyles the header only while the scroll view is exactly showMaxHeight tall; with a density
     * of 2 the threshold is 40 px, so t = 50 gives the opaque style, t = 10 the transparent one,
     * and t = 40 changes nothing.
     */
    private InnerScrollView.ScrollViewListener innerScrollListener = new InnerScrollView.ScrollViewListener() {
        @Override
        public void scrollBottom() {

        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (viewPager != null){
                if (innerScrollView.getHeight() == showMaxHeight){
                    int endAlphaValus = Tools.dp2Px(mContext,20);
                    if (t > endAlphaValus){
                        if (topInfoView.getAlpha() != 255){
                            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
                            rightBtn.setVisibility(View.GONE);
                            poiBackBtn.setVisibility(View.VISIBLE);
                            poiBackBtn.setImageDrawable(typedArray.getDrawable(31));
                            leftBtn.setImageDrawable(typedArray.getDrawable(94));
                            rightBtn.setImageDrawable(typedArray.getDrawable(95));
                            hideImg.setImageDrawable(typedArray.getDrawable(97));
                            poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
                            if (boldPoiTitle.getVisibility() == View.VISIBLE)
                                boldPoiTitle.setVisibility(View.GONE);
                            if (detailNameTv.getVisibility() == View.GONE)
                                detailNameTv.setVisibility(View.VISIBLE);
                            detailIconBtn.setClickable(true);
                            // The detail icon is shown only when the original POI type is not a
                            // traffic sign.
                            if (!Constant.IsTrafficSignPoi(mInfoItem.m_OrigPoitype)) {
                                detailIconBtn.setVisibility(View.VISIBLE);
                            }
                            topInfoView.getBackground().setAlpha(255);
                            topFl.setBackgroundColor(Color.TRANSPARENT);
                            topDivider.getBackground().setAlpha(255);
                            topDivider.setVisibility(View.VISIBLE);
                            detailIconBtn.setAlpha(255);
                            if (taxiImage != null) {
                                taxiImage.setAlpha(0);
                            }
                            typedArray.recycle();
                        }
                    } else if (t < endAlphaValus){
                        if (topInfoView.getAlpha() != 0){
                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            poiBackBtn.setVisibility(View.VISIBLE);
                            poiBackBtn.setImageResource(R.drawable.z_back_night);
                            poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
                            hideImg.setImageResource(R.drawable.poi_hide_night);
                            if (boldPoiTitle.getVisibility() == View.GONE)
                                boldPoiTitle.setVisibility(View.VISIBLE);
                            if (detailNameTv.getVisibility() == View.VISIBLE)
                                detailNameTv.setVisibility(View.GONE);
                            detailIconBtn.setClickable(false);
                            topInfoView.getBackground().setAlpha(0);
                            topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
                            topDivider.getBackground().setAlpha(0);
                            topDivider.setVisibility(View.GONE);
                            detailIconBtn.setAlpha(0);
                            if (taxiImage != null) {
                                taxiImage.setAlpha(255);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Fetches a new TypedArray on each change because showDetailIconImage recycles the one it
     * gets.
     */
    TrafficTypeChangeListener trafficTypeChangeListener = new TrafficTypeChangeListener() {
        @Override
        public void tranficTypeChanged(int transportType) {
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
            showDetailIconImage(transportType, typedArray);
        }
    };
    private MPoint point;
    private int transToolType;
    /**
     * Registers for traffic type and review changes; removeListener undoes both.
     */
    public void addListener() {
        TrafficTypeChangeLogic.getInstance().addListener(trafficTypeChangeListener);
        RecommendationLogic.getInstance().addRecListener(recListener);
    }

    /**
     * Each listener field is set to null after removal, so repeated calls do nothing.
     */
    public void removeListener() {
        if (trafficTypeChangeListener != null) {
            TrafficTypeChangeLogic.getInstance().removeListener(trafficTypeChangeListener);
            trafficTypeChangeListener = null;
        }

        if (recListener != null) {
            RecommendationLogic.getInstance().removeRecListener(recListener);
            recListener = null;
        }
    }

    /**
     * Picks the detail icon for the transport type; types without a case keep the current image,
     * and the TypedArray is recycled in every case.
     */
    public void showDetailIconImage(int transportType, TypedArray typedArray) {
        switch (transportType) {
            case 0:
                detailIconBtn.setImageDrawable(typedArray.getDrawable(75));
                if (taxiImage != null) {
                    taxiImage.setImageDrawable(typedArray.getDrawable(75));
                }
                break;
            case 1:
                detailIconBtn.setImageDrawable(typedArray.getDrawable(77));
                if (taxiImage != null) {
                    taxiImage.setImageDrawable(typedArray.getDrawable(77));
                }
                break;
            case 2:
                detailIconBtn.setImageDrawable(typedArray.getDrawable(76));
                if (taxiImage != null) {
                    taxiImage.setImageDrawable(typedArray.getDrawable(76));
                }
                break;
            case 4:
                detailIconBtn.setImageDrawable(typedArray.getDrawable(79));
                if (taxiImage != null) {
                    taxiImage.setImageDrawable(typedArray.getDrawable(79));
                }
                break;
            case 6:
                detailIconBtn.setImageDrawable(typedArray.getDrawable(78));
                if (taxiImage != null) {
                    taxiImage.setImageDrawable(typedArray.getDrawable(78));
                }
                break;
            case 9:
                detailIconBtn.setImageDrawable(typedArray.getDrawable(74));
                if (taxiImage != null) {
                    taxiImage.setImageDrawable(typedArray.getDrawable(74));
                }
                break;
        }
        typedArray.recycle();
    }

    /**
     * Toggles only between GONE and VISIBLE; an INVISIBLE icon is left as it is.
     */
    public void setDetailIconIsShow(boolean isShow){
        if(isShow){
            if(detailIconBtn.getVisibility() == View.GONE){
                detailIconBtn.setVisibility(VISIBLE);
            }
        }else{
            if(detailIconBtn.getVisibility() == View.VISIBLE){
                detailIconBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * Stores the request even when the bar does not exist yet, so initView can apply it; the bar
     * stays hidden for deleted or failed moments.
     */
    public void showBottomView(boolean isShow) {
        isOpen = isShow;
        if (snapshotBottomView != null) {
            if (isShow && !isExperienceDelete && !isLoadFailed)
                snapshotBottomView.setVisibility(View.VISIBLE);
            else
                snapshotBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Single clicks open the preview at the clicked picture and double clicks open the grid, both
     * with the adapter's picture list; nothing happens while linePictures is empty.
     */
    private void setViewPageClickEvent() {
        adapter.setOnImageClickListener(new PoiViewPagerAdapter.OnImageClickListener() {
            @Override
            public void imageClick(boolean isDoubleClick, int clickPos, List<PhotoInfo> onlinePictures) {
                if(linePictures == null || linePictures.size() == 0){
                    return;
                }
                stopAutoPlayThread();

                if(!isDoubleClick){
                    Intent photoIntent = new Intent(mContext,ImgPreviewActivity.class);
                    photoIntent.putExtra("clickPos", clickPos);
                    photoIntent.putExtra("title", mInfoItem.m_strSimpleName);
                    photoIntent.putExtra("linePictures", (Serializable) onlinePictures);
                    mContext.startActivity(photoIntent);
                }else{
                    Intent flIntent = new Intent(mContext,ShowImageGridViewActivity.class);
                    flIntent.putExtra("title", mInfoItem.m_strSimpleName);
                    flIntent.putExtra("linePictures", (Serializable) onlinePictures);
                    mContext.startActivity(flIntent);
                }
            }
        });
    }
}
