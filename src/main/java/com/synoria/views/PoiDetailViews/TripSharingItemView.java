/*
 * Shows the detail panel for one trip-sharing entry: a header pager of its photos, a title bar and
 * a RecyclerView of detail rows. The constructor finds the matching TripSharBean in the shared
 * list by experienceId. It then calls initView, which builds the recycler and calls addPhotoView,
 * which fills the title bar and the pager. The top bar switches between a transparent style and a
 * themed opaque style, driven by the inner scroll listener or by setTopInfoAlpha. A Timer-driven
 * PlayTask posts page changes through mHandler to auto-advance the photos. Touches, arrow clicks,
 * image clicks and video playback stop the auto-play.
 */
package com.synoria.views.PoiDetailViews;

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

import com.synoria.CTopWnd;
import com.synoria.bean.DetailInfoBean;
import com.synoria.bean.MPoint;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.map.BaseMapActivity;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.ShowImageGridViewActivity;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.adapters.PoiViewPagerAdapter;
import com.synoria.map.adapters.TripShareingDetailAdapter;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.DetailInfoItemView;
import com.synoria.views.InnerScrollView;
import com.synoria.views.RecyclerView.LRecyclerViewAdapter;
import com.synoria.views.RoundedImageView.RoundedImageView;
import com.synoria.views.UpAndDownRelativeLayout;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick switch serves every clickable child, because each registers this view as its
 * listener and the cases are told apart by view id.
 */
public class TripSharingItemView extends LinearLayout implements View.OnClickListener {

    public TripSharingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TripSharingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TripSharingItemView(Context context) {
        super(context);
    }

    /**
     * The fields must be assigned before initView, because initView and the methods it calls read
     * mInflater, mInfoItem, the two button flags, currPos, position and tripSharBean. If the
     * shared list is null or no entry matches, tripSharBean stays null and no photo header is
     * added.
     */
    public TripSharingItemView(Context context, InfoBarItem mInfoBarItem, boolean isShowLeftBrn, boolean isShowRightBtn, int currPos, boolean isSlide, int position, DetailInfoItemView.DetailItemClickListener clickListener, DetailViewCallBack detailCallBack) {
        super(context);
        this.mContext = context;
        this.mInfoItem = mInfoBarItem;
        mInflater = LayoutInflater.from(mContext);
        this.isShowLeftBtn = isShowLeftBrn;
        this.isShowRightBtn = isShowRightBtn;
        this.position = position;
        this.currPos = currPos;
        this.clickListener = clickListener;
        this.detailCallBack = detailCallBack;
        point = CTopWnd.GetPosition();
        long momentId = mInfoBarItem.experienceId;
        // A linear search where the first entry with a matching sharing id wins; break stops at
        // that entry even if later entries repeat the id.
        if(SynoriaApplication.tripSharBeanList != null){
            for (int i=0;i<SynoriaApplication.tripSharBeanList.size();i++){
                if( momentId == SynoriaApplication.tripSharBeanList.get(i).getSharingId()){
                    tripSharBean = SynoriaApplication.tripSharBeanList.get(i);
                    break;
                }
            }
        }
        initView();
        if(tripSharBean != null){
            linePictures = tripSharBean.getAttachments();
        }
        // One extra row with viewType 22 is appended after the adapters exist. The wrapper, not
        // the inner adapter, is notified, so header and rows are laid out together.
        DetailInfoBean travelBookDetailBean = new DetailInfoBean();
        travelBookDetailBean.viewType = 22;
        tripShareingDetailAdapter.getDataList().add(travelBookDetailBean);
        lRecyclerViewAdapter.notifyDataSetChanged();
    }

    private TextView boldPoiTitle;
    private TextView detailNameTv;
    private InnerScrollView innerScrollView;
    private View view;
    private ImageView rightBtn;
    private ImageView leftBtn;
    private View topDivider;
    private ImageView poiBackBtn;
    private RoundedImageView poiImg;
    private View topFl;
    private View topInfoView;
    private ImageView hideImg;
    private View poiImgBg;
    private LayoutInflater mInflater;
    private Context mContext;
    private InfoBarItem mInfoItem;
    private ViewPager viewPager;
    private PoiViewPagerAdapter adapter;
    private TripShareingDetailAdapter tripShareingDetailAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private int showMaxHeight;
    private int currPos;
    private boolean isShowLeftBtn;
    private boolean isShowRightBtn;
    private DetailViewCallBack detailCallBack;
    private DetailInfoItemView.DetailItemClickListener clickListener;
    private int position;
    private TripSharingPhotoView photoView;
    private MPoint point;
    private TripSharBean tripSharBean;
    private List<PhotoInfo> linePictures;
    /**
     * Scroll events are acted on only when the pager exists and the scroll view's height equals
     * showMaxHeight. showMaxHeight stays 0 until setViewPagerMargTop, initViewP or scrollToTop
     * stores a value.
     */
    private InnerScrollView.ScrollViewListener innerScrollListener = new InnerScrollView.ScrollViewListener() {
        @Override
        public void scrollBottom() {
        }
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            if(viewPager != null && innerScrollView.getHeight() == showMaxHeight){
                // The threshold is 20dp in pixels; at density 2.0 it is 40, so t=41 picks the
                // opaque branch, t=39 the transparent one, and t=40 neither.
                int defH = Tools.dp2Px(mContext,20);
                if(t > defH){//Explain the movement began half
                    if(topInfoView.getAlpha() != 255.0f) {
                        //Synchronizing subject
                        TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
                        rightBtn.setVisibility(GONE);
                        poiBackBtn.setVisibility(VISIBLE);
                        poiBackBtn.setImageDrawable(typedArray.getDrawable(31));
                        leftBtn.setImageDrawable(typedArray.getDrawable(94));
                        rightBtn.setImageDrawable(typedArray.getDrawable(95));
                        hideImg.setImageDrawable(typedArray.getDrawable(97));
                        poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
                        if (boldPoiTitle.getVisibility() == VISIBLE) {
                            boldPoiTitle.setVisibility(GONE);
                        }
                        if (detailNameTv.getVisibility() == GONE) {
                            detailNameTv.setVisibility(VISIBLE);
                        }
                        // This sets the background drawable's alpha, not the view's; 255 makes the
                        // bar fully opaque while topFl turns transparent beneath it.
                        topInfoView.getBackground().setAlpha(255);
                        topFl.setBackgroundColor(Color.TRANSPARENT);
                        topDivider.getBackground().setAlpha(255);
                        topDivider.setVisibility(VISIBLE);
                        typedArray.recycle();

                    }
                }else if( t <  defH){//Description of moving to the top
                    // The transparent style hides both slide arrows and swaps in fixed night
                    // drawables instead of themed ones.
                    if(topInfoView.getAlpha() != 0.0f) {
                        leftBtn.setVisibility(GONE);
                        rightBtn.setVisibility(GONE);
                        poiBackBtn.setVisibility(VISIBLE);
                        poiBackBtn.setImageResource(R.drawable.z_back_night);
                        poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
                        hideImg.setImageResource(R.drawable.poi_hide_night);
                        if (boldPoiTitle.getVisibility() == GONE) {
                            boldPoiTitle.setVisibility(VISIBLE);
                        }
                        if (detailNameTv.getVisibility() == VISIBLE) {
                            detailNameTv.setVisibility(GONE);
                        }
                        topInfoView.getBackground().setAlpha(0);
                        topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
                        topDivider.getBackground().setAlpha(0);
                        topDivider.setVisibility(GONE);
                    }
                }
            }
        }
    };

    /**
     * Builds the view tree and the recycler: the inflated layout is added to this LinearLayout,
     * each child is looked up and given its listener, and the LRecyclerViewAdapter wraps a
     * TripShareingDetailAdapter. Both adapters must exist before addPhotoView runs, because
     * fillPhotoView adds the photo view as a header to lRecyclerViewAdapter.
     */
    public void initView(){
        // Inflating with a null root drops the layout params of the XML root; addView then gives
        // the child default params.
        view = mInflater.inflate(com.synoria.booking.R.layout.poi_trip_shareing_item,null);
        addView(view);
        detailNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.detail_TextView);
        boldPoiTitle = (TextView) view.findViewById(com.synoria.booking.R.id.poi_title);
        innerScrollView = (InnerScrollView) view.findViewById(com.synoria.booking.R.id.poi_scroll);
        leftBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_slide_left_button);
        rightBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.detail_slide_right_button);
        leftBtn.setVisibility(isShowLeftBtn?VISIBLE:GONE);
        rightBtn.setVisibility(isShowRightBtn?VISIBLE:GONE);
        poiBackBtn = (ImageView) view.findViewById(com.synoria.booking.R.id.poi_back_btn);
        poiBackBtn.setOnClickListener(this);
        topDivider = view.findViewById(com.synoria.booking.R.id.top_divider);
        hideImg = (ImageView) view.findViewById(com.synoria.booking.R.id.hide_img);
        poiImg = (RoundedImageView) view.findViewById(com.synoria.booking.R.id.poi_img);
        topInfoView = view.findViewById(com.synoria.booking.R.id.poi_top_view);
        poiImgBg = view.findViewById(com.synoria.booking.R.id.poi_img_bg);
        poiImgBg.setVisibility(VISIBLE);
        topFl = view.findViewById(com.synoria.booking.R.id.top_fl);
        innerScrollView.setScrollViewListener(innerScrollListener);
        topFl.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        detailNameTv.setOnClickListener(this);
        boldPoiTitle.setOnClickListener(this);
        // This lookup goes through this LinearLayout, which now holds the inflated view, and the
        // scroll listener is registered again on the result.
        innerScrollView = (InnerScrollView)findViewById(com.synoria.booking.R.id.poi_scroll);
        innerScrollView.setScrollViewListener(innerScrollListener);
        RecyclerView tripShareRecycler = (RecyclerView)findViewById(com.synoria.booking.R.id.trip_share_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        tripShareRecycler.setLayoutManager(manager);
        tripShareingDetailAdapter = new TripShareingDetailAdapter(mContext,mInfoItem);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(tripShareingDetailAdapter, mContext);
        tripShareRecycler.setAdapter(lRecyclerViewAdapter);
        addPhotoView();
    }

    /**
     * The photo view is built with tripSharBean even when that is null. The pager and arrow views
     * are taken from it and their listeners set before fillPhotoView, which relies on them.
     */
    public void addPhotoView(){
        photoView = new TripSharingPhotoView(mContext,mInfoItem,tripSharBean);
        photoView.setDetailCallBack(detailCallBack);
        viewPager = (ViewPager) photoView.findViewById(com.synoria.booking.R.id.poi_pager);
        nextImg = (ImageView) photoView.findViewById(com.synoria.booking.R.id.nextImg);
        preImg = (ImageView) photoView.findViewById(com.synoria.booking.R.id.preImg);
        nextImg.setOnClickListener(this);
        preImg.setOnClickListener(this);
        fillTopView();
        fillPhotoView();
    }

    /**
     * Does nothing without a bean, so the pager then has no adapter and no header is added. With
     * no attachments, a placeholder picture is shown and no image-click listener is set. Otherwise
     * images open the preview or grid activity.
     */
    private void fillPhotoView(){
        if (tripSharBean != null){
            adapter = new PoiViewPagerAdapter(mContext, null, 0, tripSharBean.getAttachments());
            adapter.setOnVideoPlayListener(new PoiViewPagerAdapter.OnVideoPlayListener() {
                @Override
                public void play() {
                    stopAutoPlayThread();
                }
            });
            if(tripSharBean.getAttachments() == null || tripSharBean.getAttachments().size() == 0){
                adapter.setNoPic(true,R.drawable.poiphoto_1005);
            }else{
                setViewPageClickEvent();
            }
            linePictures = tripSharBean.getAttachments();
            // numPicture drives the arrows, auto-play and the modulo in onClick and PlayTask; for
            // example 3 attachments give 3, and a null list gives 0.
            numPicture = linePictures == null ? 0 : linePictures.size();
            if(numPicture != 0){
                adapter.setNoPic(false, 0);
                adapter.notifyDataSetChanged();
            }
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(changeListener);
            viewPager.setOnTouchListener(viewPageTouchListener);
            // Auto-play starts only on the page that is current in the outer list. With 3
            // pictures, currPos 2 and position 2 start the timer, while position 1 only shows the
            // next arrow.
            if(numPicture>1){
                nextImg.setVisibility(View.VISIBLE);
                if(currPos == position){
                    startAutoPlayThread();
                }
            }
            // The photo view becomes the recycler's header, so the pager scrolls away as the first
            // item above the detail rows.
            lRecyclerViewAdapter.addHeaderView(photoView);
        }
    }

    /**
     * Both title views get the same text, and only one is visible at a time. The text comes from
     * m_strSimpleName, or from the bean's detailed info when the name is empty. The thumbnail is
     * the first attachment; without attachments the image and its background are hidden.
     */
    private void fillTopView(){
        //name
        if(!TextUtils.isEmpty(mInfoItem.m_strSimpleName)){
            SpannableString spannableString = NewExpressionUtil.getText(mContext, mInfoItem.m_strSimpleName, 0.5f);
            detailNameTv.setText(spannableString);
            boldPoiTitle.setText(spannableString);
        }else if(tripSharBean != null){
            SpannableString spanString = NewExpressionUtil.getText(mContext, tripSharBean.getDetailedInfo(), 0.5f);
            detailNameTv.setText(spanString);
            boldPoiTitle.setText(spanString);
        }
        if(tripSharBean != null && tripSharBean.getAttachments() != null && tripSharBean.getAttachments().size()!=0){
            List<PhotoInfo> photoList = tripSharBean.getAttachments();
            if(photoList != null && photoList.size()>0){
                PhotoInfo photoInfo = photoList.get(0);
                Tools.setImageViewBitmap(mContext, poiImg, photoInfo.getThumUrl());
            }
        }else{
            poiImg.setVisibility(GONE);
            poiImgBg.setVisibility(GONE);
        }
    }

    /**
     * Five ids forward only the id to clickListener, the back button forwards the id plus
     * mInfoItem to detailCallBack, and the arrows stop auto-play before stepping the pager.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.synoria.booking.R.id.detail_slide_right_button:
            case com.synoria.booking.R.id.detail_slide_left_button:
            case com.synoria.booking.R.id.top_fl:
            case com.synoria.booking.R.id.detail_TextView:
            case com.synoria.booking.R.id.poi_title:
                if(clickListener != null){
                    clickListener.onClick(view.getId());
                }
                break;
            case com.synoria.booking.R.id.preImg:
                stopAutoPlayThread();
                // With the current item 2 and 4 pictures, this moves to page 1.
                viewPager.setCurrentItem((viewPager.getCurrentItem()-1)%numPicture);
                break;
            case com.synoria.booking.R.id.nextImg:
                stopAutoPlayThread();
                // With the current item 3 and 4 pictures, (3+1)%4 gives 0, wrapping to the first
                // page.
                viewPager.setCurrentItem((viewPager.getCurrentItem()+1)%numPicture);
                break;
            case com.synoria.booking.R.id.poi_back_btn:
                if(detailCallBack != null){
                    detailCallBack.onClick(view.getId(),mInfoItem);
                }
                break;
        }
    }

    /**
     * showMaxHeight is stored only when the pager exists. The pager's params are cast to
     * FrameLayout.LayoutParams, so its parent must be a FrameLayout or the cast throws.
     */
    public void setViewPagerMargTop(int topValue,int showMaxHeight){
        if(viewPager != null){
            this.showMaxHeight = showMaxHeight;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            params.topMargin = topValue;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * After storing the height, the smooth scroll back to 0 makes the scroll listener see t below
     * the threshold and restore the transparent style.
     */
    public void scrollToTop(int showMaxHeight){
        this.showMaxHeight = showMaxHeight;
        innerScrollView.smoothScrollTo(0, 0);
    }

    public void setInnerScrollParent(UpAndDownRelativeLayout view){
        innerScrollView.parentView= view;
    }

    public void removeInnerScrollParent(){
        innerScrollView.parentView= null;
    }

    public void showBottomView(boolean isshow){
    }

    /**
     * Any value sets the alpha of the top bar and divider backgrounds. Only 0 and 255 also swap
     * icons and visibility, so 128 changes alpha alone. The null check covers just the alpha part,
     * so the branches below need initView to have run.
     */
    public void setTopInfoAlpha(int v)
    {
        if(topInfoView != null)
        {
            Drawable dr = topInfoView.getBackground();
            dr.setAlpha(v);
            topDivider.getBackground().setAlpha(v);
        }
        // Alpha 0 gives the same transparent look as the scroll listener: the arrows are hidden,
        // the back button is shown and the bold title replaces the small one.
        if(v == 0)
        {
            topFl.setBackgroundResource(R.drawable.poi_top_transparent_bg);
            leftBtn.setImageResource(R.drawable.z_slide_to_left_night);
            rightBtn.setImageResource(R.drawable.z_slide_to_right_night);
            poiImgBg.setBackgroundResource(R.drawable.shape_poiicon_bg_night);
            leftBtn.setVisibility(GONE);
            rightBtn.setVisibility(GONE);
            poiBackBtn.setImageResource(R.drawable.z_back_night);
            poiBackBtn.setVisibility(VISIBLE);
            hideImg.setImageResource(R.drawable.poi_hide_night);
            detailNameTv.setVisibility(GONE);
            boldPoiTitle.setVisibility(VISIBLE);
            topDivider.getBackground().setAlpha(0);
            topDivider.setVisibility(GONE);
        }
        else if(v == 255)
        {
            TypedArray typedArray= ThemeChangeLogic.getViewTyped((Activity) mContext);
            leftBtn.setImageDrawable(typedArray.getDrawable(94));
            rightBtn.setImageDrawable(typedArray.getDrawable(95));
            hideImg.setImageDrawable(typedArray.getDrawable(97));
            poiImgBg.setBackgroundDrawable(typedArray.getDrawable(341));
            if(isShowLeftBtn)
            {leftBtn.setVisibility(VISIBLE);}
            if(isShowRightBtn)
            {rightBtn.setVisibility(VISIBLE);}
            detailNameTv.setVisibility(VISIBLE);
            poiBackBtn.setVisibility(GONE);
            topFl.setBackgroundDrawable(typedArray.getDrawable(3));
            typedArray.recycle();
            boldPoiTitle.setVisibility(GONE);
            detailNameTv.setVisibility(VISIBLE);
            topDivider.getBackground().setAlpha(255);
            topDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Both overloads replace the hide icon directly; a later style switch in the scroll listener
     * or setTopInfoAlpha overwrites it again.
     */
    public void setHideImg(int hightLightRId) {
        hideImg.setImageResource(hightLightRId);
    }

    public void setHideImg(Drawable d)
    {
        hideImg.setImageDrawable(d);
    }

    // play
    private  PlayTask playTask;
    private Timer playTimer;
    /**
     * The message code that mHandler reacts to; any other code is ignored.
     */
    private final int PIC_CHANGE = 3;
    /**
     * The tick counter is reset to 0 on each start and grows by one per delivered tick; the modulo
     * in PlayTask maps it to a page.
     */
    private int picturePos;
    private int numPicture;
    /**
     * The flag keeps startAutoPlayThread from scheduling a second task while one is running.
     */
    private boolean isPlaying= false;
    private ImageView preImg;
    private ImageView nextImg;
    /**
     * A fresh PlayTask is made on each start, because a TimerTask cannot be scheduled twice. The
     * first tick runs at once and later ticks follow every 1500 ms.
     */
    public void startAutoPlayThread(){
        if(numPicture > 1){
            if(!isPlaying)
            {
                isPlaying = true;
                picturePos=0;
                playTask = new PlayTask();
                if(playTimer == null){
                    playTimer = new Timer();
                }
                //No delay, the execution task every 1.5 seconds
                playTimer.schedule(playTask, 0, 1500);
            }
        }
    }
    /**
     * Stopping can be called when nothing plays. The Timer is cancelled and set to null, because a
     * cancelled Timer cannot take new tasks, so the next start creates a new one.
     */
    public void stopAutoPlayThread(){
        isPlaying = false;

        if(playTimer!=null){
            playTimer.cancel();
            playTimer.purge();
            playTimer = null;
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view, so
     * setCurrentItem runs there rather than on the Timer's thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PIC_CHANGE:
                    viewPager.setCurrentItem(msg.arg1);
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Runs on the Timer's background thread. A tick is sent only while the context is a resumed
     * BaseMapActivity, so paused ticks neither move the page nor advance picturePos. With 3
     * pictures the pages go 0, 1, 2, 0 and so on.
     */
    public class PlayTask extends TimerTask{
        public void run(){
            //Circulation operation
            if(mContext != null && (Activity)mContext instanceof BaseMapActivity
                    && ((BaseMapActivity)mContext).isResume())
            {
                try{
                    mHandler.sendMessage(mHandler.obtainMessage(PIC_CHANGE, picturePos%numPicture, 0));
                    picturePos++;
                }catch(Exception e)
                {

                }
            }

        }
    }
    /**
     * get the scroll Y of the inner scroll view
     */
    public int getInnerScrollY() {
        return innerScrollView.getScrollY();
    }

    /**
     * Showing the back button also hides both arrows, but hiding it leaves the arrows as they
     * were.
     */
    public void setBackShow(boolean isShow)
    {
        if(poiBackBtn != null)
        {
            poiBackBtn.setVisibility(isShow?VISIBLE:GONE);
            if(isShow)
            {
                leftBtn.setVisibility(GONE);
                rightBtn.setVisibility(GONE);
            }
        }
    }

    /**
     * The pager height is 0.5625 of the width; a width of 1080 gives 607.5, truncated to 607.
     * showMaxHeight is stored only when the pager exists.
     */
    public void initViewP(int width, int showMax) {
        if(viewPager != null){
            showMaxHeight = showMax;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = (int)(width*0.5625);
            viewPager.setLayoutParams(params);
        }
    }

    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Arrow rules: the last page hides next, the first page hides previous, and any page
            // between shows both. With 4 pictures, page 3 hides next and page 0 hides previous.
            if(position == numPicture-1){
                nextImg.setVisibility(View.GONE);
                preImg.setVisibility(View.VISIBLE);
            }
            else if(position == 0){
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.GONE);
            }
            else{
                nextImg.setVisibility(View.VISIBLE);
                preImg.setVisibility(View.VISIBLE);
            }
            //Modify the current sliding position
            if ( adapter != null ) {
                adapter.setCurrentPosition(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Any touch on the pager, even a tap, stops auto-play. Returning false lets the pager still
     * handle the swipe.
     */
    private View.OnTouchListener  viewPageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stopAutoPlayThread();
            return false;
        }
    };

    /**
     * Registered only when there are attachments. A single click opens the preview at the clicked
     * position, and a double click opens the grid. The list passed to either activity must be a
     * Serializable implementation, or the cast throws.
     */
    private void setViewPageClickEvent() {
        //Click on the picture event
        adapter.setOnImageClickListener(new PoiViewPagerAdapter.OnImageClickListener() {

            @Override
            public void imageClick(boolean bDoubleClick, int position, List<PhotoInfo> onlinePictures) {
                // The guard checks the linePictures field, while the list sent in the intent is
                // the one the adapter passes in.
                if(linePictures == null || linePictures.size() == 0)
                {
                    return;
                }
                stopAutoPlayThread();
                if( !bDoubleClick )
                {
                    Intent intent = new Intent(mContext, ImgPreviewActivity.class);
                    intent.putExtra("clickPos", position);
                    intent.putExtra("title", mInfoItem.m_strSimpleName);
                    intent.putExtra("linePictures", (Serializable)onlinePictures);

                    mContext.startActivity(intent);
                }
                else
                {
                    Intent flIntent = new Intent(mContext, ShowImageGridViewActivity.class);
                    flIntent.putExtra("title", mInfoItem.m_strSimpleName);
                    flIntent.putExtra("linePictures", (Serializable)onlinePictures);
                    mContext.startActivity(flIntent);
                }

            }

        });

    }
}
