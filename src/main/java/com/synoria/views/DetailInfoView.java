/*
 * Shows a paged panel of detail pages, one per InfoBarItem, inside a layout that the base class
 * slides between an open state and collapsed states. showDetail stores the list and the chosen
 * item, and fillView builds a DetailPagerAdapter and selects the matching page. Page changes
 * arrive in onPageSelected and panel state changes arrive in upAndDownListener; each pushes the
 * matching state into the page views the adapter has cached, branching on each page's concrete
 * type. currSelPos, mInfoItem and mInfoList are shared by all these paths: currSelPos indexes
 * mInfoList, and after a selection mInfoItem is the entry at that index. For experience lists,
 * reaching the last page sends a load-more event through ExperienceLogic, and experienceListener
 * appends the reply.
 */
package com.synoria.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.utils.POITYPE;
import com.synoria.chat.bean.ExperienceListener;
import com.synoria.chat.bean.SendExperienceSuccessEvent;
import com.synoria.chat.logic.ExperienceLogic;
import com.synoria.map.MapActivity;
import com.synoria.map.adapters.DetailViewCallBack;
import com.synoria.map.adapters.UpAndDownListener;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.MapLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.taxi.adapters.DetailPagerAdapter;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.views.PoiDetailViews.TripSharingItemView;
import com.dorlanor.R;

import java.util.List;

public class DetailInfoView extends UpAndDownRelativeLayout implements ViewPager.OnPageChangeListener{
    /**
     * Items shown by the pager, in page order. The same list instance is handed to the adapter and
     * grown in place by experienceListener, and both recycle methods set it to null.
     */
    private List<InfoBarItem> mInfoList;
    /**
     * Created anew by each fillView call and set to null by both recycle methods.
     */
    private DetailPagerAdapter mPagerAdapter;
    /**
     * Receives the position and item of each newly selected page; set by showDetail and also
     * passed to the adapter.
     */
    private DetailViewCallBack detailCallback;
    private LayoutInflater mInflater;
    private UpAndDownListener openCloseListener;
    private ViewPager poiViewPager;
    private View topDividerView;//top分割线
    private int currSelPos;//当前position


    private static final int SHOW_TOAST = 5;
    private static final int SHOW_POI_MID = 6;
    /**
     * Context given to the constructor. The open, assign-height and close handlers cast it to
     * Activity to read themed drawables, and the click handler checks whether it is a MapActivity.
     */
    private Context mContext;
    /**
     * Set from showDetail. When it is true, onOpen schedules one delayed retry for a page whose
     * view is not cached yet, then clears the flag so the retry runs at most once per showDetail.
     */
    private boolean isShowFull;
    /**
     * Whether the panel may be slid. It is passed to the base class and the adapter, and when it
     * is false the click handler leaves header taps without a panel move.
     */
    private boolean isSlide;

    private DetailSizeChangeListener detailSizeListener;

    /**
     * Written after a page is selected and after each cached page is handled in onOpen; nothing in
     * this class reads it.
     */
    private int prePosition = 0;
    /**
     * Item of the selected page. showDetail and onPageSelected replace it, and it is passed to the
     * size listener on open and close.
     */
    private InfoBarItem mInfoItem;
    /**
     * Passed unchanged to the adapter by fillView.
     */
    private int transToolType;


    /**
     * Receives replies from ExperienceLogic, but acts only on load-more replies that arrive while
     * a non-empty list is shown. Incoming items already in mInfoList (by equals) are removed from
     * the reply's own list. After each removal i steps back, so the element that shifts into slot
     * i is still checked. For example, a reply [A, B, C] where B is already shown removes B at i =
     * 1, steps back to 0, checks C at i = 1, and appends only A and C.
     */
    ExperienceListener experienceListener = new ExperienceListener() {
        @Override
        public void  sendExperience(SendExperienceSuccessEvent sendExperienceSuccessEvent){
            if(sendExperienceSuccessEvent != null && mInfoList != null && mInfoList.size() > 0 && sendExperienceSuccessEvent.isLoadMoreSuccess()){
                List<InfoBarItem> infoBarItemList = sendExperienceSuccessEvent.getmInfoList();
                for(int i = 0; i < infoBarItemList.size(); i++){
                    if(infoBarItemList.get(i) != null && mInfoList.contains(infoBarItemList.get(i))){
                        infoBarItemList.remove(i);
                        i--;
                    }
                }
                mInfoList.addAll(infoBarItemList);
                // The adapter is handed the grown list so that the appended pages become
                // reachable.
                mPagerAdapter.setItems(mInfoList);
                // Clearing the flag lets the next visit to the last page ask for more items.
                isLoading = false;
            }
        };
    };
    /**
     * Both constructors call initView after super. By then the field initializers for
     * upAndDownListener, experienceListener, mHanler and detailItemClickListener have already run,
     * so initView can hand them out.
     */
    public DetailInfoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    /**
     * Inflates the panel layout without a parent and adds it as a child, so the pager and the
     * divider live inside this layout. This view becomes the pager's page change listener, and
     * upAndDownListener goes to the base class to receive panel state changes. experienceListener
     * is registered with the ExperienceLogic singleton, and recycleView is the matching
     * unregister.
     */
    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(com.synoria.booking.R.layout.detail_layout, null);
        topDividerView = view.findViewById(com.synoria.booking.R.id.top_divider);
        poiViewPager = (ViewPager) view.findViewById(com.synoria.booking.R.id.poiinfo_viewpager);
        poiViewPager.setOnPageChangeListener(this);
        setListener(upAndDownListener);
        addView(view);
        ExperienceLogic.getInstance().addExperienceListener(experienceListener);
    }

    /**
     * Extra listener told only of open and close. On open it is called before the size listener;
     * on close it is called after it.
     */
    public void setOpenCloseListener(UpAndDownListener openCloseListener) {
        this.openCloseListener = openCloseListener;
    }


    /**
     * Clears the shown list but keeps this view reusable. Each cached page of a known type
     * releases its resources, the adapter recycles, the list, item and adapter are dropped, and
     * the pager is emptied and detached. Unlike recycleView, it keeps experienceListener
     * registered and keeps the pager, so a later showDetail can fill it again. It does nothing
     * when no adapter exists.
     */
    public void recycleChildView() {
        if(mPagerAdapter != null) {
            // The top map mode button is hidden before the pages are released.
            if(detailSizeListener != null){
                detailSizeListener.isShowTopMapModBtn(false);
            }
            // The cache maps pager position to page view, and keyAt walks it in ascending key
            // order.
            SparseArray<View> viewList = mPagerAdapter.getViewList();
            if (viewList != null && viewList.size() > 0) {
                for (int i = 0, size = viewList.size(); i < size; i++) {
                    int key = viewList.keyAt(i);
                    final View view = viewList.get(key);
                    if(view != null) {
                        // Only DetailInfoItemView, BoobuzItemView and ExperienceItemView pages are
                        // released one by one here; any other view type is skipped.
                        if( view instanceof DetailInfoItemView) {
                            DetailInfoItemView detailInfoView = (DetailInfoItemView) view;
                            detailInfoView.recycleView();
                        } else if(view instanceof BoobuzItemView) {
                            BoobuzItemView boobuzInfoView = (BoobuzItemView)view;
                            boobuzInfoView.recycleView();
                        }else if(view instanceof ExperienceItemView){
                            ExperienceItemView expItem = (ExperienceItemView)view;
                            expItem.recycleView();
                        }
                    }
                }
            }
            mPagerAdapter.recycleView();
            this.mInfoList = null;
            this.mInfoItem = null;
            this.mPagerAdapter = null;
            // Pager children are removed before the adapter is unset, so no page view of the old
            // list stays attached.
            poiViewPager.removeAllViews();
            poiViewPager.setAdapter(null);
        }

    }
    /**
     * Final teardown. experienceListener is unregistered first, so a late load-more reply cannot
     * reach the list. The cached pages and the adapter are then recycled as in recycleChildView,
     * and the handler, panel listener, click listener, pager and data are dropped before all
     * children are removed. Afterwards the pager field is null, and only the constructors create
     * it.
     */
    public void recycleView() {
        ExperienceLogic.getInstance().removeRecListener(experienceListener);

        if(mPagerAdapter != null) {
            //回收view，适配器需要reycle。
            SparseArray<View> viewList = mPagerAdapter.getViewList();
            if (viewList != null && viewList.size() > 0) {
                for (int i = 0, size = viewList.size(); i < size; i++) {
                    int key = viewList.keyAt(i);
                    final View view = viewList.get(key);
                    if(view != null) {
                        if( view instanceof DetailInfoItemView) {
                            DetailInfoItemView detailInfoView = (DetailInfoItemView) view;
                            detailInfoView.recycleView();
                        } else if(view instanceof BoobuzItemView) {
                            BoobuzItemView boobuzInfoView = (BoobuzItemView)view;
                            boobuzInfoView.recycleView();
                        }else if(view instanceof ExperienceItemView){
                            ExperienceItemView footprintItemView = (ExperienceItemView)view;
                            footprintItemView.recycleView();
                        }
                    }
                }
            }
            mPagerAdapter.recycleView();
            mPagerAdapter = null;
        }
        topDividerView =null;
        mHanler = null;
        upAndDownListener = null;
        detailItemClickListener = null;
        if(poiViewPager != null){
            poiViewPager.removeAllViews();
            poiViewPager = null;
        }
        mInfoList = null;
        mInfoItem = null;
        removeAllViews();
    }

    /**
     * Resizes every cached page to width w and the panel's maximum height. Each update is posted
     * through mHanler to run 10 ms later. In portrait the selected page also starts its lazy data
     * load; in landscape it does so only while the panel is shown. TripSharingItemView pages are
     * resized but not loaded here.
     */
    public void setPicH(final int w) {

        if(mPagerAdapter != null) {
            SparseArray<View> viewList = mPagerAdapter.getViewList();
            if(viewList != null && viewList.size() > 0) {
                for (int i = 0, size = viewList.size(); i < size; i++) {
                    int key = viewList.keyAt(i);
                    final View view = viewList.get(key);
                    if(view != null) {

                        mHanler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(view instanceof DetailInfoItemView) {
                                    DetailInfoItemView detailInfoView = (DetailInfoItemView) view;
                                    detailInfoView.initViewP(w,getShowMaxH());
                                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        // key is the pager position of this view, so currSelPos ==
                                        // key picks out the selected page.
                                        if(currSelPos == key) {
                                            detailInfoView.lazyData(0);
                                        }
                                    }else {
                                        if(isShow() && currSelPos == key) {
                                            detailInfoView.lazyData(0);
                                        }
                                    }

                                }else if(view instanceof BoobuzItemView) {
                                    BoobuzItemView boobuzItemView = (BoobuzItemView)view;
                                    boobuzItemView.initViewP(w,getShowMaxH());
                                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        if(currSelPos == key) {
                                            boobuzItemView.lazyData(0);
                                        }
                                    } else {
                                        if(isShow() && currSelPos == key) {
                                            boobuzItemView.lazyData(0);
                                        }
                                    }
                                }else if (view instanceof ExperienceItemView){
                                    ExperienceItemView experienceItemView = (ExperienceItemView)view;
                                    experienceItemView.initViewP(w,getShowMaxH());

                                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        if(currSelPos == key) {
                                            experienceItemView.lazyData(0);
                                        }
                                    } else {
                                        if(isShow() && currSelPos == key) {
                                            experienceItemView.lazyData(0);
                                        }
                                    }
                                }else if(view instanceof TripSharingItemView){
                                    TripSharingItemView experienceItemView = (TripSharingItemView)view;
                                    experienceItemView.initViewP(w,getShowMaxH());
                                }
                            }
                        },10);
                    }
                }
            }
        }
    }

    /**
     * Parses a six-field, semicolon-separated status string from a BoobuzItemView and may show one
     * toast. Field 0 is an integer code and field 1 must not be "0". Fields 2 and 3 are floats, at
     * least one of which must be zero, and field 4 must be "true"; field 5 is read but not used.
     * Code 1 toasts sGetboobuzPosition, 2 toasts sBoobuzInvisible and 3 toasts
     * sGetboobuzPositionFail. For example, "1;1;0.0;5.2;true;x" toasts sGetboobuzPosition, while
     * the same string with "false" in field 4 shows nothing.
     */
    public void changeBoobuzPosition(String positionInformation) {
        String[] split = positionInformation.split(";");
        // A string with any other field count leaves the method without effect.
        if(split!=null&&split.length==6) {
            String currPosition = split[5];
            int position = Integer.parseInt(split[0]);
            String isBoobuz = split[1];
            try {
                String isIn = split[2];
                String longT = split[3];
                String isRemind = split[4];

                // A float that does not parse throws into the empty catch, so no toast is shown.
                float m_fx = Float.parseFloat(isIn);
                float m_fy = Float.parseFloat(longT);
                if (!isBoobuz.equals("0")) {
                    if(position == 2 && (m_fx==0.0||m_fy==0 ) && isRemind.equals("true") ){
                        Toast.makeText(SynoriaApplication.getInstance(), R.string.sBoobuzInvisible, Toast.LENGTH_SHORT).show();
                    }else if(position == 1 && (m_fx==0.0||m_fy==0 ) ){
                        if(isRemind.equals("true") ){
                            Toast.makeText(SynoriaApplication.getInstance(), R.string.sGetboobuzPosition, Toast.LENGTH_SHORT).show();

                        }
                    }else if(position == 3 && (m_fx==0.0||m_fy==0 ) && isRemind.equals("true") ){
                        Toast.makeText(SynoriaApplication.getInstance(), R.string.sGetboobuzPositionFail, Toast.LENGTH_SHORT).show();

                    }

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Entry point for showing a list. It stores the arguments, passes the slide flag to the base
     * class and calls isOnce(false, isShowFull) there, all before fillView builds the pages. The
     * flags are also kept here for the click handler and onOpen. In any orientation other than
     * portrait, the size listener is then told to show the top map mode button only when the list
     * is not shown full.
     */
    public void showDetail(final List<InfoBarItem> mInfoList , final InfoBarItem infoItem , final DetailViewCallBack detailCallback,boolean isShowFull, boolean isSlide, int transToolType) {

        this.detailCallback = detailCallback;
        this.mInfoList = mInfoList;
        this.mInfoItem = infoItem;
        this.isShowFull = isShowFull;
        this.isSlide = isSlide;
        this.transToolType = transToolType;

        isSlide(isSlide);
        isOnce(false,isShowFull);
        if(!isShowFull&&mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        fillView();
        if(detailSizeListener != null&&mContext.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_PORTRAIT) {
            detailSizeListener.isShowTopMapModBtn(isShowFull ? false:true);
        }
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Host listener for panel state, item open and close, and button visibility. Each use in this
     * class checks it for null, so it may stay unset.
     */
    public void setDetailSizeChangeListener(DetailSizeChangeListener listenter) {

        this.detailSizeListener = listenter;

    }
    /**
     * Picks the starting page and builds the pager; mInfoItem must be set, since its
     * isLoadOnLineInfo flag is read first. Items loaded online are matched by m_nPoiId, and others
     * are found with indexOf, which compares with equals. If the id search finds no match,
     * currSelPos keeps its previous value. After the adapter is set and the page selected, an
     * experience list whose starting page is the last one asks for more items at once. No request
     * is sent if one is already pending or if that item was opened from a notification.
     */
    private void fillView() {
        if( mInfoItem.isLoadOnLineInfo) {
            if (mInfoList != null && mInfoList.size() > 0) {
                for (int i = 0; i < mInfoList.size(); i++) {
                    long experienceId = mInfoList.get(i).m_nPoiId;
                    if (experienceId == mInfoItem.m_nPoiId) {
                        currSelPos = i;
                        break;
                    }
                }
            }

        }else{
            if(mInfoList != null && mInfoList.size()>0){
                currSelPos = mInfoList.indexOf(mInfoItem);
            }
        }
        mPagerAdapter = new DetailPagerAdapter(mContext, mInfoList, detailCallback,detailItemClickListener, this, currSelPos,isSlide, transToolType, poiViewPager);
        poiViewPager.setAdapter(mPagerAdapter);
        poiViewPager.setCurrentItem(currSelPos);
        // Only the first item's type is checked, so a list that starts with an experience item is
        // treated as an experience list.
        if(mInfoList != null && mInfoList.size() > 0 && mInfoList.get(0).m_OrigPoitype == POITYPE.POITYPE_EXPERIENCE){
            if((currSelPos == mInfoList.size()-1) && !isLoading && !mInfoList.get(currSelPos).isClickNotification){
                isLoading = true;
                // The event carries the load-more flag and the first item's userString. The reply
                // comes back through experienceListener, which clears isLoading.
                SendExperienceSuccessEvent sendExperienceSuccessEvent = new SendExperienceSuccessEvent();
                sendExperienceSuccessEvent.setLoadMore(true);
                sendExperienceSuccessEvent.setUserString(mInfoList.get(0).userString);
                ExperienceLogic.getInstance().notificationChange(sendExperienceSuccessEvent);
            }
        }
    }

    /**
     * Returns the item of the selected page, or null after a recycle.
     */
    public InfoBarItem getCurrInfoItem (){
        return mInfoItem;
    }

    /**
     * Copies the coordinates of the given item onto the list entry equal to it, if there is one,
     * and onto the current item, whether or not the two are the same object. Nothing else changes.
     * With an empty or null list, only the current item is updated.
     */
    public void changeInfoItem(InfoBarItem mInfoBarItem){
        if(mInfoList != null && mInfoList.size() > 0) {
            int i = mInfoList.indexOf(mInfoBarItem);
            if (i != -1 ) {
                if(i < mInfoList.size()) {
                    mInfoList.get(i).m_fx = mInfoBarItem.m_fx;
                    mInfoList.get(i).m_fy = mInfoBarItem.m_fy;
                }
            }
        }
        if(mInfoItem != null){
            mInfoItem.m_fx = mInfoBarItem.m_fx;
            mInfoItem.m_fy = mInfoBarItem.m_fy;
        }

    }

    /**
     * Always false, so the route-book check in the click handler never blocks the mid-height move.
     */
    public boolean isRouteBookShow() {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs in two steps. The adapter is told at once which view is primary, and the rest is posted
     * to a new Handler on the current thread's looper, so it runs after the current message. The
     * posted work rechecks the adapter because a recycle may null it in between. It stops autoplay
     * on the other cached pages. If the panel is shown, it scrolls the page to the top, starts
     * autoplay and loads data after a delay; if not, it loads only in portrait and sets the 60 dp
     * top margin.
     */
    @Override
    public void onPageSelected(final int position) {
        SparseArray<View> viewList = mPagerAdapter.getViewList();
        mPagerAdapter.setPrimaryItem(viewList.get(position), position, "");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(mPagerAdapter!=null) {
                    detailCallback.onPageSelected(position, mInfoList.get(position));
                    View currView = mPagerAdapter.getView(position);
                    if(currView != null){

                        if(currView instanceof  DetailInfoItemView){
                            DetailInfoItemView detailView = (DetailInfoItemView)currView;

                            removeRunnable(detailView);
                            if(isShow()){
                                detailView.scrollToTop(getShowMaxH());
                                detailView.startAutoPlayThread();
                                detailView.lazyData(500);
                            }else {
                                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    detailView.lazyData(500);
                                }
                                detailView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            }
                        }else if(currView instanceof BoobuzItemView){
                            BoobuzItemView boobuzView = (BoobuzItemView)currView;
                            // Boobuz pages are marked read on every selection, and while the panel
                            // is not shown their position status is checked and may raise a toast.
                            boobuzView.cancelNoticAndToReaded();
                            removeRunnable(boobuzView);
                            if(isShow()){
                                boobuzView.scrollToTop(getShowMaxH());
                                boobuzView.startAutoPlayThread();
                                boobuzView.lazyData(300);
                            }else {
                                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    boobuzView.lazyData(500);
                                }
                                boobuzView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                                // When isShowPosition is false, the sNotSet toast is shown instead
                                // of parsing the status string.
                                if ( boobuzView.isShowPosition()){
                                    String positionInformation = boobuzView.getPositionInformation();
                                    changeBoobuzPosition(positionInformation);
                                }else {
                                    Tools.showToast(R.string.sNotSet);
                                }

                            }
                        }else if(currView instanceof ExperienceItemView) {
                            ExperienceItemView expItem = (ExperienceItemView)currView;
                            expItem.cancelNoticAndToReaded();
                            // Experience pages are scrolled to the top whether or not the panel is
                            // shown.
                            expItem.scrollToTop(getShowMaxH());
                            removeRunnable(expItem);
                            if(isShow()){
                                expItem.startAutoPlayThread();
                                expItem.lazyData(300);
                            }
                            boolean havePosition = expItem.isHavePosition();
                            // The missing-address toast appears only while the panel is not shown.
                            if(!havePosition && !isShow())
                                Tools.showToast(R.string.sMomentsNoAddress);
                            // Reaching the last page asks for more items once. isLoading stays
                            // true until experienceListener handles the reply.
                            if(position == mInfoList.size()-1 && mInfoList.size() > 0 && !isLoading && !mInfoList.get(0).isClickNotification){
                                isLoading = true;
                                SendExperienceSuccessEvent sendExperienceSuccessEvent = new SendExperienceSuccessEvent();
                                sendExperienceSuccessEvent.setLoadMore(true);
                                sendExperienceSuccessEvent.setUserString(mInfoList.get(0).userString);
                                ExperienceLogic.getInstance().notificationChange(sendExperienceSuccessEvent);
                            }
                        }
                        // These three fields change together, so that currSelPos keeps indexing
                        // mInfoList and mInfoItem matches it; they are skipped when the adapter
                        // has no view for the position.
                        currSelPos = position;
                        prePosition = currSelPos;
                        mInfoItem = mInfoList.get(position);
                    }
                }
            }
        });
    }


    /**
     * Stops autoplay on every cached page except the given view, walking the cache from its last
     * key. Pages of other types are left alone. The method is synchronized on this view.
     */
    private synchronized void removeRunnable(View view) {

        SparseArray<View> viewList = mPagerAdapter.getViewList();
        int size = viewList.size();
        if(size > 0) {
            for(int i = size -1; i >= 0; i--) {
                int key = viewList.keyAt(i);
                if(view != viewList.get(key)) {
                    View tempView = viewList.get(key);
                    if( tempView instanceof DetailInfoItemView) {
                        DetailInfoItemView itemView = (DetailInfoItemView)tempView;
                        itemView.stopAutoPlayThread();
                    }else if( tempView instanceof BoobuzItemView) {
                        BoobuzItemView snapView = (BoobuzItemView)tempView;
                        snapView.stopAutoPlayThread();
                    }else if( tempView instanceof ExperienceItemView) {
                        ExperienceItemView snapView = (ExperienceItemView)tempView;
                        snapView.stopAutoPlayThread();
                    }
                }
            }
        }
    }

    /**
     * Fades the selected page's top info as the panel grows from the 60 dp height to getShowMaxH;
     * heights above the maximum are ignored. At any height other than those two, the size listener
     * hides the top map mode button. The fade applies only while the page's inner scroll is under
     * 20 dp. Alpha is 255 at 60 dp, 0 at full height, and linear in between.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int maxH = getShowMaxH();

        if(maxH >= h && mPagerAdapter != null) {

            View currView = mPagerAdapter.getView(currSelPos);
            if(currView != null){

                if(currView instanceof  DetailInfoItemView){
                    DetailInfoItemView detailView = (DetailInfoItemView)currView;
                    float defH = Tools.dp2Px(mContext, 60);
                    if (h != defH && h != maxH) {
                        if(detailSizeListener != null){
                            detailSizeListener.isShowTopMapModBtn(false);
                        }
                    }
                    if(detailView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                        int value = 0;
                        if(h == defH) {
                            value = 255;
                        }else if(h == maxH){
                            value = 0;
                        }else {
                            // Example: with defH 180 px and maxH 1380 px, h = 780 gives x = 600 *
                            // 255 / 1200 = 127.5, and (int) (255 - 127.5) = 127. At h = 180, the
                            // first branch gives 255 directly.
                            float x = (h - defH) * 255.0F / (maxH - defH);
                            value =(int) (255 - x);
                            if(detailSizeListener != null){
                                detailSizeListener.isShowTopMapModBtn(false);
                            }
                        }
                        detailView.setTopInfoAlpha(value);
                    }

                }else if(currView instanceof BoobuzItemView){
                    // BoobuzItemView and ExperienceItemView pages get the same fade with the same
                    // thresholds.
                    BoobuzItemView snapView = ( BoobuzItemView)currView;
                    float defH = Tools.dp2Px(mContext, 60);
                    if (h != defH && h != maxH) {
                        if(detailSizeListener != null){
                            detailSizeListener.isShowTopMapModBtn(false);
                        }
                    }

                    if(snapView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                        int value = 0;
                        if(h == defH) {
                            value = 255;
                        }else if(h == maxH){
                            value = 0;
                        }else {
                            float x = (h - defH) * 255.0F / (maxH - defH);
                            value = (int) (255 - x);
                            if (detailSizeListener != null) {
                                detailSizeListener.isShowTopMapModBtn(false);
                            }
                        }
                        snapView.setTopInfoAlpha(value);
                    }
                }else if(currView instanceof ExperienceItemView) {
                    ExperienceItemView expItem = (ExperienceItemView) currView;
                    float defH = Tools.dp2Px(mContext, 60);

                    if (h != defH && h != maxH) {
                        if (detailSizeListener != null) {
                            detailSizeListener.isShowTopMapModBtn(false);
                        }
                    }
                    if (expItem.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                        int value = 0;
                        if (h == defH) {
                            value = 255;
                        } else if (h == maxH) {
                            value = 0;
                        } else {
                            float x = (h - defH) * 255.0F / (maxH - defH);
                            value = (int) (255 - x);
                            if (detailSizeListener != null) {
                                detailSizeListener.isShowTopMapModBtn(false);
                            }
                        }
                        expItem.setTopInfoAlpha(value);
                    }
                }
            }
        }

    }
    /**
     * Set when a load-more event is sent and cleared when experienceListener handles a load-more
     * reply. While it is true, neither fillView nor onPageSelected sends another request.
     */
    private boolean isLoading = false;
    /**
     * Receives panel state changes from the base class. onOpen puts every cached page into its
     * expanded form with a zero top margin. onAssignHeight and onClose put pages back to a 60 dp
     * top margin with full top info alpha. In each handler, only the selected page (key ==
     * currSelPos) is loaded or reported to the size listener.
     */
    private UpAndDownListener upAndDownListener = new UpAndDownListener() {
        @Override
        public void onOpen() {
            // MapLogic.isRunn is cleared on open, and nothing in this class sets it back.
            MapLogic.isRunn = false;
            topDividerView.setVisibility(GONE);
            if(openCloseListener != null) {
                openCloseListener.onOpen();
            }

            if(detailSizeListener != null){
                detailSizeListener.onOpen();
            }

            if(mPagerAdapter != null){

                SparseArray<View> viewList = mPagerAdapter.getViewList();
                for(int i = 0, size =viewList.size(); i < size ; i++) {
                    int key = viewList.keyAt(i);
                    View currView = mPagerAdapter.getView(key);
                    if(currView != null){

                        if(currView instanceof  DetailInfoItemView){
                            DetailInfoItemView detailInfoView = (DetailInfoItemView)currView;


                            detailInfoView.setDetailIconIsShow(true);
                            detailInfoView.setHideImg(R.drawable.poi_hide_night);
                            detailInfoView.setViewPagerMargTop(0, getShowMaxH());
                            // Only the selected page starts autoplay, loads at once and reports
                            // its item through onDetailOpen; other pages get only the layout
                            // changes.
                            if(currSelPos == key) {
                                detailInfoView.startAutoPlayThread();
                                detailInfoView.lazyData(0);
                                detailInfoView.onOpen();
                                if(detailSizeListener != null){
                                    detailSizeListener.onDetailOpen(detailInfoView.getInfoBaritem());
                                }

                            }
                            // Pages already scrolled 20 dp or more keep their top info and get
                            // setBackShow(true) instead.
                            if(detailInfoView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                detailInfoView.setTopInfoAlpha(0);
                            }else {
                                detailInfoView.setBackShow(true);
                            }
                            // Opened pages route inner scrolling to this view, and onAssignHeight
                            // and onClose remove that link again.
                            detailInfoView.setInnerScrollParent(DetailInfoView.this);
                            detailInfoView.showBottomView(true);
                        }else if(currView instanceof BoobuzItemView){
                            BoobuzItemView boobuzView = (BoobuzItemView)currView;
                            boobuzView.setDetailIconIsShow(true);
                            boobuzView.setHideImg(R.drawable.poi_hide_night);
                            boobuzView.setViewPagerMargTop(0, getShowMaxH());
                            if(detailSizeListener != null && currSelPos == key){
                                // Only the current Boobuz page reports mInfoItem as opened.
                                detailSizeListener.onDetailOpen(mInfoItem);
                            }
                            if(currSelPos == key) {
                                boobuzView.startAutoPlayThread();
                                boobuzView.lazyData(0);
                            }
                            if(boobuzView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                boobuzView.setTopInfoAlpha(0);
                            }else {
                                boobuzView.setBackShow(true);
                                // Boobuz pages scrolled past 20 dp also hide their country image
                                // on open; the two other handlers show it again for such pages.
                                boobuzView.showCountryImg(false);
                            }
                            boobuzView.setInnerScrollParent(DetailInfoView.this);
                            boobuzView.showBottom(true);
                        }else if(currView instanceof ExperienceItemView){
                            ExperienceItemView experienceItemView = (ExperienceItemView)currView;

                            experienceItemView.setDetailIconIsShow(true);
                            experienceItemView.setHideImg(R.drawable.poi_hide_night);
                            experienceItemView.setViewPagerMargTop(0, getShowMaxH());
                            if(currSelPos == key) {
                                experienceItemView.startAutoPlayThread();
                                experienceItemView.lazyData(0);
                                if(detailSizeListener != null){
                                    detailSizeListener.onDetailOpen(mInfoItem);
                                }
                            }
                            if(experienceItemView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                experienceItemView.setTopInfoAlpha(0);
                            }else {
                                experienceItemView.setBackShow(true);
                            }
                            experienceItemView.setInnerScrollParent(DetailInfoView.this);
                            experienceItemView.showBottomView(true);
                        } else if(currView instanceof TripSharingItemView){
                            // TripSharingItemView pages have no detail icon and no lazy load here;
                            // the selected one only starts autoplay and reports the current item.
                            TripSharingItemView experienceItemView = (TripSharingItemView)currView;
                            experienceItemView.setHideImg(R.drawable.poi_hide_night);
                            experienceItemView.setViewPagerMargTop(0, getShowMaxH());
                            if(currSelPos == key) {
                                experienceItemView.startAutoPlayThread();
                                if(detailSizeListener != null){
                                    detailSizeListener.onDetailOpen(mInfoItem);
                                }
                            }
                            if(experienceItemView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                experienceItemView.setTopInfoAlpha(0);
                            }else {
                                experienceItemView.setBackShow(true);
                            }
                            experienceItemView.setInnerScrollParent(DetailInfoView.this);
                            experienceItemView.showBottomView(true);
                        }
                        prePosition = currSelPos;
                    }else {
                        // A null cached view while opening full triggers one retry 50 ms later for
                        // the selected page, which applies the expanded layout and scrolls the
                        // page to the top. Clearing isShowFull stops further retries until
                        // showDetail sets it again.
                        if(isShowFull) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View currView = mPagerAdapter.getView(currSelPos);
                                    if(currView != null){
                                        if(currView instanceof  DetailInfoItemView){
                                            DetailInfoItemView tempdetailInfoView = (DetailInfoItemView)currView;
                                            tempdetailInfoView.setHideImg(R.drawable.poi_hide_night);
                                            tempdetailInfoView.scrollToTop(getShowMaxH());
                                            tempdetailInfoView.setViewPagerMargTop(0, getShowMaxH());
                                            if(tempdetailInfoView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                                tempdetailInfoView.setTopInfoAlpha(0);
                                            }
                                        }else if(currView instanceof BoobuzItemView){
                                            BoobuzItemView snapTempdetailInfoView = (BoobuzItemView)currView;
                                            snapTempdetailInfoView.setHideImg(R.drawable.poi_hide_night);
                                            snapTempdetailInfoView.scrollToTop(getShowMaxH());
                                            snapTempdetailInfoView.setViewPagerMargTop(0, getShowMaxH());
                                            if(snapTempdetailInfoView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                                snapTempdetailInfoView.setTopInfoAlpha(0);
                                            }
                                        }else if(currView instanceof TripSharingItemView){
                                            TripSharingItemView experienceItemView = (TripSharingItemView)currView;
                                            experienceItemView.setHideImg(R.drawable.poi_hide_night);
                                            experienceItemView.scrollToTop(getShowMaxH());
                                            experienceItemView.setViewPagerMargTop(0, getShowMaxH());
                                            if(experienceItemView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                                experienceItemView.setTopInfoAlpha(0);
                                            }
                                            experienceItemView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                                            experienceItemView.scrollToTop(getShowMaxH());
                                        }else if(currView instanceof ExperienceItemView){
                                            ExperienceItemView experienceItemView = (ExperienceItemView)currView;
                                            experienceItemView.setHideImg(R.drawable.poi_hide_night);
                                            experienceItemView.scrollToTop(getShowMaxH());
                                            experienceItemView.setViewPagerMargTop(0, getShowMaxH());
                                            if(experienceItemView.getInnerScrollY() < Tools.dp2Px(mContext, 20)) {
                                                experienceItemView.setTopInfoAlpha(0);
                                            }
                                        }
                                    }
                                }
                            }, 50);
                            isShowFull = false;
                        }
                    }
                }
            }
            // The arrow image comes from the theme's typed array, which is recycled once read. The
            // other two handlers use a different index of the same array.
            ImageView upDownImg = (ImageView) findViewById(com.synoria.booking.R.id.up_down_img);
            if (upDownImg != null) {
                TypedArray openTypedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
                upDownImg.setImageDrawable(openTypedArray.getDrawable(96));
                openTypedArray.recycle();
            }

        }

        // Hides the hover button, shows the divider and sets every cached page to a 60 dp top
        // margin with full top info alpha, with autoplay running. The selected Boobuz page checks
        // its position, and the selected experience page without a position shows a toast. The
        // typed array is read for each page and recycled only after the arrow image is set.
        @Override
        public void onAssignHeight(int height) {
            if(detailSizeListener != null){
                detailSizeListener.isShowHoverBtn(false, mInfoItem);
                detailSizeListener.onAssignHeight();
            }
            topDividerView.setVisibility(VISIBLE);
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);

            if(mPagerAdapter != null){
                SparseArray<View> viewList = mPagerAdapter.getViewList();
                for(int i = 0, size = viewList.size(); i < size; i++) {
                    int key = viewList.keyAt(i);
                    View currView = mPagerAdapter.getView(key);
                    if(currView != null){
                        if(currView instanceof  DetailInfoItemView){
                            DetailInfoItemView detailInfoView = (DetailInfoItemView)currView;
                            detailInfoView.scrollToTop(getShowMaxH());
                            detailInfoView.setDetailIconIsShow(false);
                            detailInfoView.startAutoPlayThread();
                            detailInfoView.setHideImg(typedArray.getDrawable(97));
                            detailInfoView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            detailInfoView.setTopInfoAlpha(255);
                            detailInfoView.removeInnerScrollParent();
                            detailInfoView.showBottomView(false);
                        }else if(currView instanceof BoobuzItemView){
                            BoobuzItemView boobuzView = (BoobuzItemView)currView;
                            boobuzView.scrollToTop(getShowMaxH());
                            boobuzView.setDetailIconIsShow(false);
                            boobuzView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            boobuzView.startAutoPlayThread();
                            boobuzView.setHideImg(typedArray.getDrawable(97));

                            boobuzView.setTopInfoAlpha(255);
                            boobuzView.removeInnerScrollParent();
                            // The Boobuz country image returns only on pages scrolled 20 dp or
                            // more.
                            if(boobuzView.getInnerScrollY() >= Tools.dp2Px(mContext, 20)) {
                                boobuzView.showCountryImg(true);
                            }
                            boobuzView.showBottom(false);
                            if(currSelPos == key){
                                // Without a position to show, sNoAuthorityToCheckLocation is
                                // toasted, unlike onPageSelected, which uses sNotSet.
                                if (boobuzView.isShowPosition()){
                                    String positionInformation = boobuzView.getPositionInformation();
                                    changeBoobuzPosition(positionInformation);
                                }else {
                                    Tools.showToast(R.string.sNoAuthorityToCheckLocation);
                                }
                            }

                        }else if(currView instanceof TripSharingItemView){
                            TripSharingItemView expItemView = (TripSharingItemView)currView;
                            expItemView.scrollToTop(getShowMaxH());
                            expItemView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            expItemView.setTopInfoAlpha(255);
                            expItemView.startAutoPlayThread();
                            expItemView.setHideImg(typedArray.getDrawable(97));
                            expItemView.setTopInfoAlpha(255);
                            expItemView.showBottomView(false);
                            expItemView.removeInnerScrollParent();
                        }else if(currView instanceof ExperienceItemView){
                            ExperienceItemView expItemView = (ExperienceItemView)currView;
                            expItemView.scrollToTop(getShowMaxH());
                            expItemView.setDetailIconIsShow(false);
                            expItemView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            expItemView.setTopInfoAlpha(255);
                            expItemView.startAutoPlayThread();
                            expItemView.setHideImg(typedArray.getDrawable(97));
                            expItemView.setTopInfoAlpha(255);
                            expItemView.showBottomView(false);
                            expItemView.removeInnerScrollParent();
                            if(!expItemView.isHavePosition() && currSelPos == key)
                                Tools.showToast(R.string.sMomentsNoAddress);
                        }
                    }
                }
            }
            ImageView upDownImg = (ImageView) findViewById(com.synoria.booking.R.id.up_down_img);
            if (upDownImg != null) {
                upDownImg.setImageDrawable(typedArray.getDrawable(97));
            }
            typedArray.recycle();
        }

        // Handles pages as onAssignHeight does, except that autoplay is stopped on every page. The
        // size listener hears onDetailClose for the current item before onClose, and
        // openCloseListener is told after it. The divider is null-checked here because recycleView
        // nulls it.
        @Override
        public void onClose() {
            if(topDividerView != null) {
                topDividerView.setVisibility(VISIBLE);
            }


            if(detailSizeListener != null){
                detailSizeListener.onDetailClose(mInfoItem);
                detailSizeListener.onClose();
            }

            if(openCloseListener != null) {
                openCloseListener.onClose();
            }
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity)mContext);
            if(mPagerAdapter != null){
                SparseArray<View> viewList = mPagerAdapter.getViewList();
                for(int i = 0, size = viewList.size(); i < size; i++) {
                    int key = viewList.keyAt(i);
                    View currView = mPagerAdapter.getView(key);
                    if(currView != null){
                        if(currView instanceof  DetailInfoItemView){
                            DetailInfoItemView detailInfoView = (DetailInfoItemView)currView;
                            detailInfoView.scrollToTop(getShowMaxH());
                            detailInfoView.setDetailIconIsShow(false);
                            detailInfoView.stopAutoPlayThread();
                            detailInfoView.setHideImg(typedArray.getDrawable(97));
                            detailInfoView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            detailInfoView.setTopInfoAlpha(255);
                            detailInfoView.removeInnerScrollParent();
                            detailInfoView.showBottomView(false);
                        }else if(currView instanceof BoobuzItemView){
                            BoobuzItemView boobuzView = (BoobuzItemView)currView;
                            boobuzView.scrollToTop(getShowMaxH());
                            boobuzView.setDetailIconIsShow(false);
                            boobuzView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            boobuzView.stopAutoPlayThread();
                            boobuzView.setHideImg(typedArray.getDrawable(97));
                            boobuzView.setTopInfoAlpha(255);
                            boobuzView.removeInnerScrollParent();
                            if(boobuzView.getInnerScrollY() >= Tools.dp2Px(mContext, 20)) {
                                boobuzView.showCountryImg(true);
                            }
                            boobuzView.showBottom(false);
                            if(currSelPos == key){
                                if(boobuzView.isShowPosition()){
                                    String positionInformation = boobuzView.getPositionInformation();
                                    changeBoobuzPosition(positionInformation);
                                }else {
                                    Tools.showToast(R.string.sNoAuthorityToCheckLocation);
                                }
                            }
                        }else if(currView instanceof TripSharingItemView){
                            TripSharingItemView expItemView = (TripSharingItemView)currView;
                            expItemView.scrollToTop(getShowMaxH());
                            expItemView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            expItemView.setTopInfoAlpha(255);
                            expItemView.stopAutoPlayThread();
                            expItemView.setHideImg(typedArray.getDrawable(97));
                            expItemView.setTopInfoAlpha(255);
                            expItemView.showBottomView(false);
                            expItemView.removeInnerScrollParent();
                        }else if(currView instanceof ExperienceItemView){
                            ExperienceItemView expItemView = (ExperienceItemView)currView;
                            expItemView.scrollToTop(getShowMaxH());
                            expItemView.setDetailIconIsShow(false);
                            expItemView.setViewPagerMargTop(Tools.dp2Px(mContext, 60), getShowMaxH());
                            expItemView.setTopInfoAlpha(255);
                            expItemView.stopAutoPlayThread();
                            expItemView.setHideImg(typedArray.getDrawable(97));
                            expItemView.setTopInfoAlpha(255);
                            expItemView.showBottomView(false);
                            expItemView.removeInnerScrollParent();
                            if(!expItemView.isHavePosition() && currSelPos == key)
                                Tools.showToast(R.string.sMomentsNoAddress);
                        }
                    }
                }
            }
            ImageView upDownImg = (ImageView) findViewById(com.synoria.booking.R.id.up_down_img);
            if (upDownImg != null) {
                upDownImg.setImageDrawable(typedArray.getDrawable(97));
            }
            typedArray.recycle();
        }
    };

    /**
     * Callbacks to the host for panel state changes, top map mode and hover button visibility, and
     * the open or close of a particular item.
     */
    public interface DetailSizeChangeListener {
        void onOpen();
        void onAssignHeight();
        void onClose();
        void isShowTopMapModBtn(boolean isShow);
        void onDetailOpen(InfoBarItem infoItem);
        void onDetailClose(InfoBarItem infoItem);
        void isShowHoverBtn(boolean isShow, InfoBarItem infoItem);
    }

    /**
     * Handler on the looper of the thread that builds the view. Only SHOW_TOAST messages do
     * anything, and every other code falls through. setPicH also posts its delayed page updates
     * here, and recycleView sets the field to null.
     */
    Handler mHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST:
                    Toast.makeText(mContext, R.string.sCheckPathOptionNotCar,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles taps coming from page views. Taps on the image, header, title and position areas
     * first pause map auto rotation and heli mode when the context is a MapActivity, ignoring any
     * exception. Then, if sliding is allowed, the panel moves. With assign-height support, any
     * height other than mid scrolls to mid, and exactly mid calls scrollToContentFromUpMenu.
     * Without that support, the panel toggles.
     */
    private DetailInfoItemView.DetailItemClickListener detailItemClickListener=new DetailInfoItemView.DetailItemClickListener() {

        @Override
        public void onClick(int id) {
            switch(id) {
                case com.synoria.booking.R.id.poi_img:
                case com.synoria.booking.R.id.poi_img_bg:
                case com.synoria.booking.R.id.hide_img:
                case com.synoria.booking.R.id.layout_bottom_position:
                case com.synoria.booking.R.id.top_fl:
                case com.synoria.booking.R.id.boobuz_user_img:
                case com.synoria.booking.R.id.detail_TextView:
                case com.synoria.booking.R.id.poi_title:

                    if(mContext instanceof MapActivity) {
                        try {
                            MapActivity mapActivity = (MapActivity) mContext;
                            mapActivity.stopAutoRotation();
                            mapActivity.pauseHeliMode();
                        }catch (Exception e) {

                        }
                    }

                    if(isSlide) {
                        if(isSupportAssignHeight()) {
                            if(!isRouteBookShow()) {
                                // Example: if the mid height converts to 900 px, panels 1200 px
                                // and 400 px high both scroll to 900 px, and one exactly 900 px
                                // high calls scrollToContentFromUpMenu.
                                int midH = Tools.dp2Px(mContext, Constant.POI_DEFAULT_SHOW_HEIGHT_MID);
                                if (getHeight() > midH) {

                                    scrollToMid(Tools.dp2Px(mContext, Constant.POI_DEFAULT_SHOW_HEIGHT_MID));
                                } else if (getHeight() == midH) {
                                    scrollToContentFromUpMenu();
                                } else if (getHeight() < midH) {
                                    scrollToMid(Tools.dp2Px(mContext, Constant.POI_DEFAULT_SHOW_HEIGHT_MID));
                                }
                            }
                        }else {
                            toggle();
                        }
                    }
                    break;
                // The arrow buttons move one page and stop at the first and last pages;
                // onPageSelected then updates currSelPos.
                case com.synoria.booking.R.id.detail_slide_left_button:
                    if(currSelPos != 0){
                        poiViewPager.setCurrentItem(currSelPos-1);
                    }
                    break;
                case com.synoria.booking.R.id.detail_slide_right_button:
                    if(currSelPos != mInfoList.size()-1){
                        poiViewPager.setCurrentItem(currSelPos+1);
                    }
                    break;

            }
        };
    };
}
