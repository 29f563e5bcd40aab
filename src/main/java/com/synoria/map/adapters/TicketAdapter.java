/*
 * Binds a list of recommended POI beans to rows of a ListView. Each row shows a title, a rank,
 * review, read and like counts, a distance from a stored center point, an image and, when one is
 * available, a price. getView inflates or reuses a row and caches its child views in a ViewHolder,
 * and fillView fills them. Price data is fetched on CommonApplication.zorroHandler and written
 * back on the UI thread only if the row still shows the same item. Rows also fire a scroll-to-last
 * callback near the end of the list, open a share dialog on long press, and on tap convert the
 * whole list to InfoBarItem objects and hand it to SearchLogic. The list, filterBean and center
 * coordinates are shared mutable state that setData, setCenter and addDatas replace between binds.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.jnibean.PoiPriceBean;
import com.synoria.map.Utils;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.GeneralDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class TicketAdapter extends BaseAdapter {
	/**
	 * Held by reference, so addDatas clears and appends to the very list object passed to the
	 * constructor or setData. That list must therefore be mutable.
	 */
	private List<RecommendPOIBean> mList;
	private LayoutInflater mInflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	private String typeName;
	private FilterConditionBean filterBean;
	/**
	 * Reference point for each row's distance text and for the tapped item in the row-body click.
	 * It is set by setCenter or addDatas and stays 0,0 until then.
	 */
	private float centerx, centery;
	private int type;
	/**
	 * Together with callback, this must be set for the near-end check in getView to run; if either
	 * is null, the check is skipped.
	 */
	private ListView mListView;
	private ScrollToLastCallback callback ;


	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public void setCallback(ScrollToLastCallback callback) {
		this.callback = callback;
	}

	public TicketAdapter(Context context, List<RecommendPOIBean> list, FilterConditionBean filterBean, int type, String typeName) {
		this.mList = list;
		this.context = context;
		this.typeName=typeName;
		mInflater = LayoutInflater.from(context);
		this.type = type;
		this.filterBean = filterBean;
		// bitmapUtils is used only for local (non-online) items, through PoiUtils.setPoiListImage
		// in fillView.
		bitmapUtils = Utils.configBitmapUtil(context, bitmapUtils, true,Tools.getPhotoPath(context));
	}
	
	public void setData(List<RecommendPOIBean> datas,FilterConditionBean filterBean){
		mList = datas;
		notifyDataSetChanged();
		this.filterBean = filterBean;
	}
	
	public void setCenter(float centerx,float centery){
		this.centerx = centerx;
		this.centery = centery;
	}
	
	/**
	 * With isMoreData true, the next page is appended. Otherwise the list is cleared and refilled,
	 * so a null or empty datas leaves it empty. point must be non-null because its coordinates
	 * become the new center first.
	 */
	public void addDatas(List<RecommendPOIBean> datas, boolean isMoreData,FilterConditionBean filterBean,MPoint point) {
		centerx = point.x;
		centery = point.y;
		this.filterBean = filterBean;
		if (isMoreData) {
			if (datas != null&&datas.size()>0) {
				mList.addAll(datas);
			}
		}else{
			mList.clear();
			if (datas != null&&datas.size()>0) {
				mList.addAll(datas);
			}
			
		}
		notifyDataSetChanged();

	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child lookups, the one-time visibility changes and the strike-through flag happen only
		// on inflation. A recycled row keeps them and gets its holder back from the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_list_general, null);
			viewHolder.imgView = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.onLineImg = (SimpleDraweeView)convertView.findViewById(R.id.online_hotel_img);
			viewHolder.ll_ticket_info = convertView.findViewById(R.id.layout_fooptprint_info);
			viewHolder.nameView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_title);
			viewHolder.priceView = (TextView) convertView.findViewById(com.dorlanor.R.id.price);
			viewHolder.priceView.setVisibility(View.VISIBLE);
			viewHolder.contentDescView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_content);
			viewHolder.distanceView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_distance);
			viewHolder.coupTextView = (TextView)convertView.findViewById(com.dorlanor.R.id.coupon_text);
			convertView.findViewById(com.dorlanor.R.id.textview_time).setVisibility(View.GONE);
			viewHolder.scoreRating = (RatingBar) convertView.findViewById(com.dorlanor.R.id.footprint_rating);
			viewHolder.avisTextView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_avis);
			viewHolder.readNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_read);
			viewHolder.likeNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_like);
			viewHolder.numberText = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_owner);
			viewHolder.numberText.setVisibility(View.VISIBLE);
			viewHolder.netImageView = (ImageView)convertView.findViewById(com.dorlanor.R.id.img_net);
			viewHolder.giftTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_boobuz_gift);
			viewHolder.giftLL = convertView.findViewById(com.dorlanor.R.id.ll_boobuz_gift);
			viewHolder.openTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_open);
			viewHolder.closeTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_close);
			viewHolder.orginalPriceText = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_original_price);
			// ORs the strike-through bit into the existing paint flags, so the original price
			// renders crossed out and the other flags are kept.
			viewHolder.orginalPriceText.getPaint().setFlags(viewHolder.orginalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.originalCouponView = convertView.findViewById(com.dorlanor.R.id.layout_hotel_coupon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.fillView(mList.get(position),position);
		if (mListView != null && callback != null){
			int end=mListView.getLastVisiblePosition();
			// Fires when the last visible position is within 20 of the end. With 50 rows, any end
			// from 30 to 50 calls onScrollToLast, and it does so on each bind while in that range,
			// not just once.
			if (this.getCount() - 20<=end && end<= this.getCount())
				callback.onScrollToLast(position);
		}
		// Reinstalled on each bind so the dialog uses this row's position. Returning true consumes
		// the long press.
		viewHolder.ll_ticket_info.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final GeneralDialog dialog = new GeneralDialog(context);
				dialog.setCancelStr(com.dorlanor.R.string.sCancel);
				dialog.setItems(new int[]{com.dorlanor.R.string.sShare}, new GeneralDialog.OnDilagItemClickLister() {
					@Override
					public void onClick(int which) {
						// which 0 is the single Share entry; -1 only dismisses the dialog.
						switch (which){
							case 0:
								//sharepoi
								final RecommendPOIBean bean = mList.get(position);
								InfoBarItem mInfoBarItem = new InfoBarItem();
								mInfoBarItem.m_OrigPoitype=bean.m_OrigPoitype;
								mInfoBarItem.m_poiRecommendedType = bean.m_poiRecommendedType;
								mInfoBarItem.m_poiSponsorType = bean.m_poiSponsorType;
								mInfoBarItem.m_nStaticLat = bean.m_nStaticLat;
								mInfoBarItem.m_nStaticLng = bean.m_nStaticLng;
								mInfoBarItem.m_sStaticName = bean.m_sStaticName;
								mInfoBarItem.m_strSimpleName = bean.m_strTitle;
								mInfoBarItem.m_fx = bean.m_fPtX;
								mInfoBarItem.m_fy = bean.m_fPtY;
								mInfoBarItem.poiAddress = bean.m_strAddress;
								Tools.sharePoi(context,mInfoBarItem);
								dialog.dismiss();
								break;
							case -1:
								dialog.dismiss();
								break;

						}
					}
				});
				dialog.show();
				return true;
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever addDatas or setData changes the list.
		return position;
	}

	public class ViewHolder implements Serializable{
		ImageView imgView;
		SimpleDraweeView onLineImg;
		View ll_ticket_info;
		TextView nameView;
		TextView contentDescView;
		RatingBar scoreRating;
		TextView distanceView;
		TextView coupTextView;
		TextView priceView, avisTextView, readNumber,
				likeNumber,numberText,orginalPriceText,openTv,closeTv;
		ImageView netImageView;
		TextView giftTv;
		View giftLL;
		View originalCouponView;
		/**
		 * Resets every view that the asynchronous price step may change before posting that step,
		 * so a recycled row starts without the previous item's price, gift or coupon.
		 */
		public void fillView(RecommendPOIBean bean,int position){
			// Without an opening time both badges are hidden; otherwise isOpenToday chooses
			// exactly one of open or closed.
			if (TextUtils.isEmpty(bean.m_sOpeningTime)){
				openTv.setVisibility(View.GONE);
				closeTv.setVisibility(View.GONE);
			}else if (bean.isOpenToday()){
				openTv.setVisibility(View.VISIBLE);
				closeTv.setVisibility(View.GONE);
			}else{
				openTv.setVisibility(View.GONE);
				closeTv.setVisibility(View.VISIBLE);
			}
			// Shows a 1-based rank: position 0 becomes "#1".
			numberText.setText("#" + (position + 1));// 序号
			nameView.setText(bean.m_strTitle); // name
			avisTextView.setText(bean.m_nReviewNumber + context.getString(com.dorlanor.R.string.sAvis));
			readNumber.setText("" + bean.m_nReadNumber); // read
			likeNumber.setText("" + bean.m_nLikeNumber);
			bean.bGetAttractionPrice = false;
			// Tags the coupon view with this item's id. The UI-thread runnable compares against
			// this tag to detect that the row was rebound.
			coupTextView.setTag(bean.m_lItemId);
			priceView.setVisibility(View.GONE);
			originalCouponView.setVisibility(View.GONE);
			giftLL.setVisibility(View.GONE);
			contentDescView.setMaxLines(2);
			// Queued at the front of zorroHandler's queue, so price lookups for rows being bound
			// run ahead of work already pending there.
			CommonApplication.zorroHandler.postAtFrontOfQueue(new Runnable() {

				@Override
				public void run() {
					try {
						// Online items skip the lookup and keep whatever price the bean already
						// carries. Offline items are looked up by item id narrowed to int.
						if (!bean.isOnlineInfo) {
							PoiPriceBean pricebean = CTopWnd
									.GetAttractionPriceByPoiId((int) bean.m_lItemId);
							if (pricebean != null) {
								bean.m_nPrice = pricebean.m_nPrice;
								bean.m_nUnit = pricebean.m_nUnit;
								bean.m_nCoupon = pricebean.m_nCoupon;
							}
						}
						// A zero price posts no UI update, so the price views stay hidden as reset
						// at bind time.
						if (bean.getM_nPrice() != 0){
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// skip if the row has been recycled for another item meanwhile
									if ((long)coupTextView.getTag() == bean.m_lItemId){
										priceView.setVisibility(View.VISIBLE);
										originalCouponView.setVisibility(View.VISIBLE);
										// A positive price shows the converted display price plus
										// the raw price struck through. A negative price falls to
										// the else branch, which prints it through Tools.setPrice
										// and hides the coupon block.
										if (bean.m_nPrice > 0){
											float boobuzPrice = Tools.getViatorShowPrice(bean.m_nPrice);
											String boobuzPriceStr = UnitConvert.getShowPriceWithUnit(boobuzPrice,bean.m_nUnit,false,true);
											priceView.setText(boobuzPriceStr);
											float oriPrice = bean.m_nPrice;
											if (oriPrice > 0){
												Tools.setPrice(context,orginalPriceText, oriPrice, bean.m_nUnit, true,false, true);
											}
											float boobuzGift = Tools.getViatorGiftPrice(bean.m_nPrice);
											// While the gift line is shown, the summary is limited
											// to one line; otherwise it is restored to two.
											if (boobuzGift != 0){
												String boobuzGiftStr = UnitConvert.getShowPriceWithUnit(boobuzGift,bean.m_nUnit,false,true);
												giftTv.setText(String.format(context.getString(com.dorlanor.R.string.sIncludedBoobuzGift),boobuzGiftStr));
												giftLL.setVisibility(View.VISIBLE);
												contentDescView.setMaxLines(1);
											}else {
												contentDescView.setMaxLines(2);
												giftLL.setVisibility(View.GONE);
											}
											bean.m_nCoupon = 90;
											coupTextView.setText("-"+(100 - bean.m_nCoupon) + "%");
											// The badge shows 100 minus the coupon value, so a
											// coupon of 75 reads "-25%". Values of 0 and 100 hide
											// the badge.
											if (bean.m_nCoupon == 100 || bean.m_nCoupon == 0){
												coupTextView.setVisibility(View.GONE);
											}else{
												coupTextView.setVisibility(View.VISIBLE);
											}
										}else{
											Tools.setPrice(context, priceView,bean.m_nPrice, bean.m_nUnit, true, false, true);
											originalCouponView.setVisibility(View.GONE);
											contentDescView.setMaxLines(2);
											giftLL.setVisibility(View.GONE);
										}

									}
								}
							});
						}
					} catch (Exception e) {
					}
				}
			});
			// Carriage-return line breaks in the summary are flattened to spaces, keeping the text
			// within the two-line limit set above.
			if (bean.m_strSummary != null)
				contentDescView.setText(bean.m_strSummary.replace("\r\n", " "));
			// Measured from the adapter's current center and also cached on the bean as
			// distanceStr.
			String disStr = SearchLogic.getInstance().getDis(bean.m_fPtX, bean.m_fPtY, centerx, centery);
			distanceView.setText(disStr);
			bean.distanceStr=disStr;
			netImageView.setVisibility(View.GONE);
			// Online items load a remote picture into the Fresco view and fall back to a bundled
			// placeholder when the URL is empty. Other items use the local ImageView and may show
			// netImageView.
			if (bean.isOnlineInfo){
				imgView.setVisibility(View.GONE);
				onLineImg.setVisibility(View.VISIBLE);
				String pickUrl = Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, Long.toString(bean.m_lPicId),true);
				if (pickUrl.isEmpty()){
					ImageLoader.loadDrawable(onLineImg,com.dorlanor.R.drawable.poiphoto_100);
				}else{
					ImageLoader.loadImage(onLineImg, pickUrl);
				}
			}else{
				imgView.setVisibility(View.VISIBLE);
				onLineImg.setVisibility(View.GONE);
				PoiUtils.setPoiListImage(context, bitmapUtils, position, bean,imgView, netImageView);
			}
			scoreRating.setRating(bean.m_fRank);
			// Before opening the item, the tapped bean and the whole list are converted to
			// InfoBarItem, each distance is recomputed from filterBean's point, and the item is
			// saved to search history. filterBean and its point must be non-null at click time.
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					InfoBarItem infoBarItem = PoiLogic
							.getInstance()
							.recommendPOI2InfoBar(bean,
									filterBean,
									typeName, true);
					infoBarItem.m_strResultText = bean.m_strTitle
							+ ", "
							+ bean.m_strAddress;
					String infoDis = SearchLogic.getInstance().getDis((float)(infoBarItem.m_fx), (float)(infoBarItem.m_fy), filterBean.getmPoint().x, filterBean.getmPoint().y);//dis of now location
					infoBarItem.poiDistance = infoDis;
					SearchLogic.getInstance().saveHistoryItem(
							infoBarItem);
					List<InfoBarItem> peiBeans = PoiLogic.getInstance().recommendPOI2InfoBarList(mList, filterBean, typeName, true);
					for(int i = 0;i < peiBeans.size();i++)//遍历每一个POIinfo将dis变更为当前位置距离
					{
						String dis = SearchLogic.getInstance().getDis((float)(peiBeans.get(i).m_fx), (float)(peiBeans.get(i).m_fy), filterBean.getmPoint().x, filterBean.getmPoint().y);
						peiBeans.get(i).poiDistance = dis;
					}
					SearchLogic.getInstance().clickHightItemIntentLogic((Activity) context, peiBeans,
							infoBarItem, 2, position, 0, type);

				}

			});
			// Same flow as the local image click, applied to the online image view.
			onLineImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					InfoBarItem infoBarItem = PoiLogic
							.getInstance()
							.recommendPOI2InfoBar(bean,
									filterBean,
									typeName, true);
					infoBarItem.m_strResultText = bean.m_strTitle
							+ ", "
							+ bean.m_strAddress;
					String infoDis = SearchLogic.getInstance().getDis((float)(infoBarItem.m_fx), (float)(infoBarItem.m_fy), filterBean.getmPoint().x, filterBean.getmPoint().y);//dis of now location
					infoBarItem.poiDistance = infoDis;
					SearchLogic.getInstance().saveHistoryItem(
							infoBarItem);
					List<InfoBarItem> peiBeans = PoiLogic.getInstance().recommendPOI2InfoBarList(mList, filterBean, typeName, true);
					for(int i = 0;i < peiBeans.size();i++)//遍历每一个POIinfo将dis变更为当前位置距离
					{
						String dis = SearchLogic.getInstance().getDis((float)(peiBeans.get(i).m_fx), (float)(peiBeans.get(i).m_fy), filterBean.getmPoint().x, filterBean.getmPoint().y);
						peiBeans.get(i).poiDistance = dis;
					}
					SearchLogic.getInstance().clickHightItemIntentLogic((Activity) context, peiBeans,
							infoBarItem, 2, position, 0, type);

				}

			});
			// Routes taps on the network badge through imgView's click handler.
			netImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					imgView.performClick();
					
				}
			});
			
			// Unlike the image clicks, the tapped item's distance here uses the adapter center,
			// while the list still uses filterBean's point. The result goes to
			// clickItemHightShowFullPoiInfo.
			ll_ticket_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					InfoBarItem infoBarItem = PoiLogic
							.getInstance()
							.recommendPOI2InfoBar(bean,
									filterBean,
									typeName,true);
					infoBarItem.m_strResultText = bean.m_strTitle
							+ ", "
							+ bean.m_strAddress;
					String infoDis = SearchLogic.getInstance().getDis((float)(infoBarItem.m_fx), (float)(infoBarItem.m_fy), centerx, centery);//dis of now location
					infoBarItem.poiDistance = infoDis;
					SearchLogic.getInstance().saveHistoryItem(
							infoBarItem);
					SearchLogic.getInstance().saveHistoryItem(
							infoBarItem);
					List<InfoBarItem> peiBeans = PoiLogic.getInstance().recommendPOI2InfoBarList(mList, filterBean, typeName, true);
					for(int i = 0;i < peiBeans.size();i++)//遍历每一个POIinfo将dis变更为当前位置距离
					{
						String dis = SearchLogic.getInstance().getDis((float)(peiBeans.get(i).m_fx), (float)(peiBeans.get(i).m_fy), filterBean.getmPoint().x, filterBean.getmPoint().y);
						peiBeans.get(i).poiDistance = dis;
					}
					SearchLogic.getInstance().clickItemHightShowFullPoiInfo((Activity) context, peiBeans, infoBarItem, 2, position, 0,type);

				}
			});
			// Tapping the gift line opens the gift instructions.
			giftLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tools.jump2BoobuzGiftInstruction(context,true);
				}
			});
		}
	}

}
