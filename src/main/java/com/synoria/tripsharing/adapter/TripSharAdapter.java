/*
 * Binds a list of trip-sharing entries to list rows. Each row shows the sharer's name, avatar, a
 * gender icon, a country flag, check-in and check-out dates and a row of square photo thumbnails.
 * Callers supply data through the constructor, setData or addDatas, where page 1 replaces the
 * contents and later pages append. While binding, getView fires the scroll callback once the
 * ListView shows its last row. A row click copies the current list into
 * SynoriaApplication.tripSharBeanList before opening the full info view for that position.
 */
package com.synoria.tripsharing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.Utils;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.tripsharing.bean.TripSharBean;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.LinkedList;
import java.util.List;

public class TripSharAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference as given, and addDatas clears and extends this same
     * object, so the caller's list changes with it.
     */
    private List<TripSharBean> mList;
    private LayoutInflater mInflater;
    private Context context;
    private BitmapUtils bitmapUtils; 
    private FilterConditionBean filterBean;
    /**
     * Read only by the debug log line in the row click handler.
     */
    private int sharType = -1;
    private float centerx, centery;
    private int type;

    public TripSharAdapter(Context context,  List<TripSharBean> list, FilterConditionBean filterBean, int type) {
        this.mList = list;
        this.type = type;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.filterBean = filterBean;
        bitmapUtils = Utils.configBitmapUtil(context,bitmapUtils, true, Tools.getPhotoPath(context));
    }
    
    public void setSharType(int type){
        sharType = type;
    }

    /**
     * Both this and callback must be set for the end-of-list check in getView to run.
     */
    private ListView mListView;
    
    public void setListView(ListView listView){
        this.mListView =listView;
    }

    private ScrollToLastCallback callback;

    public void setCallback(ScrollToLastCallback callback){
        this.callback = callback;
    }
    
    /**
     * Replaces the whole list and requests a redraw; unlike addDatas, it leaves the center point
     * as it was.
     */
    public void setData(List<TripSharBean> list, FilterConditionBean filterBean) {
        this.mList = list;
        notifyDataSetChanged();
        this.filterBean = filterBean;
    }
    
    public void setCenter(float centerx,float centery) {
        this.centerx = centerx;
        this.centery = centery;
    }

    public List<TripSharBean> getmList() {
		return mList;
	}

	public void setmList(List<TripSharBean> mList) {
		this.mList = mList;
	}

	/**
	 * pageNum 1 clears the list first, and any other page appends. A null or empty datas leaves
	 * the list empty on page 1 and unchanged otherwise. point must not be null, because its x and
	 * y are read before anything else.
	 */
	public void addDatas(List<TripSharBean> datas, int pageNum, FilterConditionBean filterBean, MPoint point ) {
        this.filterBean = filterBean;
        this.centerx = point.x;
        this.centery = point.y;
        if (pageNum != 1) {
            if (datas != null && datas.size() > 0) {
                this.mList.addAll(datas);
            }
        } else {
            this.mList.clear();
            if (datas != null && datas.size() > 0) {
                this.mList.addAll(datas);
            }
        }

        notifyDataSetChanged();

    }

	@Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_tripshar, null);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_tripshar_root);
            viewHolder.ivTripsharUserimg = (SimpleDraweeView) convertView.findViewById(R.id.iv_tripshar_userimg);
            viewHolder.ivTripsharUsersex = (SimpleDraweeView) convertView.findViewById(R.id.iv_tripshar_usersex);
            viewHolder.ivTripsharUsercountry = (SimpleDraweeView) convertView.findViewById(R.id.iv_tripshar_usercountry);
            viewHolder.tvTripsharUsername = (TextView) convertView.findViewById(R.id.tv_tripshar_username);
            viewHolder.tvTripsharPrice = (TextView) convertView.findViewById(R.id.tv_tripshar_price);
            viewHolder.tvTripsharSource = (TextView) convertView.findViewById(R.id.tv_tripshar_source);
            viewHolder.textviewOriginalPrice = (TextView) convertView.findViewById(R.id.textview_original_price);
            viewHolder.couponText = (TextView) convertView.findViewById(R.id.coupon_text);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance_view);
            viewHolder.tvTripsharChecktype = (TextView) convertView.findViewById(R.id.tv_tripshar_checktype);
            viewHolder.tripshareContainer = (LinearLayout) convertView.findViewById(R.id.tripshare_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TripSharBean tripSharBean = mList.get(position);

        viewHolder.tvTripsharUsername.setText(tripSharBean.getSharingName());
        // Text fields are reset on every bind because convertView may be a recycled row still
        // showing another entry's values.
        viewHolder.tvTripsharPrice.setText("");
        viewHolder.tvTripsharSource.setText("");
        viewHolder.textviewOriginalPrice.setText("");
        viewHolder.couponText.setText("");
        viewHolder.distanceView.setText("km");
        viewHolder.tvTripsharChecktype.setText(context.getString(com.dorlanor.R.string.sHotelCheckIn) + ":" + tripSharBean.getCheckInDate() + "," + context.getString(com.dorlanor.R.string.sHotelCheckOut) + ":" + tripSharBean.getCheckOutDate());

        BoobuzInfoBean boobuzInfoBean = tripSharBean.getBoobuzInfoBean();
         ImageLoader.loadImage(viewHolder.ivTripsharUserimg, boobuzInfoBean.getImage());

        // The icon is made visible first because a recycled row may have been hidden earlier.
        // Gender 1 shows the male icon, 2 the female one, and anything else hides it.
        viewHolder.ivTripsharUsersex.setVisibility(View.VISIBLE);
        switch (boobuzInfoBean.getGender()) {
        case 1:
            ImageLoader.loadDrawable(viewHolder.ivTripsharUsersex, com.dorlanor.R.drawable.icon_male);
            break;
        case 2:
            ImageLoader.loadDrawable(viewHolder.ivTripsharUsersex, com.dorlanor.R.drawable.icon_female);
            break;
        default:
            viewHolder.ivTripsharUsersex.setVisibility(View.GONE);
        }

        // The country must be a numeric string, otherwise parseInt throws NumberFormatException.
        // The number selects a drawable named country_<id>, and getIdentifier returns 0 if no such
        // drawable exists.
        int usercouryId =Integer.parseInt(boobuzInfoBean.getCountry());
        int id = context.getResources().getIdentifier("country_" + usercouryId, "drawable", context.getPackageName());
        ImageLoader.loadDrawable(viewHolder.ivTripsharUsercountry, id);

		fillItemView(viewHolder.tripshareContainer, tripSharBean.getPhotos(), position);

        // When the last visible row is the last item, the callback receives the position being
        // bound so the caller can load more. Several rows may be bound in that state, so the
        // callback can fire more than once.
        if (mListView!=null&&callback!=null){
            int end = mListView.getLastVisiblePosition();
            if (end == getCount() - 1) {
                callback.onScrollToLast(position);
            }
        }
        
        
		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Debuglog.d("adapter-sharType", sharType+"");
				// The global list is refilled from mList in the same order on each click, so it
				// mirrors the adapter's data at that moment before the info view opens at this
				// position.
				if (SynoriaApplication.tripSharBeanList == null) {
					SynoriaApplication.tripSharBeanList = new LinkedList<TripSharBean>();
					SynoriaApplication.tripSharBeanList.addAll(mList);
				} else {
					SynoriaApplication.tripSharBeanList.clear();
					SynoriaApplication.tripSharBeanList.addAll(mList);
				}
				SearchLogic.getInstance().clickItemShowFullPoiInfo(
						(Activity) context,
						PoiLogic.getInstance().tripShareList2Infobar(
								mList, context),
						PoiLogic.getInstance().tripShareBean2Infobar(
								mList.get(position), context),
						1, position);
			}
		});

        return convertView;
    }

    /**
     * Lays out the photos as square thumbnails. The width is the screen minus 90 dp, divided by
     * the photo count raised to at least 10 in landscape or 5 in portrait, so a few photos stay
     * small. For example, a 1080 px screen at density 3 leaves 810 px: 3 photos in portrait give
     * 810 / 5 = 162 px each, and 8 photos give 101 px.
     */
    private void fillItemView(LinearLayout containerview,
			List<TripSharBean.PhotosBean> imglist, int position) {
        // Old thumbnails are removed first, so a recycled row with no photos ends up empty.
        containerview.removeAllViews();
        if (imglist == null || imglist.size() == 0) {
            return;
        }

        int len = imglist.size();
        Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
            if (len < 10)
                len = 10;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
            if (len < 5)
                len = 5;
        }

        int screenWidth = Tools.getScreenWidth(context);
        int scrollViewWidth = screenWidth - Tools.dp2Px(context, 90);
        int imageWidth = scrollViewWidth / len;

        for (int i = 0; i < imglist.size(); i++) {
        	
            View itemView = mInflater.inflate(R.layout.item_tripshar_imglist, null);
            containerview.addView(itemView);
            
            SimpleDraweeView ivListItem = (SimpleDraweeView) itemView.findViewById(R.id.iv_tripshar_imglist_item);
            // The cast assumes the thumbnail's parent in item_tripshar_imglist is a
            // RelativeLayout. Width and height get the same value, which keeps each image square.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivListItem.getLayoutParams();
            params.width = imageWidth;
			params.height = imageWidth;
			ivListItem.setLayoutParams(params);
            ImageLoader.loadImage(ivListItem, imglist.get(i).getUrl());
        }
    }

    /**
     * Per-row cache of child views, filled once when a row is inflated and read back from the
     * row's tag on later binds.
     */
    public class ViewHolder {
        private RelativeLayout rootView;

        private HorizontalScrollView tripshareScrollview;

        private SimpleDraweeView ivTripsharUserimg;

        private SimpleDraweeView ivTripsharUsersex;

        private SimpleDraweeView ivTripsharUsercountry;

        private TextView tvTripsharUsername;

        private TextView tvTripsharPrice;

        private TextView tvTripsharSource;

        private TextView tvTripsharCountent;

        private TextView tvTripsharChecktype;

        private LinearLayout tripshareContainer;

        private TextView readNumber;

        private TextView textviewOriginalPrice;

        private TextView couponText;

        private View divide;

        private LinearLayout layoutHotelCoupon;

        private TextView likeNumber;

        private TextView distanceView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when entries are inserted before it.
        return position;
    }

}
