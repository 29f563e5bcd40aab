/*
 * Shows an information screen for a point handed over in the launching intent. getIntentData must
 * run first, because every later step reads commonInfoJumpBean, and the distance on the card uses
 * mPoint, which is projected from the bean's latitude and longitude. For an online POI, the
 * summary HTML has its picture tags rewritten to online URLs and is shown in a WebView, and one
 * nearby recommended POI is fetched asynchronously and rendered as a card through mhandler. The
 * nearby row's label is also chosen from the recommend type. Otherwise the plain summary goes into
 * a URL-aware text view, and clicks on the nearby row open either the Boobuz nearby page or a POI
 * list whose category and sub type are mapped from the recommend type.
 */
package com.synoria.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.CommonInfoJumpBean;
import com.common.jnibean.RecommendPOIBean;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.Jump2BoobuzUtils;
import com.common.utils.POITYPE;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.PoiFragmentLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.map.logics.TourWebViewClient;
import com.synoria.utils.Constant;
import com.synoria.utils.Debuglog;
import com.synoria.utils.MathLib;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CustomUrlTextView;
import com.synoria.views.SwipeBackActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.dorlanor.OnlineMapLogic;
import com.dorlanor.bean.BasePoiSearcBean;
import com.dorlanor.bean.OnlineObjBean;
import com.dorlanor.bean.PoiBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *  通用信息活动显示
 */
public class CommonInformationActivity extends SwipeBackActivity implements View.OnClickListener{
    private TextView everyHotelTv;
    private LinearLayout recomendPOIContainer;
    /**
     * Message code that the search callback sends to mhandler once the online recommendation
     * search has been parsed.
     */
    private static final int GET_RECOMMEND_POI_SUCCESS=1;
    private CustomUrlTextView contentText;
    /**
     * Copy of the bean's info summary, used as plain text only when the POI is not online.
     */
    private String tripShareInformation;
    private CommonInfoJumpBean commonInfoJumpBean;
    private View everyHotelLayout;
    private BitmapUtils bitmapUtils;
    /**
     * First recommendation from the online search, written in the search callback and read in
     * mhandler; it stays null when the search yields nothing, so no card is added.
     */
    private RecommendPOIBean recommendPOIBean;
    /**
     * Mercator projection of the bean's static latitude and longitude, used as the reference point
     * for the card's distance text.
     */
    private MPoint mPoint;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_share_information);
        // Later code inflates views, reads strings and casts CommonApplication.mContext to
        // Activity, so it must point at this activity before any of that runs.
        CommonApplication.mContext = this;
        // Must come before the branch below, which reads commonInfoJumpBean without a null check;
        // the intent is therefore expected to carry the bean.
        getIntentData();
        initView();
        if (commonInfoJumpBean.isOnLinePOI()){

            initWebView();

            loadOnlineRecomendPOI();
            setEveryHotelText(commonInfoJumpBean.getM_poiRecommendedType());
        }else if (!TextUtils.isEmpty(tripShareInformation)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(tripShareInformation);
            contentText.setTextLongClick(tripShareInformation);
        }
    }
    private void initView() {
        // The title view is looked up by id and may be absent from this layout, hence the null
        // check before setting the title.
        TextView titleView = (TextView) findViewById(com.dorlanor.R.id.top_bar_title);
        recomendPOIContainer = (LinearLayout) findViewById(R.id.recomend_poi_container);
        if (titleView != null) {
            titleView.setText(com.dorlanor.R.string.sInformation);
        }

        contentText = (CustomUrlTextView) findViewById(R.id.information_desc);
        everyHotelLayout = findViewById(R.id.every_hotel_nearby_layout);
        everyHotelTv=(TextView)findViewById(R.id.every_hotel_text);

        // Clicks on the nearby row are handled by onClick below.
        everyHotelLayout.setOnClickListener(this);
    }
    private void initWebView(){
        // The WebView is used only for a non-empty summary; when it is used, contentText is hidden
        // so the summary is not shown twice.
        if (!TextUtils.isEmpty(commonInfoJumpBean.getInfoSummary())){
            // The container is made visible before the WebView inside it is looked up.
            View webViewStub = findViewById(R.id.webViewStub);
            webViewStub.setVisibility(View.VISIBLE);
            WebView mWebView = (WebView) findViewById(com.dorlanor.R.id.webView);
            // JavaScript is needed by the onerror handlers that fillData puts on each picture tag,
            // which hide pictures that fail to load.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new TourWebViewClient(this));
            // A transparent background lets the activity background show behind the HTML.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            // The bean's online relative path is the folder that fillData uses to build every
            // picture URL.
            fillData(commonInfoJumpBean.getInfoSummary(), mWebView, commonInfoJumpBean.getM_sOnlineRelativePath());
            contentText.setVisibility(View.GONE);
        }
    }

    private void loadOnlineRecomendPOI() {
        // A recommend type of 0 means no recommendation is searched for, so the card container
        // keeps its layout visibility.
        if (commonInfoJumpBean.getRecommendPoiType()!=0){
            int requestLanguage = CommonTools.getRequestLanguage();
            // The search is centred on the bean's static coordinates, and the result arrives
            // through the callback.
            OnlineMapLogic.getInstance().asyncSearchByRecommAround("15243", commonInfoJumpBean.getStaticLat(), commonInfoJumpBean.getStaticLng(), 50000, 0, 1, requestLanguage, new OnlineMapLogic.OnlineMapCallback() {
                @Override
                public void onSuccess(Object response, boolean isOnlineResponse) {
                    // Only online responses of type BasePoiSearcBean are used; anything else, and
                    // any failure, is ignored, so no card is shown.
                    if (isOnlineResponse && response!= null && response instanceof BasePoiSearcBean) {
                        BasePoiSearcBean searchBean = (BasePoiSearcBean) response;
                        if (searchBean.getObj() != null && searchBean.getObj() instanceof OnlineObjBean) {
                            OnlineObjBean onlineObjBean = (OnlineObjBean) searchBean.getObj();
                            List<PoiBean> poilist = onlineObjBean.getPoilist();
                            List<Object> guidelist = onlineObjBean.getGuidelist();
                            // The POI and guide lists are merged into recommend beans, and only
                            // the first bean is kept for the single card.
                            List<RecommendPOIBean> placeRecommendPOIBean = PoiUtils.getRecommendBeanByPoiGuideList(poilist, guidelist);
                            if (placeRecommendPOIBean!=null && placeRecommendPOIBean.size()!=0){
                                recommendPOIBean = placeRecommendPOIBean.get(0);
                            }
                            // Sent even when the list is empty; the handler checks
                            // recommendPOIBean for null before building a card.
                            mhandler.sendEmptyMessage(GET_RECOMMEND_POI_SUCCESS);
                        }
                    }
                }
                @Override
                public void onFailure(Exception error, String msg) {

                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The bean arrives as a Parcelable under the "informationView" key; without it, every
            // field set below stays null.
            commonInfoJumpBean =  intent.getParcelableExtra("informationView");
            if (commonInfoJumpBean!=null){

                tripShareInformation = commonInfoJumpBean.getInfoSummary();
                double staticLat = commonInfoJumpBean.getStaticLat();
                double staticLng = commonInfoJumpBean.getStaticLng();
                // Projected once here so that addRestaurant can compare it with the POI's
                // projected coordinates.
                mPoint = MathLib.LatLon2Mercat(staticLat, staticLng);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.every_hotel_nearby_layout://跳转boobuz
                // A Boobuz origin opens the Boobuz nearby page and ignores the recommend type.
                if (POITYPE.POITYPE_BOOBUZ == commonInfoJumpBean.getM_OrigPoitype()){
                    Jump2BoobuzUtils.jump2BoobuzNearby(CommonApplication.mContext);
                }else {
                    // Types not listed below keep category 0 and sub type 0 and are still passed
                    // to the list page.
                    int category = 0;
                    int subType = 0;

                    // map the recommend type to the nearby list category and sub type
                    switch (commonInfoJumpBean.getM_poiRecommendedType()) {

                        // Grouping matches setEveryHotelText, so the row's label agrees with the
                        // list it opens; for example, type 17 gives category 3002 with sub type
                        // 50, the same group labelled sEveryHotelNearby.
                        case 10:

                            category = 3001;
                            subType = 100;
                            break;
                        case 11:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                            category = 3002;
                            subType = 50;
                            break;
                        case 12:
                            category = 3003;
                            subType = 51;
                            break;
                        case 13:
                            category = 3004;
                            subType = 62;
                            break;
                        case 14:
                        case 20:
                        case 21:
                        case 22:
                            category = 3005;
                            subType = 71;
                            break;
                        case 15:
                            category = 3004;
                            subType = 4401;
                            break;
                    }
                    PoiFragmentLogic.getInstance().JumpToPoiListPage(CommonApplication.mContext, commonInfoJumpBean.getM_OrigPoitype(), category, subType);
                }
                break;
        }
    }
    /**
     * The search callback posts here instead of touching views directly, so the card is built on
     * the thread whose looper this handler uses, the one that constructed the activity.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case GET_RECOMMEND_POI_SUCCESS:
                    if (recommendPOIBean!=null){
                        addRestaurant(recommendPOIBean, recomendPOIContainer);
                    }
                    break;
            }
        };
    };
    /**
     * Inflates one list item for the recommended POI, appends it to the container, fills its text,
     * rating, price, coupon, distance and pictures, and wires its two click targets.
     */
    private void addRestaurant(final RecommendPOIBean restaurantBean, LinearLayout infoResCoffTripContainer) {
        infoResCoffTripContainer.setVisibility(View.VISIBLE);
        View itemView=LayoutInflater.from(CommonApplication.mContext).inflate(R.layout.item_list_general, null);
        infoResCoffTripContainer.addView(itemView);


        //时间显示去掉
        itemView.findViewById(com.dorlanor.R.id.textview_time).setVisibility(View.GONE);
        TextView resLikeNumber = (TextView) itemView.findViewById(com.dorlanor.R.id.textview_like);
        TextView readNumber = (TextView) itemView.findViewById(com.dorlanor.R.id.textview_read);
        TextView cuisineTv=(TextView) itemView.findViewById(com.dorlanor.R.id.textview_owner);
        TextView resTitle=(TextView) itemView.findViewById(com.dorlanor.R.id.textview_title);
        TextView resPrice=(TextView) itemView.findViewById(com.dorlanor.R.id.price);
        resPrice.setVisibility(View.VISIBLE);
        RatingBar resRating=(RatingBar) itemView.findViewById(com.dorlanor.R.id.footprint_rating);
        TextView resCoupon=(TextView) itemView.findViewById(com.dorlanor.R.id.percentage);
        resCoupon.setVisibility(View.VISIBLE);
        TextView resDistance=(TextView) itemView.findViewById(com.dorlanor.R.id.textview_distance);
        TextView resContent=(TextView) itemView.findViewById(com.dorlanor.R.id.textview_content);
        final ImageView imgView=(ImageView) itemView.findViewById(R.id.img);
        TextView avisText=(TextView) itemView.findViewById(com.dorlanor.R.id.textview_avis);
        // Review count followed by the localized sAvis word.
        avisText.setText(restaurantBean.m_nReviewNumber+CommonApplication.mContext.getString(com.dorlanor.R.string.sAvis));
        final ImageView netImageView=(ImageView) itemView.findViewById(com.dorlanor.R.id.img_net);
        // Created lazily once and reused for later cards, with photos cached under
        // Tools.getPhotoPath.
        if (bitmapUtils == null) {
            bitmapUtils = Utils.configBitmapUtil(CommonApplication.mContext, bitmapUtils, true, Tools.getPhotoPath(CommonApplication.mContext));
        }
        // A picture id of 0 means there is no online picture, so only the local picture below is
        // loaded.
        if(restaurantBean.m_lPicId!=0)
        {
            // Builds the thumbnail folder by dropping the last character of the relative path and
            // appending "s/"; for example, "poi/12/" becomes "poi/12s/", so the path must not be
            // empty.
            String pathStr = restaurantBean.m_sOnlineRelativePath.substring(0, restaurantBean.m_sOnlineRelativePath.length() - 1);
            pathStr = pathStr + "s/";
            bitmapUtils.display(netImageView, Tools.getOnlinePicUrl(pathStr, restaurantBean.m_lPicId + "", false), new BitmapLoadCallBack<ImageView>() {

                @Override
                public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom loadFrom) {
                    // The online picture replaces the local one only when a bitmap arrives; on
                    // failure the local imgView stays visible.
                    if (bitmap != null) {
                        imgView.setVisibility(View.GONE);
                        netImageView.setVisibility(View.VISIBLE);
                        netImageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onLoadFailed(ImageView imageView, String url, Drawable drawable) {

                }
            });
        }

        // Clicks on the online picture are forwarded to imgView, so both pictures open the same
        // page.
        netImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgView.performClick();
            }
        });

        resLikeNumber.setText(restaurantBean.m_nLikeNumber+"");
        readNumber.setText(restaurantBean.m_nReadNumber+"");
        resTitle.setText(restaurantBean.m_strTitle);
        resPrice.setText(restaurantBean.m_nPrice+"");
        resRating.setRating(restaurantBean.m_fRank);
        Tools.setPrice(CommonApplication.mContext,resPrice,restaurantBean.m_nPrice,restaurantBean.m_nUnit,true,true,true);
        // The cuisine label is a string resource looked up by name: m_nStarCuisine 3 gives "s3". A
        // missing name yields id 0, getString then throws, the name is logged, and the label is
        // set empty.
        if(restaurantBean.m_bHasStarCuisine)
        {
            String strCusineString = "";
            try {
                strCusineString += CommonApplication.mContext.getString(CommonApplication.mContext.getResources().getIdentifier("s"+restaurantBean.m_nStarCuisine, "string",
                        CommonApplication.mContext.getPackageName()));
            } catch (Exception e) {
                Debuglog.d("zorro1",("s"+restaurantBean.m_nStarCuisine));
            }
            cuisineTv.setText(strCusineString);
        }
        if(restaurantBean.m_nCoupon==100)//折扣为100，即原价，不显示
        {
            resCoupon.setVisibility(View.GONE);
        }
        else
        {
            resCoupon.setVisibility(View.VISIBLE);
            // Shows the reduction from full price; for example, m_nCoupon 85 gives "-15%".
            resCoupon.setText("-"+(100-restaurantBean.m_nCoupon)+"%");
        }
        if(!TextUtils.isEmpty(restaurantBean.m_strSummary)){
            // Windows line breaks become spaces so the summary reads as continuous text.
            resContent.setText(restaurantBean.m_strSummary.replace("\r\n", " "));
        }
        // Distance between the POI's projected point and mPoint, as formatted by SearchLogic.
        String disStr=SearchLogic.getInstance().getDis(restaurantBean.m_fPtX,restaurantBean.m_fPtY,mPoint.x,mPoint.y);
        resDistance.setText(disStr);

        // Loads the local zipped picture into imgView, with screen density cast to int (2.75
        // becomes 2) and a loading placeholder.
        Tools.getPoiZipPicByPathInTask(imgView, restaurantBean.m_lPicId, restaurantBean.m_sZipFullPath, (int)CommonApplication.mContext.getResources().getDisplayMetrics().density, com.dorlanor.R.drawable.poiphoto_loading_s);
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean is wrapped in a one-element list because both click targets take a list
                // plus the selected item.
                final List<RecommendPOIBean> m_nRList = new LinkedList<RecommendPOIBean>();
                m_nRList.add(restaurantBean);

                SearchLogic.getInstance().clickItemIntentLogic((Activity)CommonApplication.mContext, PoiLogic.getInstance().recommendPOI2InfoBarList(m_nRList, new FilterConditionBean(), "", false),
                        PoiLogic.getInstance().recommendPOI2InfoBar(restaurantBean, new FilterConditionBean(), "", false), 1, -1);
            }
        });
        // The info area opens the full POI information page, while the picture opens the item page
        // through clickItemIntentLogic.
        itemView.findViewById(R.id.layout_fooptprint_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final List<RecommendPOIBean> m_nRList = new LinkedList<RecommendPOIBean>();
                m_nRList.add(restaurantBean);

                SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity)CommonApplication.mContext, PoiLogic.getInstance().recommendPOI2InfoBarList(m_nRList, new FilterConditionBean(), "", false),
                        PoiLogic.getInstance().recommendPOI2InfoBar(restaurantBean, new FilterConditionBean(), "", false), 1, -1);
            }
        });
    }
    /**
     * Original POI type 901 skips all of this, so the row keeps the visibility set in the layout.
     */
    private void setEveryHotelText(int recommendType) {
        if (commonInfoJumpBean.m_OrigPoitype!=901){

            everyHotelLayout.setVisibility(View.VISIBLE);
            if (commonInfoJumpBean.getM_OrigPoitype()==POITYPE.POITYPE_BOOBUZ) {
                // A Boobuz origin gets the sEveryNearby pattern filled with the Boobuz name and
                // skips the type switch.
                everyHotelTv.setText(String.format(CommonApplication.mContext.getString(com.dorlanor.R.string.sEveryNearby), CommonApplication.mContext.getString(com.dorlanor.R.string.sBoobuz)));
                return;
            }
            switch (recommendType){
                case 10:
                    everyHotelTv.setText(com.dorlanor.R.string.sEveryTourNearby);
                    break;
                case 11:
                case 16:
                case 17:
                case 18:
                case 19:
                    everyHotelTv.setText(com.dorlanor.R.string.sEveryHotelNearby);
                    break;
                case 12:
                    everyHotelTv.setText(com.dorlanor.R.string.sEveryRestNearby);
                    break;
                case 13:
                    everyHotelTv.setText(com.dorlanor.R.string.sEveryPlayNearby);
                    break;
                case 14:
                case 20:
                case 21:
                case 22:
                    everyHotelTv.setText(com.dorlanor.R.string.sEveryShoppingNearby);
                    break;
                case 15:
                    everyHotelTv.setText(com.dorlanor.R.string.sEverySportNearby);
                    break;
                // Recommend types outside the groups above fall back to the original POI type:
                // photo-text types leave the layout text as is, traffic signs hide only the label
                // and not the clickable row, and other types use that type's name when a string
                // resource exists.
                default:
                    int nNearbyPoiType = commonInfoJumpBean.getM_OrigPoitype();
                    if(Constant.IsPhotoTextPOIType(nNearbyPoiType))
                    {

                    }
                    else if (Constant.IsTrafficSignPoi(nNearbyPoiType)) {
                        everyHotelTv.setVisibility(View.GONE);
                    }
                    else
                    {

                        int textResId=Tools.getPoiTypeTextId(getResources(), nNearbyPoiType,CommonApplication.mContext.getPackageName());
                        if(textResId!=0)
                        {
                            everyHotelTv.setText(String.format(CommonApplication.mContext.getString(com.dorlanor.R.string.sEveryNearby), CommonApplication.mContext.getString(textResId)));
                        }
                    }
                    break;
            }
        }

    }


    /**
     * Online URL and file name of each picture rewritten by fillData, appended in tag order on
     * every call and never cleared here.
     */
    private List<String> files = new ArrayList<String>();
    private List<String> records = new ArrayList<String>();
    /**
     * fill data in webview, replacing each picture tag with its online picture url.
     * @param sourcecontent raw webview content
     * @param webView webview
     */
    private void fillData(String sourcecontent, WebView webView, String m_sOnlineFolderPath)
    {
        // The theme text colour is applied first, so the tag search below runs on the themed HTML.
        String html = ThemeChangeLogic.setWebviewTextColor(sourcecontent);

        int nPicIdStart = 0;
        String sPicIdStartTag = "<img src";
        String sPicIdMiddleTag = "\"";
        String sPicIdEndTag = ".jpg\"/>";

        ArrayList<String> listPic = new ArrayList<String>();
        while (true)
        {
            // Each pass finds the next "<img src" at or after nPicIdStart, and the loop ends when
            // none is left.
            nPicIdStart = html.indexOf(sPicIdStartTag,nPicIdStart);
            if (nPicIdStart < 0)
            {
                break;
            }

            int nPicMiddle = html.indexOf(sPicIdMiddleTag,nPicIdStart) + 1;
            // Both searches start from the tag start. An ending that does not close this tag
            // belongs to a later tag, so this tag is skipped.
            int nPicIdEnd = html.indexOf(sPicIdEndTag,nPicIdStart);
            int nTagClose = html.indexOf(">",nPicIdStart);

            // A tag is accepted only when ".jpg\"/>" ends exactly at its first ">". For `<img
            // src="123.jpg"/>` at index 0, the middle is 10, the ending is at 13, 13+7-1=19
            // matches the ">" at 19, and the picture id becomes "123".
            if (nPicMiddle < 0 || nPicIdEnd < 0 || nPicIdEnd + sPicIdEndTag.length() - 1 != nTagClose)
            {
                // Moving one character past a rejected tag keeps the search from finding it again.
                nPicIdStart++;
                continue;
            }
            String strPicId = html.substring(nPicMiddle, nPicIdEnd);
            String strPicIdString = strPicId+".jpg";

            records.add(strPicIdString);
            files.add(Tools.getOnlinePicUrl(m_sOnlineFolderPath, strPicId,false));
            String imghtml="<img src=\""+Tools.getOnlinePicUrl(m_sOnlineFolderPath, strPicId,false)+"\""+" width=100%  "+"onerror=\"this.style.display='none';\"/>";
            // The whole original tag, up to the end of ".jpg\"/>", is replaced by a full-width tag
            // with the online URL and an onerror handler that hides the picture if it fails to
            // load.
            html=html.substring(0, nPicIdStart)+imghtml+html.substring(sPicIdEndTag.length()+nPicIdEnd);
            // Skipping past the inserted tag keeps its own "<img src" from being matched again.
            nPicIdStart+=imghtml.length();


        }
        // The rewritten HTML is loaded as UTF-8 text/html with an empty base URL.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }
}
