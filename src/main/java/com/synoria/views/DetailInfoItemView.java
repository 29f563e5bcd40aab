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

public class DetailInfoItemView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater mInflater;

    private View view;
    private View actionBarView;
    private InfoBarItem infoItem;
    private DetailViewCallBack detailCallBack;
    private RecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private View loadingView;
    private PlacePatnerView placePartnerView;
    private  BitmapUtils bitmapUtils;
    private DetailItemClickListener clickListener;
    private DetailInfoItemView detailInfoItemView;

    private ViewPager poiViewpager;//一个poiview详情的viewpager
    private PoiViewPagerAdapter poiAdapter;

    private long favServerPoiId; //收藏的服务器poiid
    private StaticPOIInfo favStaticPoiInfo;//收藏的静态poi

    private View topFl;
    private View topView;
    private View genearTopView;
    private View topInfoView;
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


    private View bottomInfoView,bottomBookView;


    private boolean isSlide = true;
    private Timer timer = new Timer();
    private AutoPlayTask autoTask;
    private boolean isPlaying = false;
    private int pagePosition = 0;
    private List<PhotoInfo> linePicture = new ArrayList<PhotoInfo>();
    private boolean bFlushPhoto;
    private String lineInfoStr;
    private String lineGeneInfoStr;
    private String linePicStr;
    private boolean hasCorrect;
    private boolean hasUnCorrect;
    private boolean hasLikeRecord;
    private LikeRecordBean recordBean;
    private String currentTime;
    private int transToolType;
    private MPoint point;
    private POIDetailInfoBean poiDetailInfoBean;
    private PoiOnlineInfoBean poiOnlineInfoBean;
    private TravelBookDetailBean travelBookDetailBean;
    private NewTripBean tripBean;
    private TripPoiInfoBean[] tripInfos;
    private FilterConditionBean filterBean;
    private int screenHeight;
    private int showMaxHeight;
    private int resId;
    private int currPos;

    private LinearLayout scrollChildLayout;
    private InnerScrollView innerScrollView;


    private TextView boldPoiTitle,hotelBoldPrice;

    private ImageView  hotelStarImage,taxiImage;
    private String photoName = "";
    private boolean isOpen;
    private TextView telValueTv;
    private TextView typeValueTv;
    private TextView addrValueTv;//地址
    private ImageView preImg;
    private ImageView nextImg;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private boolean isShowLeftBtn;
    private boolean isShowRightBtn;
    private ImageView hideImg;
    private ImageView poiBackBtn;
    private ImageView bottomLikeImg;
    private ImageView likeImg;
    private ProgressBar likeProgress;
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
    private View llTakePicture;
    private boolean sendReview = true;
    private TourPoiView tourPoiView;

    private View rlTel;

    private DetailInfoItemAdapter dataAdapter;

    private boolean isHotel = false;
    private boolean isShowTopPrice = false;

    private Runnable getDetailRunn;



    //自动播放的线程
    public class AutoPlayTask extends TimerTask {

        @Override
        public void run() {
            // Each tick posts the next photo index for message 6. The index wraps over local
            // photos plus online pictures. For example, with 3 local ids, 2 online pictures and
            // pagePosition 7, the index is 7 % 5 = 2. A null local id array counts as zero photos.
            if(linePicture != null){
                // what 6: slide the photo pager to the given index
                mHanler.sendMessage(mHanler.obtainMessage(6,pagePosition%((poiDetailInfoBean.m_lLocalPhotoIds==null?0:poiDetailInfoBean.m_lLocalPhotoIds.length)+linePicture.size()),0));
                // Incremented after the message is built, so the first tick shows index 0 and each
                // later tick moves one page on.
                pagePosition++;
            }

        }
    }

    private final int COMPLETE;
    private final int CANCLE;
    private final int FILL_TOP_VIEW;
    private final int SHOW_TOAST;
    private final int PAGE_CODE;
    private final int LOAD_INFO;//加载了基本信息
    private final int LOAD_PRODUCT;//加载了产品信息
    private final int ONLINE_RECOMMENDATION;//加载在线数据
    private final int LIKE_CLICK; //喜欢被点击
    private final int LOAD_UPDATE; //加载在线更新
    private final int CHECK_IN; //加载在线checkin
    private final int  DISLIKE;//加载dislike
    private final int IS_EXIST_FAVORITE; //加载是否是喜欢数据

    public final int TRAFFINC_UNLIKE;
    public final int TRAFFIC_LIKE;
    public final int TRIP_LIKE;
    //处理消息队列
    Handler mHanler;

    private View.OnTouchListener filpperTouchListener;
    private boolean isSendingLike;
    private boolean isSendingDislike;
    private InnerScrollView.ScrollViewListener innerScrollListener;
    private ViewPager.OnPageChangeListener viewPageChangeListener;
    TrafficTypeChangeListener trafficTypeChangeListener;

    /**
     * 点击的时候
     */
    public interface DetailItemClickListener{
        public void onClick(int type);
    }
    boolean isHavaOnLinePicture;
    private List<DetailInfoBean> partnerList = new LinkedList<>();

    /**
     * Fills the partner and nearby section. It is kept as a Runnable so it can be posted instead
     * of run inline.
     */
    private Runnable loadBootomDataRunnable = new Runnable() {
        @Override
        public void run() {
            fillPartnerNearby();
        }
    };


    /**
     * Appends the whole partnerList to the adapter's list on every run. Running it twice adds the
     * same entries twice. Does nothing until both adapters exist.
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
     * Online refreshes can arrive for any POI. Only a bean whose id matches this item's m_nPoiId
     * is applied. Nothing is applied before poiDetailInfoBean is loaded. The object must be a
     * PoiFlushBean or the cast throws.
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

    private int updatePoiCode;//更新poi返回码
    private LatLngPoint latLngPoint;
    private boolean lazyDataIsDo = false;

    /**
     * Builds the lazily loaded rows at most once per view.
     */
    private Runnable lazyLoadRunn = new Runnable() {
        @Override
        public void run() {
            try{
                // The flag is set only once the detail bean and adapter exist. An earlier run
                // leaves it false, so a later post still fills the list.
                if(!lazyDataIsDo && poiDetailInfoBean !=null && dataAdapter!=null){
                lazyDataIsDo = true;
                // Beans are handed to the adapter before setInformationData and
                // setReservationData, which build rows from them.
                dataAdapter.setPoiDetailInfoBean(poiDetailInfoBean);

                    if (travelBookDetailBean!=null){
                        dataAdapter.setTravelBookbean(travelBookDetailBean);
                    }

                dataAdapter.setTripInfos(tripInfos);
                dataAdapter.setInformationData(poiDetailInfoBean,filterBean);
                dataAdapter.setReservationData(detailCallBack, bitmapUtils,detailInfoItemView,filterBean);
                // Type 902 adds a view-type 19 row.
                if (902==infoItem.m_OrigPoitype){//老家活动
                    DetailInfoBean bean = new DetailInfoBean();
                    bean.viewType = 19;
                    dataAdapter.getDataList().add(bean);
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                // Exactly one branch runs. An item that loads online info gets recommendations
                // plus a view-type 22 row, even when it is type 902. Without online info,
                // recommendations load only for a non-photo-text type with a nonzero POI id other
                // than 902. Every other case falls back to partners nearby.
                if (infoItem.isLoadOnLineInfo){//添加在线推荐
                    fillRecommendPOIData();
                    DetailInfoBean bean = new DetailInfoBean();
                    bean.viewType = 22;
                    dataAdapter.getDataList().add(bean);
                    recyclerViewAdapter.notifyDataSetChanged();
                }else if(!Constant.IsPhotoTextPOIType(infoItem.m_OrigPoitype) && infoItem.m_nPoiId!=0 && infoItem.m_OrigPoitype != 902){
                    fillRecommendPOIData();
                }else {
                    fillPartnerNearby();
                }
            }
            }catch (Exception e){

            }

        }
    };

}
