/*
 * Feeds a RecyclerView from a list of MainPageCommonBean items, where each item's getType() picks
 * the row layout and holder: 1 a top photo header, 2 a section title, 3 and 4 a trip or hotel card
 * sharing one layout, and 5 a footer with a more link. onCreateViewHolder and onBindViewHolder
 * switch on the same type codes, so the cast made while binding matches the holder created for
 * that type. Clicks on the card, its images and the footer are passed on with a view id and the
 * adapter position to the MainPageClickBack set through setClickBack. The top holder stores its
 * photo view in the adapter so getTopPhotoView can return it once that row exists.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.callback.MainPageClickBack;
import com.common.views.BookingTripTopView;
import com.synoria.booking.R;
import com.synoria.map.Utils;
import com.synoria.map.bean.MainPageCommonBean;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BookingTripRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	/**
	 * Backing list supplied by the caller; the row count and every row type are read straight from
	 * it.
	 */
	private List<MainPageCommonBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Set when a type-1 holder is constructed, so it is null until the top row has been created,
	 * and a later top holder replaces it.
	 */
	private BookingTripTopView topView;
	private BitmapUtils bitmapUtils;
	private MainPageClickBack clickBack;
	
	public BookingTripRecyclerAdapter(List<MainPageCommonBean> mList,Context mContext){
		this.mList = mList;
		this.mContext = mContext;
	    mInflater = LayoutInflater.from(mContext);
	    // The image loader is configured once here and shared by every card binding; the field is
	    // still null when passed in, and the returned instance is kept.
	    bitmapUtils = Utils.configBitmapUtil(mContext, bitmapUtils, true,Tools.getPhotoPath(mContext));
	}
	
	/**
	 * The listener may stay null; each click handler checks for null before calling it.
	 */
	public void setClickBack(MainPageClickBack clickBack){
		this.clickBack = clickBack;
	}
	
	public BookingTripTopView getTopPhotoView() {
		return topView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The bean's own type code is used directly as the RecyclerView view type, and only codes
		// 1 to 5 get a holder in onCreateViewHolder.
		MainPageCommonBean bookingTripBean = mList.get(position);
		return bookingTripBean.getType();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // view types: 1 top, 2 title, 3 trip, 4 hotel, 5 bottom
        switch (i) {
        case 1 :
        	View topView = mInflater.inflate(R.layout.item_common_top, viewGroup, false);
            viewHolder = new TopViewHolder(topView);
            
			break;
        case 2 :
        	View titleView = mInflater.inflate(R.layout.item_common_title, viewGroup, false);
        	TitleViewHolder titleViewHolder = new TitleViewHolder(titleView);
        	viewHolder  = titleViewHolder;
        	
			break;
			
        case 3 :
        // Trip (3) and hotel (4) rows share one layout and holder class; binding tells them apart
        // with the isHotel flag.
        case 4 :	
        	View travelBookView = mInflater.inflate(R.layout.item_list_general_common, viewGroup, false);
        	TravelBookViewHolder travelBookHolder = new TravelBookViewHolder(travelBookView);
        	viewHolder  = travelBookHolder;
        	
			break;
        case 5 :
        	View bottomView = mInflater.inflate(R.layout.item_common_bottom, viewGroup, false);
        	BottomViewHolder bottomViewHolder = new BottomViewHolder(bottomView);
        	viewHolder  = bottomViewHolder;
			break;
		default:
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Reads the item's type again to choose the holder class to cast to; for the same position
		// it matches the type RecyclerView used to create the holder.
		int type = getItemViewType(i);
        switch (type) {
        case 1:
            final TopViewHolder photoHolder = (TopViewHolder) viewHolder;
            photoHolder.fillPhotoView();
            break;
        case 2:
            final TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            titleViewHolder.fillTitleView(mList.get(i));
            break;
        case 3 :
        	final TravelBookViewHolder travelBookViewHolder = (TravelBookViewHolder) viewHolder;
        	travelBookViewHolder.fillTravelBook(mList.get(i), i,false);
        	
        	break;
        case 4 :	
        	final TravelBookViewHolder hotelViewHolder = (TravelBookViewHolder) viewHolder;
        	hotelViewHolder.fillTravelBook(mList.get(i), i,true);
        	
			break;
        case 5 :
        	final BottomViewHolder bottomViewHolder =  (BottomViewHolder) viewHolder;
        	// Footer binding only installs a click listener that carries the current position.
        	bottomViewHolder.initView(i);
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
	 * Holds the views of one trip or hotel card; the constructor shows price and distance and
	 * hides time, and fillTravelBook resets the visibility of the optional views on each bind.
	 */
	public class TravelBookViewHolder extends RecyclerView.ViewHolder{
		SimpleDraweeView imgView;
		View infoView,ll_ticket_info;
		TextView titleView;
		TextView contentDescView;
		TextView priceView;
		TextView distanceView;
		RatingBar scoreRating;
		TextView timeView;
		TextView avisTextView;
		TextView readNumber , likeNumber;
		TextView coupTextView;
		TextView giftTv;
		ImageView netImageView;
		View starLayout;
		ImageView starView;
		TextView couText;
		TextView roomRemainTv;
		View hotelCouponLayout;
		TextView hotelBasePriceTv;
		TextView hotelCouponTv;
		public TravelBookViewHolder(View convertView) {
			super(convertView);
			imgView = (SimpleDraweeView)convertView.findViewById(R.id.book_trip_image);
			infoView = convertView.findViewById(R.id.book_trip_info);
			ll_ticket_info = convertView.findViewById(R.id.book_trip_info);
			titleView = (TextView)convertView.findViewById(R.id.textview_title);
			priceView = (TextView)convertView.findViewById(R.id.price);
			priceView.setVisibility(View.VISIBLE);
			contentDescView = (TextView)convertView.findViewById(R.id.textview_content);
			distanceView = (TextView)convertView.findViewById(R.id.textview_distance);
			scoreRating = (RatingBar) convertView.findViewById(R.id.footprint_rating);
			timeView = (TextView)convertView.findViewById(R.id.textview_time);
			timeView.setVisibility(View.GONE);
			avisTextView = (TextView) convertView.findViewById(R.id.textview_avis);	
			readNumber = (TextView) convertView.findViewById(R.id.textview_read);
			likeNumber = (TextView) convertView.findViewById(R.id.textview_like);
			coupTextView = (TextView) convertView.findViewById(R.id.percentage);
			distanceView.setVisibility(View.VISIBLE);
			giftTv = (TextView)convertView.findViewById(R.id.textview_boobuz_gift);
			netImageView = (ImageView)convertView.findViewById(R.id.img_net);
			starLayout = convertView.findViewById(R.id.layout_star);
			starView = (ImageView)convertView.findViewById(R.id.imageview_star);
			couText = (TextView)convertView.findViewById(R.id.percentage);
			roomRemainTv = (TextView) convertView.findViewById(com.common.utils.R.id.textview_room_remain);
			hotelCouponLayout = convertView.findViewById(com.common.utils.R.id.layout_hotel_coupon);
			hotelBasePriceTv = (TextView) convertView.findViewById(com.common.utils.R.id.textview_original_price);
			hotelCouponTv = (TextView)convertView.findViewById(com.common.utils.R.id.coupon_text);
		}
		
		/**
		 * Binds one bean into the card; position is captured by the click listeners, so callbacks
		 * report the adapter position at bind time.
		 */
		private void fillTravelBook(MainPageCommonBean bean,final int position,boolean isHotel){
			PoiUtils.setMainPoiListImage( mContext, bitmapUtils, position, bean, imgView, netImageView);
			
			// Star rating and the coupon badge are handled only for hotel rows; trip rows just
			// hide the star layout.
			if (!isHotel) {
				starLayout.setVisibility(View.GONE);
			}else{
			if (bean.m_bHasStarCuisine){
				starLayout.setVisibility(View.VISIBLE);
				int starNum = bean.m_nStarCuisine;
				// Star counts outside 1 to 5 fall back to 5, so 0 or 7 both build the drawable
				// name icon_star5_night.
				if( starNum < 1 || starNum > 5){
					starNum = 5;
				}
				int realStarNum = starNum;
				String starIdString = "icon_star"+ realStarNum + "_night";	
				// The drawable is looked up by name at runtime; getIdentifier returns 0 when no
				// drawable of that name exists.
				int stareResourceId = mContext.getResources().getIdentifier(starIdString, "drawable", mContext.getPackageName()); 
				starView.setImageResource(stareResourceId);
				// Starred hotels limit the summary to two lines; the gift branch further down can
				// lower it to one.
				contentDescView.setMaxLines(2);
			}else{
				starLayout.setVisibility(View.GONE);
			}
			// m_nCoupon is the percentage of the price paid: 100 means no discount and hides the
			// badge, while 80 shows -20%.
			if (bean.m_nCoupon == 100) {
				couText.setVisibility(View.GONE);
			}else{
				couText.setVisibility(View.VISIBLE);
				couText.setText("-" + (100 - bean.m_nCoupon )+"%");
			}
		   }
			
			titleView.setText(bean.m_strTitle);
			avisTextView.setText(bean.m_nReviewNumber+ mContext.getString(R.string.sAvis));
			readNumber.setText(""+bean.m_nReadNumber);
			likeNumber.setText("" + bean.m_nLikeNumber);
			scoreRating.setRating(bean.m_fRank);
			contentDescView.setText(bean.m_strSummary);
			distanceView.setText(bean.getDistanceStr());
			// This badge is set for every row type, after the hotel-only branch, using the same
			// coupon rule.
			coupTextView.setVisibility(View.VISIBLE);
			if (bean.m_nCoupon == 100 ) {
				coupTextView.setVisibility(View.GONE);
			}else{
				coupTextView.setVisibility(View.VISIBLE);
				coupTextView.setText("-" + (100 - bean.m_nCoupon )+"%");
			}
			
			// Tapping the network image forwards to the main image, so both report book_trip_image
			// to the listener.
			netImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imgView.performClick();
				}
			});
			
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (clickBack!=null) {
						clickBack.clickBack(R.id.book_trip_image, position);
					}
				}
			});
			infoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (clickBack!=null) {
						clickBack.clickBack(R.id.book_trip_info, position);
					}
					
				}
			});
			// Every price-related view is hidden first so a recycled holder does not keep the
			// previous bean's price, room count, coupon or gift; the branches below show only what
			// this bean supplies.
			priceView.setVisibility(View.GONE);
			roomRemainTv.setVisibility(View.GONE);
			hotelCouponLayout.setVisibility(View.GONE);
			hotelCouponTv.setVisibility(View.GONE);
			hotelBasePriceTv.setVisibility(View.GONE);
			giftTv.setVisibility(View.GONE);
			roomRemainTv.setVisibility(View.GONE);
			// With a hotel summary the price block is filled only when getLowRate is not null;
			// without a summary, bNoVacancy puts the no-vacancy text in the price view, and
			// otherwise the price stays hidden.
			if(bean.hotelSummary != null)
			{
				if(bean.hotelSummary.getLowRate() != null)
				{
					float price;
					float boobuzGift;
					// If anything in this block throws, the views already set keep their state,
					// the rest are left hidden, and the price is not stored on the bean.
					try
					{
						boobuzGift = bean.hotelSummary.getGrossProfitOnline();
						price = bean.hotelSummary.getDisplayPrice();
						Tools.setPrice(mContext, priceView, price, UnitConvert.getCurrencyByStr(bean.hotelSummary.getCurrencyCode()), true, false, true);
						priceView.setVisibility(View.VISIBLE);
	
						int remain = bean.hotelSummary.getCurrentAlloment();
						// The remaining-room text is shown only for a non-zero count below 5; for
						// example 3 fills the formatted plural string, while 1 uses its own
						// singular string.
						if(remain != 0 && remain < 5)
						{
							roomRemainTv.setVisibility(View.VISIBLE);
							if (remain != 1) {
								roomRemainTv.setText(String.format(mContext.getString(com.common.utils.R.string.sRoomRemain), remain));
							}else {
								roomRemainTv.setText(com.common.utils.R.string.s1RoomRemain);
							}
						}
						
						float basePrice = bean.hotelSummary.getBasePrice();
						int coupon = bean.hotelSummary.getCoupon();
						
						// Uses the same coupon rule as the badge: 100 hides the block, while 85
						// shows -15% next to the base price.
						if(coupon == 100){
							hotelCouponLayout.setVisibility(View.GONE);
						}else{
							// ORs the strike-through flag into the existing paint flags so other
							// paint flags are kept.
							hotelBasePriceTv.getPaint().setFlags(hotelBasePriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
							hotelCouponLayout.setVisibility(View.VISIBLE);
							hotelCouponTv.setText("-" + (100-coupon)+"%");
							Tools.setPrice(mContext, hotelBasePriceTv, basePrice, UnitConvert.getCurrencyByStr(bean.hotelSummary.getCurrencyCode()), false, false, true);
						}
						// A zero gift amount hides the gift line; a non-zero one is formatted in
						// the hotel's currency and cuts the summary to one line to make room.
						if (boobuzGift != 0) {
							String goldShowStr = UnitConvert.getShowPriceWithUnit(boobuzGift,UnitConvert.getCurrencyByStr(bean.hotelSummary.getCurrencyCode()), false, true);
							giftTv.setText(String.format(mContext.getString(com.common.utils.R.string.sBoobuzGift), goldShowStr));
							giftTv.setVisibility(View.VISIBLE);
							contentDescView.setMaxLines(1);
						}else {
							giftTv.setVisibility(View.GONE);
						}
						
						// Writes the displayed price back onto the bean and marks it present, so
						// later readers of the same bean see the price last bound.
						bean.m_fExpediaPrice = price;
						bean.m_bHasExpediaPrice = true;
					}
					catch(Exception e)
					{
					}	
				}
			}else if (bean.bNoVacancy) {
				priceView.setVisibility(View.VISIBLE);
				priceView.setText(com.common.utils.R.string.sNoVacancy);
			}else{
				priceView.setVisibility(View.GONE);
			}
		
		}
	}
			
	
	/**
	 * Section header row; subtype IS_TRIP picks the travel icon and any other subtype the hotel
	 * icon.
	 */
	public class TitleViewHolder extends RecyclerView.ViewHolder{
		private TextView title;
		private ImageView image;
		public TitleViewHolder(View convertView) {
			super(convertView);
			image = (ImageView)convertView.findViewById(R.id.img_title);
			title = (TextView)convertView.findViewById(R.id.common_title);
		}
		
		public void fillTitleView(MainPageCommonBean tripBean){
			if (tripBean.getSubType() == MainPageCommonBean.IS_TRIP) {
				image.setImageResource(R.drawable.icon_main_travel_book);
			}else{
				image.setImageResource(R.drawable.icon_main_hotel);
			}
			title.setText(tripBean.getTitleName());
		}
		
	}
	
	public class TopViewHolder extends RecyclerView.ViewHolder{
		public LinearLayout container;
		public TopViewHolder(View convertView) {
			super(convertView);
			container = (LinearLayout) convertView.findViewById(R.id.container);
			// Constructing this holder publishes its photo view to the adapter field that
			// getTopPhotoView returns.
			topView = (BookingTripTopView)convertView.findViewById(R.id.top_photo_view);
		}
		
		public void fillPhotoView(){
			
		}
	}
	
	public class BottomViewHolder extends RecyclerView.ViewHolder{
		
		public TextView getMoreTv;
		
		public BottomViewHolder(View convertView) {
			super(convertView);
			getMoreTv = (TextView)convertView.findViewById(R.id.tv_bottom_more);
			getMoreTv.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	
	            }
				
				
			});
		}
		
		/**
		 * Replaces the listener set in the constructor with one that reports tv_bottom_more and
		 * the bound position; it runs on every bind, so a recycled footer reports its new
		 * position.
		 */
		public void initView(final int position){
			getMoreTv.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	if (clickBack!=null) {
						clickBack.clickBack(R.id.tv_bottom_more, position);
					}

	            }
				
				
			});
		}
		
	}


}
