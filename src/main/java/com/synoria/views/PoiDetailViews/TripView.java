/*
 * Shows a trip, its stops and a route-plan action as a section of a POI detail screen. setData
 * stores the trip beans and builds the view only on its first call with a non-null stop array. It
 * then joins all stop names into one description and inflates at most five stop rows. Header taps
 * open TripDetailInfoActivity with the stored beans, and the route-plan view opens the map planner
 * for offline trips. mHandler receives NO_ROUTE and CLICK_ROUTE_PLAN from ShowTripOnMapTask.
 * ShowTripOnMapTask also reads poiDetailBean directly.
 */
package com.synoria.views.PoiDetailViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.utils.tools.Jump2MapUtils;
import com.synoria.bean.MPoint;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.R;
import com.synoria.map.MapActivity;
import com.synoria.map.TripDetailInfoActivity;
import com.synoria.map.Utils;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TripView extends LinearLayout implements View.OnClickListener
{
	private LayoutInflater mInflater;
	private Context mContext;
	private TextView tripDescTv;
	private LinearLayout tripItemContainer;
	private TripPoiInfoBean[] mTripInfoBeans;
	private InfoBarItem mInfoBarItem;
	private MPoint mPoint;
	/**
	 * Package-private because ShowTripOnMapTask reads the trip bean's POI ids from it.
	 */
	POIDetailInfoBean poiDetailBean;
	private BitmapUtils bitmapUtils;
	private View clickShowAllView;
	private boolean isLoad;//当数据还未填充时是要补充数据的填充的，第二次访问时不需要了，此标志就是第二次标志
	private View viewMore;
	
	public TripView(Context context)
	{
		super(context);
		mContext=context;
	}
	
	public TripView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		mContext=context;
	}
	
	/**
	 * Inflates the section and wires the header, name, show-all and route-plan views to onClick.
	 * viewMore and the title are found through this view, so the lookup must follow addView.
	 */
	private void initView()
	{
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.poi_trip_layout_model_temp, null);
		addView(view);

		view.findViewById(R.id.trip_top_layout).setOnClickListener(this);
		view.findViewById(R.id.route_plan_view).setOnClickListener(this);
		tripDescTv = (TextView)view.findViewById(R.id.trip_name);
		tripDescTv.setOnClickListener(this);
		tripItemContainer = (LinearLayout)view.findViewById(R.id.trip_item_container);
		clickShowAllView = view.findViewById(R.id.click_show_all);
		clickShowAllView.setOnClickListener(this);
		viewMore = findViewById(R.id.view_more);
		TextView textTitle = (TextView)findViewById(R.id.title_text);
		textTitle.setText(mContext.getString(com.dorlanor.R.string.sTrip));		
		// Configures the image loader used by fillItemView for online stop photos.
		bitmapUtils = Utils.configBitmapUtil(mContext, bitmapUtils, true,Tools.getPhotoPath(mContext));
	}
	
	
	/**
	 * Only the first call has any effect, even when it passes a null stop array. With null stops
	 * no view is inflated and no listeners exist, and later calls cannot fill it. mPoint must be
	 * non-null before rows are built, because each row measures its distance from it.
	 */
	public void setData(TripPoiInfoBean[] tripInfos,POIDetailInfoBean poiDetailBean,InfoBarItem infoBarItem,MPoint point) {
		if(!isLoad)
		{
			isLoad=true;
			mTripInfoBeans = tripInfos;
			this.poiDetailBean = poiDetailBean;
			mInfoBarItem = infoBarItem;
			mPoint = point;
			if(tripInfos!=null)
			{
				initView();
				fillView(tripInfos);
			}
		}

	}
	
	/**
	 * An empty or null array leaves the inflated section without names or rows.
	 */
	private void fillView(TripPoiInfoBean[] tripInfos) {
		if (tripInfos != null && tripInfos.length > 0) {
			int len = tripInfos.length;
			// Seven stops show viewMore and list all seven names, but only five rows are built and
			// the show-all link stays visible. Three stops build three rows and hide show-all;
			// exactly five stops show viewMore and hide show-all.
			if(len>=5)
			   viewMore.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < len; i++) {
				if (i != len - 1) {
					sb.append(tripInfos[i].simpleName).append(", ");
				} else {
					sb.append(tripInfos[i].simpleName);
				}
			}
			tripDescTv.setMaxLines(5);
			tripDescTv.setVisibility(View.VISIBLE);
			tripDescTv.setText(sb.toString());
			if (len > 5) {
				len = 5;
			} else {
				clickShowAllView.setVisibility(View.GONE);
			}
			List<TripPoiInfoBean> mlist = new ArrayList<TripPoiInfoBean>(
					Arrays.asList(tripInfos));
			// The capped sublist is what each row's click handlers pass on, and what decides which
			// row is last.
			mlist = mlist.subList(0, len);
			for (int i = 0; i < len; i++) {
				fillItemView(mlist, tripInfos[i], i, tripItemContainer);
			}
		}
	}

	/**
	 * Each row is appended in call order, so rows must be added by ascending position for the dash
	 * lines to line up.
	 */
	private void fillItemView(final List<TripPoiInfoBean> list,
			final TripPoiInfoBean bean, int position, final LinearLayout container) {
		View tripItemView = mInflater.inflate(R.layout.item_trip_layout, null);
		tripItemContainer.addView(tripItemView);
		// The last row drops its lower dash line and divider, and the first row drops its upper
		// dash line, so the dashed connector runs only between rows.
		if(position==list.size()-1){
			tripItemView.findViewById(R.id.bottom_dashline).setVisibility(View.GONE);
			tripItemView.findViewById(R.id.item_divider).setVisibility(View.GONE);
		}
		if (position==0)
			tripItemView.findViewById(R.id.top_dashline).setVisibility(View.GONE);

		View contentLayout = tripItemView.findViewById(R.id.layout_fooptprint_info);
		CircleImageView tripImg = (CircleImageView)tripItemView.findViewById(R.id.img);
		TextView tripName = (TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_title);
		TextView descView = (TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_content);
		TextView timeView = (TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_time);
		TextView distanceView = (TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_distance);
		TextView likeNumber=(TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_like);
		TextView readNumber=(TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_read);
		RatingBar ratingBar=(RatingBar)tripItemView.findViewById(com.dorlanor.R.id.footprint_rating);
		TextView avisNumber=(TextView)tripItemView.findViewById(com.dorlanor.R.id.textview_avis);
		avisNumber.setText(bean.m_nReviewNumber+mContext.getString(com.dorlanor.R.string.sAvis));
		likeNumber.setText(""+bean.m_nLikeNumber);
		readNumber.setText("" + bean.m_nReadNumber);
		// A rank of 0 is drawn as a full five-star rating.
		if(bean.m_fRank==0)
			ratingBar.setRating(5.0f);
		else
			ratingBar.setRating(bean.m_fRank);
		tripName.setText(bean.simpleName);
		timeView.setVisibility(View.GONE);
		TextView ownerText = (TextView)tripItemView.findViewById(R.id.text_number);
		ownerText.setText("#"+(position+1));
		if(!TextUtils.isEmpty(bean.m_strSummary))
			descView.setText(bean.m_strSummary.trim());
		// The distance is computed from the stop's coordinates to mPoint.
		String dis = SearchLogic.getInstance().getDis(bean.pointx, bean.pointy, mPoint.x, mPoint.y);
		distanceView.setText(dis);
		long nPicId=bean.m_lPicId;
		// Image source order: an online stop with a picture id loads from its URL, and an offline
		// one decodes from its zip at the screen density. A stop with no picture id uses its
		// POI-type icon. Both the zip and icon paths fall back to z_poi_image.
		if(bean.isOnline&&nPicId!=0)
		{
			String mUrl = Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, bean.m_lPicId + "", true);
			bitmapUtils.display(tripImg, mUrl);
		}
		else if(nPicId!=0)
		{
			Bitmap bitmap = Tools.getZipPicByZipPath(nPicId,bean.m_sZipFullPath,(int)mContext.getResources().getDisplayMetrics().density);
			if (bitmap != null) {
				tripImg.setImageBitmap(bitmap);
			} else {
				tripImg.setImageDrawable(mContext.getResources().getDrawable(com.dorlanor.R.drawable.z_poi_image));
			}
		}
		else 
		{		
			int resId = Tools.getPoiTypeImgId(mContext.getResources(),
					bean.m_OrigPoitype, mContext.getPackageName(), 1);
			if (resId != 0) {
				tripImg.setImageDrawable(mContext.getResources().getDrawable(resId));
			} else {
				tripImg.setImageResource(com.dorlanor.R.drawable.z_poi_image);
			}
		}
		
		// Both handlers convert the capped list and this stop to info-bar items labelled sMyTrip.
		// The context must be an Activity because of the cast.
		tripImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchLogic.getInstance().clickItemIntentLogic((Activity) mContext, PoiLogic
						.getInstance().tripPoiInfo2InfoBarList(list,mContext.getString(com.dorlanor.R.string.sMyTrip)), PoiLogic
						.getInstance().tripPoiInfo2InfoBar(bean,mContext.getString(com.dorlanor.R.string.sMyTrip)), 1, -1);
				
			}
		});
		contentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) mContext, PoiLogic.getInstance().tripPoiInfo2InfoBarList(list,mContext.getString(com.dorlanor.R.string.sMyTrip)), PoiLogic.getInstance().tripPoiInfo2InfoBar(bean,mContext.getString(com.dorlanor.R.string.sMyTrip)), 1, -1);
			}
		});
	}
	/**
	 * All three header views open the same detail activity with the stored beans. This requires
	 * that setData was called with a non-null info-bar item and detail bean.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trip_name:
		case R.id.click_show_all:
		case R.id.trip_top_layout:
				Intent trip = new Intent(mContext, TripDetailInfoActivity.class); 
				trip.putExtra("title", mInfoBarItem.m_strSimpleName);
				trip.putExtra("newTripBean",poiDetailBean.m_tripBean);
				trip.putExtra("zipFullPath", poiDetailBean.m_sZipFullPath);
				trip.putExtra("tripPoiInfo", mTripInfoBeans);
				trip.putExtra("isOnlie", poiDetailBean.isOnLineInfo);
				mContext.startActivity(trip);
			break;
		case R.id.route_plan_view:
			clickRoutePlan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only offline trip info starts the map route planner; for online info a tap does nothing.
	 */
	public void clickRoutePlan()
	{
		if(!poiDetailBean.isOnLineInfo){
			Jump2MapUtils.jump2MapRoutePlan(mContext, poiDetailBean.m_tripBean.m_nPoiIds);
		}

	}
	

	
	/**
	 * ShowTripOnMapTask sends CLICK_ROUTE_PLAN and NO_ROUTE, so those two are not private.
	 */
	private final int FILL_TRIP = 1;
	final int CLICK_ROUTE_PLAN = 2;
	final int NO_ROUTE = 3;
	/**
	 * CLICK_ROUTE_PLAN opens MapActivity with showRoute set and action "my_trip", then closes the
	 * dialog. NO_ROUTE only closes the dialog, and FILL_TRIP rebuilds the rows from the stored
	 * stops.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILL_TRIP:
				fillView(mTripInfoBeans);
				break;
			case CLICK_ROUTE_PLAN:
				Intent mapintent = new Intent(mContext, MapActivity.class);
				mapintent.putExtra("showRoute", true);
				mapintent.setAction("my_trip");
				mContext.startActivity(mapintent);
				DialogShowLogic.dimissDialog();
				break;
			case NO_ROUTE:
				DialogShowLogic.dimissDialog();
			default:
				break;
			}
		}
	};

}
