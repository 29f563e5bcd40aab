/*
 * Builds the travel-book panel shown on a place's detail screen: a row of category shortcut
 * buttons, up to five popular-destination tiles with images, and a summary list of sections with
 * sub-entries. The three-argument constructor inflates the layout and caches its views in
 * initView. setTravelBookBean then supplies the data once. fillData fills the popular tiles and
 * calls fillSumarryContent to build the summary rows. Clicks reach either the shared onClick
 * switch or per-row listeners, which start activities, open a web view for sub-books, or open the
 * map through jumpToMap.
 */
package com.synoria.views.PoiDetailViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.CommonApplication;
import com.common.jnibean.TravelBookLinkBean;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.R;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.jnibean.TravelSummaryPartBean;
import com.synoria.map.AttractionFragmentActivity;
import com.synoria.map.BoobuzFragmentActivity;
import com.synoria.map.BrandActivity;
import com.synoria.map.CouponFragmentActivity;
import com.synoria.map.EatFragmentActivity;
import com.synoria.map.HotelFragmentActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.NewNearbyFragmentActivity;
import com.synoria.map.PhotoFragmentActivity;
import com.synoria.map.TbWebViewActivity;
import com.synoria.map.TravelBookDetailActivity;
import com.synoria.map.TravelBookListActivity;
import com.synoria.map.TripFragmentActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.Constant;
import com.synoria.utils.Tools;
import com.synoria.views.RoundedImageView.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own click listener, so one onClick switch on the view id serves every button
 * registered in initView and every popular tile registered in fillData.
 */
public class  TravelBookView extends LinearLayout implements View.OnClickListener {

    /**
     * Created in the three-argument constructor and used to inflate both the main layout and each
     * summary row.
     */
    private LayoutInflater mInflater;
    /**
     * viewMorePop and viewMoreSum are the "view more" indicators inside the two title layouts;
     * fillData and fillSumarryContent only ever make them visible.
     */
    private View viewAllAttraction,viewMorePop,viewMoreSum;
    private RoundedImageView pop1,pop2,pop3,pop4,pop5;
    private TextView pop1TextView,pop2TextView,pop3TextView,pop4TextView,pop5TextView;
    private TextView top1TextView,top2TextView,top3TextView,top4TextView,top5TextView;
    /**
     * Container rows holding tiles 4 and 5 and tiles 2 and 3; fillData hides them when the popular
     * array is too short to fill them.
     */
    private View pop4pop5,pop2pop3;
    private LinearLayout sumarryContainer;
    private TravelBookDetailBean travelBookDetailBean;
    private InfoBarItem mInfoItem;
    private MPoint mPoint;
    private Context mContext;
    /**
     * The overview beans are set only when the overview array has exactly four entries. pop1Bean
     * to pop5Bean hold the first five popular destinations and stay null for missing slots.
     */
    TravelBookLinkBean tourismBean,informationBean,historyBean,geoeraphyBean,pop1Bean,pop2Bean,pop3Bean,pop4Bean,pop5Bean;
    /**
     * enContentView is the summary area; fillSumarryContent makes it visible only when there is at
     * least one summary section.
     */
    private View attractionTitleLayout,popularContainer,enContentView;
    /**
     * Latches after the first non-null bean, so the panel is filled at most once per instance.
     */
    private boolean isSetTravelBookBean=false;
    /**
     * Display density truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2; it is passed to
     * Tools.getZipPicByZipPath for each tile.
     */
    private int screenDensity;
    /**
     * Only calls super. It does not set mContext or mInflater and does not call initView, so the
     * view fields stay null; the data and click paths depend on the three-argument constructor.
     */
    public TravelBookView(Context context,AttributeSet attr){
        super(context,attr);
    }

    /**
     * mInfoItem must be non-null, because onClick reads its m_strSimpleName for the title extras.
     * mContext and mInflater are assigned before initView because initView uses both.
     */
    public TravelBookView(Context context, InfoBarItem infoItem, MPoint mPoint) {
        super(context);
        this.mInfoItem = infoItem;
        this.mPoint = mPoint;
        mContext=context;
        mInflater=LayoutInflater.from(mContext);
        screenDensity=(int)(mContext.getResources().getDisplayMetrics().density);
        initView();
    }

    /**
     * Ignores null and every call after the first accepted bean. A null argument does not set the
     * flag, so a later non-null bean is still accepted.
     */
    public void setTravelBookBean(TravelBookDetailBean bookDetailBean){
        if(!isSetTravelBookBean&&bookDetailBean!=null){
            isSetTravelBookBean=true;
            travelBookDetailBean = bookDetailBean;
            fillData();
        }
    }

    /**
     * Fills the tiles in order: choose which container rows to hide, copy up to five beans into
     * pop1Bean to pop5Bean, then fill or blank each tile.
     */
    private void fillData(){
        if(travelBookDetailBean!=null) {
            TravelBookLinkBean[] bookLinkBeans = travelBookDetailBean.m_4OverView;
            // Any other length leaves the four overview fields null rather than guessing
            // positions.
            if (bookLinkBeans != null && bookLinkBeans.length == 4) {
                tourismBean = bookLinkBeans[0];
                informationBean = bookLinkBeans[1];
                historyBean = bookLinkBeans[2];
                geoeraphyBean = bookLinkBeans[3];
            }

            if(travelBookDetailBean.m_5PopularDestinations!=null){
                TravelBookLinkBean[] popularArray = travelBookDetailBean.m_5PopularDestinations;
                // Five or more destinations show the title's "view more" indicator. Anything past
                // the fifth is never shown as a tile.
                if(popularArray.length>=5){
                    viewMorePop.setVisibility(VISIBLE);
                }

                // Row hiding by length: 1 hides both extra rows, 2 or 3 hides only the row for
                // tiles 4 and 5, and 4 or more hides neither. An empty array hides no rows.
                if(popularArray.length>=2&&popularArray.length<=3){
                    pop4pop5.setVisibility(GONE);
                }else if(popularArray.length==1){
                    pop2pop3.setVisibility(GONE);
                    pop4pop5.setVisibility(GONE);
                }

                // The container is made visible only when there is at least one destination. The
                // switch copies indices 0 to 4 and skips higher ones; for a length of 7, pop1Bean
                // to pop5Bean are set and indices 5 and 6 are ignored.
                if(popularArray!=null&&popularArray.length!=0){
                    for(int i=0;i<popularArray.length;i++){
                        popularContainer.setVisibility(VISIBLE);
                        switch (i){
                            case 0:
                                pop1Bean=popularArray[0];
                                break;
                            case 1:
                                pop2Bean=popularArray[1];
                                break;
                            case 2:
                                pop3Bean=popularArray[2];
                                break;
                            case 3:
                                pop4Bean=popularArray[3];
                                break;
                            case 4:
                                pop5Bean=popularArray[4];
                                break;
                        }
                    }
                }

                // The bitmap read from the local zip is shown first. setImageView may then swap in
                // the online image, using that bitmap as its placeholder.
                if(pop1Bean!=null){
                    Bitmap pop1Bitmap= Tools.getZipPicByZipPath(pop1Bean.m_photoId,pop1Bean.m_sZipFullPath,screenDensity);
                    pop1.setImageBitmap(pop1Bitmap);
                    pop1.setOnClickListener(this);
                    pop1TextView.setText(pop1Bean.m_strName);
                    setImageView(pop1Bean.m_sOnlineRelativePath,pop1Bean.m_photoId, pop1,pop1Bitmap);
                }else{
                    pop1TextView.setVisibility(GONE);
                    top1TextView.setVisibility(GONE);
                    pop1.setImageBitmap(null);
                }

                if(pop2Bean!=null){
                    Bitmap pop2Bitmap= Tools.getZipPicByZipPath(pop2Bean.m_photoId,pop2Bean.m_sZipFullPath,screenDensity);
                    pop2.setImageBitmap(pop2Bitmap);
                    pop2.setOnClickListener(this);
                    pop2TextView.setText(pop2Bean.m_strName);
                    setImageView(pop2Bean.m_sOnlineRelativePath,pop2Bean.m_photoId,pop2,pop2Bitmap);
                }else{
                    pop2TextView.setVisibility(GONE);
                    top2TextView.setVisibility(GONE);
                    pop2.setImageBitmap(null);
                }

                if(pop3Bean!=null){
                    Bitmap pop3Bitmap= Tools.getZipPicByZipPath(pop3Bean.m_photoId,pop3Bean.m_sZipFullPath,screenDensity);
                    pop3.setImageBitmap(pop3Bitmap);
                    pop3.setOnClickListener(this);
                    pop3TextView.setText(pop3Bean.m_strName);
                    setImageView(pop3Bean.m_sOnlineRelativePath,pop3Bean.m_photoId,pop3,pop3Bitmap);
                }else{
                    pop3TextView.setVisibility(GONE);
                    top3TextView.setVisibility(GONE);
                    pop3.setImageBitmap(null);
                }

                if(pop4Bean!=null){
                    Bitmap pop4Bitmap= Tools.getZipPicByZipPath(pop4Bean.m_photoId,pop4Bean.m_sZipFullPath,screenDensity);
                    pop4.setImageBitmap(pop4Bitmap);
                    pop4.setOnClickListener(this);
                    pop4TextView.setText(pop4Bean.m_strName);
                    setImageView(pop4Bean.m_sOnlineRelativePath,pop4Bean.m_photoId,pop4,pop4Bitmap);
                }else{
                    pop4TextView.setVisibility(GONE);
                    top4TextView.setVisibility(GONE);
                    pop4.setImageBitmap(null);
                }

                if(pop5Bean!=null){
                    Bitmap pop5Bitmap= Tools.getZipPicByZipPath(pop5Bean.m_photoId,pop5Bean.m_sZipFullPath,screenDensity);
                    pop5.setImageBitmap(pop5Bitmap);
                    pop5.setOnClickListener(this);
                    pop5TextView.setText(pop5Bean.m_strName);
                    setImageView(pop5Bean.m_sOnlineRelativePath,pop5Bean.m_photoId,pop5,pop5Bitmap);
                }else{
                    pop5TextView.setVisibility(GONE);
                    top5TextView.setVisibility(GONE);
                    pop5.setImageBitmap(null);
                }
            }

            // The summary is built whether or not there are popular destinations.
            fillSumarryContent();
        }
    }

    /**
     * Loads the online picture into imageView through Glide, but only when a relative path is
     * given and photoId is non-zero. Otherwise the image already set by the caller stays in place.
     */
    public void setImageView(String fileurl,final long photoId, final RoundedImageView imageView,
                             final Bitmap bitmap){
        if(!TextUtils.isEmpty(fileurl)&&photoId!=0){
            // photoId is passed as its decimal string, so 1234 becomes "1234".
            String url = Tools.getOnlinePicUrl(fileurl,photoId+"",false);
            try {
                // When a local bitmap exists, it serves as both placeholder and error image, so a
                // failed download still shows the local picture.
                if(bitmap!=null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    // Any exception from the Glide call is caught and ignored, which leaves the
                    // caller's bitmap on screen.
                    Glide.with(mContext).load(url).placeholder(drawable).error(drawable).into(imageView);
                }else{
                    Glide.with(mContext).load(url).into(imageView);
                }
            } catch (Exception e) {

            }
        }
    }
    /**
     * Inflates the layout, adds it to this LinearLayout and caches every view that fillData,
     * fillSumarryContent and onClick touch. It must run before setTravelBookBean.
     */
    private void initView(){
        // With a null root, the inflated view gets this layout's default LayoutParams when added,
        // not the root params from the XML.
        View travelLayout =  mInflater.inflate(R.layout.travelbook_view,null);
        addView(travelLayout);
        viewAllAttraction = travelLayout.findViewById(R.id.view_all_attraction);
        viewAllAttraction.setOnClickListener(this);
        attractionTitleLayout=travelLayout.findViewById(R.id.attraction_title_layout);
        // Both title layouts contain views with the ids title_text and view_more, so each lookup
        // is scoped to its own title layout to get the right copy.
        TextView popTitle = (TextView)attractionTitleLayout.findViewById(R.id.title_text);
        popTitle.setText(mContext.getString(com.dorlanor.R.string.sPopularDestinations));
        viewMorePop=attractionTitleLayout.findViewById(R.id.view_more);
        attractionTitleLayout.setOnClickListener(this);

        View sumTitleLayout = travelLayout.findViewById(R.id.sumarry_title_layout);
        TextView sumTitle = (TextView)sumTitleLayout.findViewById(R.id.title_text);
        sumTitle.setText(mContext.getString(com.dorlanor.R.string.sSummary));
        viewMoreSum = sumTitleLayout.findViewById(R.id.view_more);

        // Each id registered here needs a matching case in onClick. The ids come from two
        // different R classes, and the case labels must use the same ones.
        travelLayout.findViewById(com.dorlanor.R.id.hotel_btn).setOnClickListener(this);
        travelLayout.findViewById(com.dorlanor.R.id.restaurant_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.attraction_btn).setOnClickListener(this);
        travelLayout.findViewById(com.dorlanor.R.id.shopping_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.tours_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.photo_btn).setOnClickListener(this);
        travelLayout.findViewById(com.dorlanor.R.id.boobuz_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.supermarket_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.atm_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.fast_food_btn).setOnClickListener(this);
        travelLayout.findViewById(R.id.sumarry_title_layout).setOnClickListener(this);
        travelLayout.findViewById(R.id.show_all_travelbook).setOnClickListener(this);

        pop1TextView = (TextView)travelLayout.findViewById(R.id.pop1_text);
        pop2TextView = (TextView)travelLayout.findViewById(R.id.pop2_text);
        pop3TextView = (TextView)travelLayout.findViewById(R.id.pop3_text);
        pop4TextView = (TextView)travelLayout.findViewById(R.id.pop4_text);
        pop5TextView = (TextView)travelLayout.findViewById(R.id.pop5_text);

        pop1 = (RoundedImageView)travelLayout.findViewById(R.id.popular1);
        pop2 = (RoundedImageView)travelLayout.findViewById(R.id.popular2);
        pop3 = (RoundedImageView)travelLayout.findViewById(R.id.popular3);
        pop4 = (RoundedImageView)travelLayout.findViewById(R.id.popular4);
        pop5 = (RoundedImageView)travelLayout.findViewById(R.id.popular5);

        top1TextView = (TextView)travelLayout.findViewById(R.id.trip_pop_top1);
        top2TextView = (TextView)travelLayout.findViewById(R.id.trip_pop_top2);
        top3TextView = (TextView)travelLayout.findViewById(R.id.trip_pop_top3);
        top4TextView = (TextView)travelLayout.findViewById(R.id.trip_pop_top4);
        top5TextView = (TextView)travelLayout.findViewById(R.id.trip_pop_top5);

        pop4pop5 = travelLayout.findViewById(R.id.pop4_pop5);
        pop2pop3 = travelLayout.findViewById(R.id.pop2_pop3);

        enContentView = travelLayout.findViewById(R.id.travel_book_content_cn);

        sumarryContainer = (LinearLayout)travelLayout.findViewById(R.id.sumarry_container);

        popularContainer = travelLayout.findViewById(R.id.popular_container);
    }

    /**
     * Reads travelBookDetailBean directly, so it must be called only after that field is set. It
     * appends rows to sumarryContainer without removing existing ones, and relies on
     * setTravelBookBean running fillData once.
     */
    public void fillSumarryContent(){
        TravelSummaryPartBean[] summaryPartBeanArray = travelBookDetailBean.m_Summary;
        if(summaryPartBeanArray==null||summaryPartBeanArray.length==0){
            return;
        }
        // count is the running number of lines, index is how many sections to show, and showMore
        // records whether the 20-line budget was reached.
        int count=0;
        int index=0;
        boolean showMore=false;
        // Show sections until about 20 lines (titles plus sub-entries) are reached
        for(int i=0;i<summaryPartBeanArray.length;i++){
           // Each section costs one line for its title plus one per sub-entry. With sub-entry
           // counts 3, 5, 4 and 6, count runs 4, 10, 15, 22, so it stops at i = 3 with index 4;
           // the section that crosses the budget is still shown.
           count+=1+summaryPartBeanArray[i].m_2ndSummaries.length;
            if(count>=20){
                showMore=true;
                index=i+1;
                break;
            }
        }

        // "View more" appears only if sections remain after index. If exactly the last section
        // crosses 20, all sections are shown and the indicator stays hidden.
        if(index<summaryPartBeanArray.length&&showMore){
            viewMoreSum.setVisibility(VISIBLE);
        }
        // If the budget is never reached, every section is shown.
        if(showMore==false){
            index=summaryPartBeanArray.length;
        }
        enContentView.setVisibility(VISIBLE);
        for(int i=0;i<index;i++){
            // One inflated row per section, holding a title and a container for its sub-entries.
            View view = mInflater.inflate(R.layout.travel_book_sumarry_item_layout,null);
            final TravelSummaryPartBean travelSummaryPartBean = summaryPartBeanArray[i];
            TextView summaryTitle = (TextView)view.findViewById(R.id.sumarry_title);
            summaryTitle.setText(travelSummaryPartBean.m_1stSummary.m_strName);
            LinearLayout contentContainer = (LinearLayout) view.findViewById(R.id.sumarry_content_container);
            for(int j=0;j<travelSummaryPartBean.m_2ndSummaries.length;j++){
                View sumarryTvView = mInflater.inflate(R.layout.travel_book_sumarry_textview,null);
                TextView sumarryText = (TextView)sumarryTvView.findViewById(R.id.sumarry_text);
                // Keeps each sub-entry on one line, matching how the budget above counts it.
                sumarryText.setSingleLine(true);
                final TravelBookLinkBean m_2ndSummary = travelSummaryPartBean.m_2ndSummaries[j];
                sumarryText.setText("- "+m_2ndSummary.m_strName);
                contentContainer.addView(sumarryTvView);
                // The captured final m_2ndSummary ties each listener to its own entry.
                sumarryTvView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Routing by flags: a sub-book that is not global opens the web view, a
                        // non-sub-book opens the map by item id, and a global sub-book is
                        // converted to an InfoBarItem. The title listener below repeats the same
                        // three branches, so a change to one must be made in both.
                        if(m_2ndSummary.m_bSubBook&&!m_2ndSummary.m_bSubGlobalBook){
                            jumpToWebView(m_2ndSummary);
                        }else if(!m_2ndSummary.m_bSubBook){
                            jumpToMap(m_2ndSummary.m_nItemId);
                        }else if(m_2ndSummary.m_bSubBook&&m_2ndSummary.m_bSubGlobalBook){
                            InfoBarItem infoBarItem= PoiLogic.getInstance().travelBook2InfoBarItem(m_2ndSummary);
                            List<InfoBarItem> infoList = new LinkedList<InfoBarItem>();
                            infoList.add(infoBarItem);
                            // The context is cast to Activity, so this row needs an Activity
                            // context. The list holds only the clicked item.
                            SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity)mContext,infoList, infoBarItem, 1, 0);
                        }
                    }
                });
            }
            // The section title routes its own m_1stSummary with the same rules as the
            // sub-entries.
            summaryTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TravelBookLinkBean m_1stSummary = travelSummaryPartBean.m_1stSummary;
                    if(m_1stSummary.m_bSubBook&&!m_1stSummary.m_bSubGlobalBook){
                        jumpToWebView(m_1stSummary);
                    }else if(!m_1stSummary.m_bSubBook){
                        jumpToMap(m_1stSummary.m_nItemId);
                    }else if(m_1stSummary.m_bSubBook&&m_1stSummary.m_bSubGlobalBook){
                        InfoBarItem infoBarItem= PoiLogic.getInstance().travelBook2InfoBarItem(m_1stSummary);
                        List<InfoBarItem> infoList = new LinkedList<InfoBarItem>();
                        infoList.add(infoBarItem);
                        SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity)mContext,infoList, infoBarItem, 1, 0);
                    }
                }
            });
            sumarryContainer.addView(view);
        }
    }

    /**
     * Shortcut cases that take a package id build their intent but start it only when
     * travelBookDetailBean is set. Buttons are therefore inert until setTravelBookBean has
     * supplied a bean.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        switch(id){
            case com.dorlanor.R.id.hotel_btn:
                intent = new Intent(mContext,HotelFragmentActivity.class);
                if(travelBookDetailBean!=null){
                    intent.putExtra("packageId",travelBookDetailBean.m_nPackageId);
                    mContext.startActivity(intent);
                }
                break;
            case com.dorlanor.R.id.restaurant_btn:
                intent = new Intent(mContext, EatFragmentActivity.class);
                if(travelBookDetailBean!=null){
                    intent.putExtra("packageId",travelBookDetailBean.m_nPackageId);
                    mContext.startActivity(intent);
                }
                break;
            case com.dorlanor.R.id.shopping_btn:
                intent = new Intent(mContext, CouponFragmentActivity.class);
                if(travelBookDetailBean!=null){
                    intent.putExtra("packageId",travelBookDetailBean.m_nPackageId);
                    mContext.startActivity(intent);
                }
                break;
            case com.dorlanor.R.id.boobuz_btn:
                mContext.startActivity(new Intent(mContext, BoobuzFragmentActivity.class));
                break;
            // Both ids open the full detail activity and pass the whole bean. There is no null
            // check here, so travelBookDetailBean may be null, and mInfoItem must be non-null.
            case R.id.sumarry_title_layout:
            case R.id.show_all_travelbook:
                intent = new Intent();
                intent.setClass(mContext,TravelBookDetailActivity.class);
                intent.putExtra("title",mInfoItem.m_strSimpleName);
                intent.putExtra("travelBookBean",travelBookDetailBean);
                intent.putExtra("infoBarItem",mInfoItem);
                mContext.startActivity(intent);
                break;
            case R.id.attraction_btn:
                intent = new Intent(mContext, AttractionFragmentActivity.class);
                if(travelBookDetailBean!=null){
                    intent.putExtra("packageId",travelBookDetailBean.m_nPackageId);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.tours_btn:
                mContext.startActivity(new Intent(mContext, TripFragmentActivity.class));
                break;
            case R.id.photo_btn:
                // Starts the photo activity with a fixed selectPage extra; no package id is
                // needed.
                Intent photoIntent=new Intent(mContext,PhotoFragmentActivity.class);
                photoIntent.putExtra("selectPage",3);
                mContext.startActivity(photoIntent);
                break;
            case R.id.fast_food_btn:
                Intent fastFoodIt=new Intent(mContext,NewNearbyFragmentActivity.class);
                fastFoodIt.putExtra("category",3003);
                fastFoodIt.putExtra("subType",58);
                mContext.startActivity(fastFoodIt);
                break;
            case R.id.supermarket_btn:
                // The title extra carries a string resource id as an int, not resolved text. The
                // receiving activity must look it up.
                Intent it = new Intent(mContext,com.synoria.map.BrandActivity.class);
                it.putExtra("title", com.dorlanor.R.string.sShopping);
                it.putExtra("position",1);
                it.putExtra("poiTypes", Constant.SUPERMARKET_POI_TYPE);
                mContext.startActivity(it);
                break;
            case R.id.atm_btn:
                Intent itatm=new Intent(mContext,NewNearbyFragmentActivity.class);
                itatm.putExtra("category", 3007);
                itatm.putExtra("subType", 41);
                mContext.startActivity(itatm);
                break;
            case R.id.attraction_title_layout:
            case R.id.view_all_attraction:
                // Extra keys are matched as exact strings by the receiving activity. This intent's
                // key differs in spelling from the one used for the detail activity above.
                Intent jump2travelBook = new Intent(mContext,TravelBookListActivity.class);
                jump2travelBook.putExtra("travelBookbean",travelBookDetailBean);
                jump2travelBook.putExtra("title",mInfoItem.m_strSimpleName);
                mContext.startActivity(jump2travelBook);
                break;
            // Safe to read the bean here because fillData sets this tile's listener only when the
            // bean is non-null.
            case R.id.popular1:
                jumpToMap(pop1Bean.m_nItemId);
                break;
            case R.id.popular2:
                jumpToMap(pop2Bean.m_nItemId);
                break;
            case R.id.popular3:
                jumpToMap(pop3Bean.m_nItemId);
                break;
            case R.id.popular4:
                jumpToMap(pop4Bean.m_nItemId);
                break;
            case R.id.popular5:
                jumpToMap(pop5Bean.m_nItemId);
                break;
        }
    }

    /**
     * Combines the clicked link's id, name, package and HTML position with the parent book's zip
     * path and online folder. travelBookDetailBean must therefore be set.
     */
    public void jumpToWebView(TravelBookLinkBean travelBookLinkBean){
        Intent intent = new Intent(mContext,TbWebViewActivity.class);
        intent.putExtra("travelBookId",travelBookLinkBean.m_nItemId);
        intent.putExtra("title",travelBookLinkBean.m_strName);
        intent.putExtra("packageId",travelBookLinkBean.m_nPackageId);
        intent.putExtra("zipFullPath",travelBookDetailBean.m_sZipFullPath);
        intent.putExtra("onlinefolderPath",travelBookDetailBean.m_sOnlineRelativePath);
        intent.putExtra("htmlPos",travelBookLinkBean.m_strHTMLPos);
        mContext.startActivity(intent);
    }



    /**
     * Does the lookup and launch later on CommonApplication.zorroHandler instead of inside the
     * click. poiId is final because the Runnable captures it.
     */
    private void jumpToMap(final long poiId){
        CommonApplication.zorroHandler.post(new Runnable() {

            @Override
            public void run() {

                // When a map activity already exists, it is cleared through ActivityUtils before a
                // new MapActivity is started.
                if(ActivityUtils.isExist2Map())
                {
                    ActivityUtils.clearMap2Map();
                }
                List<InfoBarItem> infoBarItemList = new ArrayList<>();
                // Looks up the place by id and converts it to a single InfoBarItem, passing an
                // empty string as the second argument.
                TripPoiInfoBean poiInfo=CTopWnd.GetTourPoiDescById(poiId);
                InfoBarItem infoItem=PoiLogic.getInstance().tripPoiInfo2InfoBar(poiInfo, "");
                infoBarItemList.add(infoItem);
                // Opens the map with action "search_result", the item, the one-element list cast
                // to Serializable, and mode and poiHighLight both set to 1.
                Intent it=new Intent(mContext, MapActivity.class);
                it.setAction("search_result");
                it.putExtra("InfoBarItem", infoItem);
                it.putExtra("InfoBarList", (Serializable)infoBarItemList);
                it.putExtra("mode", 1);
                it.putExtra("poiHighLight", 1);
                mContext.startActivity(it);
            }
        });
    }
}
