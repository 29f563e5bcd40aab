/*
 * Shows a list of MainPageCommonBean rows in a RecyclerView. onCreateViewHolder turns each row's
 * type into a layout and holder, with travel books and hotels sharing one layout and holder class.
 * onBindViewHolder sends each position to that holder's fill method. Taps on the image, info area,
 * gift area and footer are passed to the MainPageClickBack with a view id and a position. The top
 * row embeds the BookingTripTopView set through setBookingTopView, so it must be set before that
 * row's holder is created.
 */
package com.common.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.beans.MainPageCommonBean;
import com.common.callback.MainPageClickBack;
import com.common.utils.CommonConstant;
import com.common.utils.CommonUtils;
import com.common.utils.R;
import com.common.utils.tools.CommonTools;
import com.common.utils.tools.CommonUnitConvert;
import com.common.utils.tools.Tools;
import com.common.views.BookingTripTopView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.List;

/**
 * The row layout is chosen by the bean's getType(); the bottom row is the "more" footer.
 */
public class BookingTripRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Stored as given and read on every bind and count, so changes the caller makes to the list
     * show up on the next layout pass.
     */
    private List<MainPageCommonBean> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private MainPageClickBack clickBack;
    private BookingTripTopView topView;

    public BookingTripRecyclerAdapter(List<MainPageCommonBean> list, Context context){
        this.mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    /**
     * Only read in TopViewHolder's constructor, so setting it after the top holder exists does not
     * change that holder. A view can have one parent, so addView throws IllegalStateException if a
     * second top holder tries to take a view that is already attached.
     */
    public void setBookingTopView(BookingTripTopView top){
        this.topView = top;
    }
    /**
     * May stay null; every click handler checks for null and then does nothing.
     */
    public void setClickBack(MainPageClickBack back){
        this.clickBack = back;
    }
    /**
     * The bean's type must be one of the MAIN_PAGE_COMMON_TYPE_* values that onCreateViewHolder
     * handles. RecyclerView also uses this value to pick which recycled holders it may reuse.
     */
    @Override
    public int getItemViewType(int position) {
        MainPageCommonBean mainPageCommonBeanList = mList.get(position);
        return mainPageCommonBeanList.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;
        // Any type not listed below yields a null holder.
        switch (viewType) {
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_TOP:
                view =  new TopViewHolder(mInflater.inflate(R.layout.item_common_top, parent, false));
                break;
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_TITLE:
                view =  new TitleViewHolder(mInflater.inflate(R.layout.item_common_title, parent, false));
                break;
            // Both types share a layout, but holders are still recycled per type. A hotel holder
            // is therefore only rebound with fillHotel, and a travel-book holder only with
            // fillTravelBook.
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_TRAVELBOOK:
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_HOTEL:
                view =  new TravelBookViewHolder(mInflater.inflate(R.layout.item_list_general_common, parent, false));
                break;
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_BOTTOM:
                view =  new BottomViewHolder(mInflater.inflate(R.layout.item_common_bottom, parent, false));
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Reads the type from the current list again. It matches the holder's type as long as the
        // list has not changed since the holder was created.
        int type = getItemViewType(position);
        switch (type){
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_TOP:
                TopViewHolder view1 = (TopViewHolder) holder;
                view1.fillPhotoView();
                break;
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_TITLE:
                TitleViewHolder view2 = (TitleViewHolder) holder;
                view2.fillTitleView(mList.get(position));
                break;
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_TRAVELBOOK:
                TravelBookViewHolder view3 = (TravelBookViewHolder) holder;
                view3.fillTravelBook(mList.get(position),position);
                break;
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_HOTEL:
                TravelBookViewHolder view4 = (TravelBookViewHolder) holder;
                view4.fillHotel(mList.get(position),position);
                break;
            case CommonConstant.MAIN_PAGE_COMMON_TYPE_BOTTOM:
                BottomViewHolder view5 = (BottomViewHolder) holder;
                view5.initView(position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * The top view is added to the container once, when the holder is created. fillPhotoView does
     * nothing, so rebinding leaves the embedded view as it is.
     */
    public class TopViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout container;
        public TopViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            if (topView!=null) container.addView(topView);
        }
        public void fillPhotoView(){

        }
    }
    public class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView image;
        public TitleViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_title);
            title = itemView.findViewById(R.id.common_title);
        }
        /**
         * A subType of IS_TRIP gets the travel-book icon; any other value gets the hotel icon.
         */
        public void fillTitleView(MainPageCommonBean tripBean){
            if (tripBean.getSubType()== MainPageCommonBean.IS_TRIP){
                image.setImageResource(R.drawable.icon_main_travel_book);
            }else {
                image.setImageResource(R.drawable.icon_main_hotel);
            }
            title.setText(tripBean.getTitleName());
        }
    }
    public class BottomViewHolder extends RecyclerView.ViewHolder{
        public TextView getMoreTv;
        public BottomViewHolder(View itemView) {
            super(itemView);
            getMoreTv = itemView.findViewById(R.id.tv_bottom_more);
            // This empty listener is replaced by initView on every bind.
            getMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        /**
         * The footer text is the bean's title name. The position is captured at bind time, so a
         * click reports the index the row had when it was last bound.
         */
        public void initView(final int position){
            getMoreTv.setText(mList.get(position).getTitleName());
            getMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is only passed on when the footer text differs from the localized
                    // sNoData string, so a "no data" footer does nothing when tapped.
                    if (!mList.get(position).getTitleName().equals(mContext.getString(R.string.sNoData)))
                    if (clickBack!=null) clickBack.clickBack(R.id.tv_bottom_more,position);
                }
            });
        }
    }

    public class TravelBookViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView onLineHotelImg;
        View infoView;
        TextView titleView, priceView, contentDescView,
                distanceView,timeView,avisTextView,readNumber,likeNumber,coupTextView,giftTv;
        RatingBar scoreRating;
        ImageView netImageView;
        View starLayout;
        ImageView starView;
        TextView couText;
        View ll_ticket_info;
        View readLayout;
        View likeLayout;
        /** 还剩几间房 */
        TextView roomRemainTv;
        /** 酒店优惠百分比布局 */
        View hotelCouponLayout;
        /** 优惠百分比 */
        TextView hotelCouponTv;
        /** base价格 */
        TextView hotelBasePriceTv;


        TextView openTv;
        TextView closeTv;
        /** 礼金 */
        View giftLL;

        /**
         * The ids for percentage, book_trip_info and textview_boobuz_gift are each looked up
         * twice, so couText and coupTextView, infoView and ll_ticket_info, and the two giftTv
         * lookups point to the same views. The price is shown and the time is hidden here once, at
         * creation, not on each bind.
         */
        public TravelBookViewHolder(View itemView) {
            super(itemView);
            onLineHotelImg = itemView.findViewById(R.id.book_trip_image);
            infoView = itemView.findViewById(R.id.book_trip_info);
            ll_ticket_info = itemView.findViewById(R.id.book_trip_info);
            titleView = itemView.findViewById(R.id.textview_title);
            priceView = itemView.findViewById(R.id.price);
            priceView.setVisibility(View.VISIBLE);
            contentDescView = itemView.findViewById(R.id.textview_content);
            distanceView = itemView.findViewById(R.id.textview_distance);
            scoreRating = itemView.findViewById(R.id.footprint_rating);
            timeView = itemView.findViewById(R.id.textview_time);
            timeView.setVisibility(View.GONE);
            avisTextView = itemView.findViewById(R.id.textview_avis);
            readNumber = itemView.findViewById(R.id.textview_read);
            likeNumber = itemView.findViewById(R.id.textview_like);
            coupTextView = itemView.findViewById(R.id.percentage);
            distanceView.setVisibility(View.VISIBLE);
            /** 礼金 */
            giftTv = itemView.findViewById(R.id.textview_boobuz_gift);
            netImageView = itemView.findViewById(R.id.img_net);
            starLayout = itemView.findViewById(R.id.layout_star);
            starView = itemView.findViewById(R.id.imageview_star);
            couText = itemView.findViewById(R.id.percentage);
            readLayout = itemView.findViewById(R.id.layout_read);
            likeLayout = itemView.findViewById(R.id.layout_like);
            //酒店新加属性
            roomRemainTv = itemView.findViewById(R.id.textview_room_remain);
            hotelCouponLayout = itemView.findViewById(R.id.layout_hotel_coupon);
            hotelCouponTv = itemView.findViewById(R.id.coupon_text);
            hotelBasePriceTv = itemView.findViewById(R.id.textview_original_price);
            openTv = itemView.findViewById(R.id.textview_open);
            closeTv = itemView.findViewById(R.id.textview_close);
            giftTv = itemView.findViewById(R.id.textview_boobuz_gift);
            giftLL = itemView.findViewById(R.id.ll_boobuz_gift);
        }
        /**
         * Fills the counts, rating and read/like rows first. It then fills the price area from
         * hotelSummary, or shows "no vacancy", or hides the price. After that it loads the online
         * photo and overwrites the description and distance, whatever branch ran. Last, it sets
         * the star badge and the click handlers.
         */
        private void fillHotel(final MainPageCommonBean bean,final int position){
            titleView.setText(bean.m_strTitle);
            likeNumber.setText(""+bean.m_nLikeNumber);
            readNumber.setText(""+bean.m_nReadNumber);
            avisTextView.setText(bean.m_nReviewNumber+mContext.getString(R.string.sAvis));
            // A rank of 0 counts as no rank and shows a full 5 stars.
            if(bean.m_fRank != 0){
                scoreRating.setRating(bean.m_fRank);
            }else {
                scoreRating.setRating(5);
            }
            // The read and like rows are hidden when their count is 0.
            if (bean.m_nReadNumber != 0){
                readLayout.setVisibility(View.VISIBLE);
            }else {
                readLayout.setVisibility(View.GONE);
            }
            if (bean.m_nLikeNumber!=0){
                likeLayout.setVisibility(View.VISIBLE);
            }else {
                likeLayout.setVisibility(View.GONE);
            }

            // Three price states: an online summary gives a live price, bNoVacancy shows the "no
            // vacancy" text, and anything else hides the price.
            if(bean.hotelSummary != null) {
                contentDescView.setText(bean.m_strSummary);  //展示的是summary，不是name
                onLineHotelImg.setVisibility(View.VISIBLE);
                distanceView.setText(bean.distanceStr);
                ImageLoader.loadImage(onLineHotelImg, CommonUtils.getExpediaPicUrl(bean.hotelSummary.getThumbNailUrl(), true));
                // 展示酒店价格
                priceView.setVisibility(View.VISIBLE);
                // Price, remaining rooms, discount and gift are only filled when a low rate
                // exists.
                if (bean.hotelSummary.getLowRate() != null) {
                    // Any exception stops the rest of this block with no message, and
                    // m_bHasExpediaPrice then stays as it was.
                    try {
                        float giftPrice = bean.hotelSummary.getGrossProfitOnline();
                        float displayPrice = bean.hotelSummary.getDisplayPrice();
                        Tools.setPrice(mContext, priceView,displayPrice,
                                 CommonUnitConvert.getCurrencyByStr(bean.hotelSummary.getCurrencyCode()) ,
                                true,  false, true);

                        int rooms = bean.hotelSummary.getCurrentAlloment();
                        // The remaining-rooms hint is shown only for 1 to 4 rooms. One room uses
                        // the singular string; 3 rooms fills 3 into sRoomRemain.
                        if (rooms != 0 && rooms < 5) {
                            roomRemainTv.setVisibility(View.VISIBLE);
                            if (rooms == 1) {
                                roomRemainTv.setText(R.string.s1RoomRemain);
                            } else {
                                roomRemainTv.setText(String.format(mContext.getString(R.string.sRoomRemain), rooms));
                            }
                        }
                        /** 设置优惠百分比;100折，就是原价 */
                        float basePrice = bean.hotelSummary.getBasePrice();
                        int coupon = bean.hotelSummary.getCoupon();
                        /** 不优惠 */
                        if (coupon == 100) {
                            hotelCouponLayout.setVisibility(View.GONE);
                        } else {
                            hotelBasePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线；
                            hotelCouponLayout.setVisibility(View.VISIBLE);
                            // The label is the percentage taken off. For example, a coupon of 85
                            // shows "-15%" next to the struck-through base price.
                            hotelCouponTv.setText("-" + (100 - coupon)+"%");
                            Tools.setPrice(mContext, hotelBasePriceTv,basePrice,
                                    CommonUnitConvert.getCurrencyByStr(bean.hotelSummary.getCurrencyCode()) ,
                                    false,  false, true);
                        }

                        /** 展示礼金 */
                        if (giftPrice != 0){
                            // A nonzero gift shows its amount with the currency unit and cuts the
                            // description to one line. A zero gift hides both the gift row and the
                            // rooms hint.
                            String gift = CommonUnitConvert.getShowPriceWithUnit(giftPrice,
                                    CommonUnitConvert.getCurrencyByStr(bean.hotelSummary.getCurrencyCode()) ,false, true);
                            giftTv.setText(String.format(mContext.getString(R.string.sBoobuzGift),gift));
                            giftLL.setVisibility(View.VISIBLE);
                            contentDescView.setMaxLines(1);
                        } else {
                            giftLL.setVisibility(View.GONE);
                            roomRemainTv.setVisibility(View.GONE);
                        }

                        // The displayed price is written back to the bean, so later code that
                        // reads this bean sees the price that was shown.
                        bean.m_fExpediaPrice = displayPrice;
                        bean.m_bHasExpediaPrice = true;
                    } catch (Exception e) {
                    }
                }
            } else if (bean.bNoVacancy){
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(R.string.sNoVacancy);
            } else {
                priceView.setVisibility(View.GONE);
            }
            // The image is always made visible. It is reloaded from the online path below when one
            // exists, which replaces the thumbnail loaded above.
            onLineHotelImg.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.m_sOnlineRelativePath)) {
                // Drops the path's last character and appends "s/". For example, "pic/hotel/"
                // becomes "pic/hotels/".
                String path = bean.m_sOnlineRelativePath.substring(0, bean.m_sOnlineRelativePath.length() - 1) + "s/";
                String url = CommonTools.getOnlinePicUrl(path, bean.m_lPicId + "", false);
                ImageLoader.loadImage(onLineHotelImg,url);
            }

            // Overwrites the description set above with the summary, with CRLF pairs turned into
            // spaces. m_strSummary must not be null here.
            String showString = bean.m_strSummary.replace("\r\n", " ");
            contentDescView.setText(showString);
            distanceView.setText(bean.distanceStr);

            if (bean.m_bHasStarCuisine) {
                starLayout.setVisibility(View.VISIBLE);
                // Counts outside 1 to 5 fall back to 5. The drawable is looked up by name, so a
                // count of 3 loads "icon_star3_night".
                int startNum = 5;
                if (bean.m_nStarCuisine >= 1 && bean.m_nStarCuisine <= 5) {
                    startNum = bean.m_nStarCuisine;
                }
                starView.setImageResource(mContext.getResources().getIdentifier("icon_star"+startNum+"_night",
                        "drawable", mContext.getPackageName()));
            } else {
                starLayout.setVisibility(View.GONE);
            }

            onLineHotelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBack!=null) clickBack.clickBack(R.id.book_trip_image,position);
                }
            });
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBack!=null) clickBack.clickBack(R.id.book_trip_info,position);
                }
            });
            // The gift area reports its own id with a fixed position of 0.
            giftLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBack!=null) clickBack.clickBack(R.id.ll_boobuz_gift,0);

                }
            });
        }
        /**
         * Unlike fillHotel, this uses the bean's image URL with a placeholder, always hides the
         * star badge, and sets the rank as it is with no default for 0.
         */
        private void fillTravelBook(final MainPageCommonBean bean,final int position){
            ImageLoader.loadImage(onLineHotelImg, bean.getImgUrl(),R.drawable.poiphoto_100);

            starLayout.setVisibility(View.GONE);
            titleView.setText(bean.m_strTitle);
            avisTextView.setText(bean.m_nReviewNumber+mContext.getString(R.string.sAvis));
            readNumber.setText(""+bean.m_nReadNumber);
            likeNumber.setText(""+bean.m_nLikeNumber);
            scoreRating.setRating(bean.m_fRank);
            contentDescView.setText(bean.m_strSummary);
            distanceView.setText(bean.getDistanceStr());
            coupTextView.setVisibility(View.VISIBLE);
            // The discount label follows the same rule as for hotels: 100 hides it, and 70 shows
            // "-30%".
            if(bean.m_nCoupon == 100){
                coupTextView.setVisibility(View.GONE);
            }else{
                coupTextView.setVisibility(View.VISIBLE);
                coupTextView.setText("-"+ (100 - bean.m_nCoupon)+"%");
            }
            onLineHotelImg.setVisibility(View.VISIBLE);
            netImageView.setVisibility(View.GONE);
            // The hidden net image forwards a tap to the photo, so both report book_trip_image
            // with the same position.
            netImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLineHotelImg.performClick();
                }
            });
            onLineHotelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBack!=null) clickBack.clickBack(R.id.book_trip_image,position);
                }
            });
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickBack!=null) clickBack.clickBack(R.id.book_trip_info,position);
                }
            });
        }
    }
}
