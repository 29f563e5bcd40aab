/*
 * Binds recommended points of interest to general list rows showing title, counts, rating,
 * summary, distance, price, gift and discount badges and an image. The caller supplies the list
 * and can later refill it in place with addDatas, which can also move the distance reference
 * point. When a ListView and a ScrollToLastCallback have both been set, getView signals the
 * callback once the visible rows come near the end of the data, which lets the caller load more.
 * Each bound row wires its image, online image, network badge and info area to open the item
 * through SearchLogic, using the whole list converted by PoiLogic.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.Utils;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.PoiUtils;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.List;

public class TripTravelBookListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * This list object is owned jointly with the caller: addDatas clears and refills this same
     * instance instead of replacing it.
     */
    private List<RecommendPOIBean> tripBeans;//全部数据
    private float centerx;
    private float centery;
    @SuppressWarnings("unused")
    private FilterConditionBean filterConditionBean;
    private String typeName;
    private boolean isTrip;
    private BitmapUtils bitmapUtils;
    private boolean isOnline = false;
    private ListView mListView;
    private ScrollToLastCallback callback;

    /**
     * The distance reference point starts at CTopWnd.GetPosition() and can be moved later by
     * setCenter or addDatas.
     */
    public TripTravelBookListAdapter(Context context, List<RecommendPOIBean> tripBeans, FilterConditionBean filterConditionBean, String typeName) {
        this.context = context;
        this.typeName = typeName;
        this.tripBeans = tripBeans;

        mInflater = LayoutInflater.from(context);
        MPoint position = CTopWnd.GetPosition();
        centerx = position.x;
        centery = position.y;
        this.filterConditionBean = filterConditionBean;

        bitmapUtils = Utils.configBitmapUtil(context, bitmapUtils, true, Tools.getPhotoPath(context));
    }

    /**
     * Both the list view and the callback must be set before getView can report that the end of
     * the data is near.
     */
    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    public void setCallback(ScrollToLastCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the new point; rows already drawn keep their old distance text until they are
     * bound again.
     */
    public void setCenter(float x, float y) {
        this.centerx = x;
        this.centery = y;
    }

    /**
     * Read by the click handlers, where both branches currently make the same call.
     */
    public boolean isTrip() {
        return isTrip;
    }

    public void setTrip(boolean trip) {
        isTrip = trip;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return tripBeans == null ? 0 : tripBeans.size();
    }

    /**
     * Clears the existing list and copies mData into it; a null or empty mData leaves the list
     * empty. A null point keeps the current reference point.
     */
    public void addDatas(List<RecommendPOIBean> mData, FilterConditionBean fb, MPoint point) {
        filterConditionBean = fb;
        if (point != null) {
            centerx = point.x;
            centery = point.y;
        }

        tripBeans.clear();
        if (mData != null && mData.size() > 0) {
            tripBeans.addAll(mData);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Row children are looked up only when a row is first inflated; recycled rows take the
        // holder from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_general, null);
            holder.imgView = (ImageView) convertView.findViewById(R.id.img);
            holder.onLineImg = (SimpleDraweeView) convertView.findViewById(R.id.online_hotel_img);
            holder.infoView = convertView.findViewById(R.id.layout_fooptprint_info);
            // infoView and ll_ticket_info are looked up with the same id, so they refer to the
            // same view.
            holder.ll_ticket_info = convertView.findViewById(R.id.layout_fooptprint_info);
            holder.titleView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_title);
            holder.priceView = (TextView) convertView.findViewById(com.dorlanor.R.id.price);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.contentDescView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_content);
            holder.distanceView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_distance);
            holder.scoreRating = (RatingBar) convertView.findViewById(com.dorlanor.R.id.footprint_rating);
            holder.timeView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_time);
            holder.timeView.setVisibility(View.GONE);
            holder.avisTextView = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_avis);
            holder.readNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_read);
            holder.likeNumber = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_like);
            holder.coupTextView = (TextView) convertView.findViewById(com.dorlanor.R.id.coupon_text);
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.giftTv = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_boobuz_gift);
            holder.giftLL = convertView.findViewById(com.dorlanor.R.id.ll_boobuz_gift);
            holder.netImageView = (ImageView) convertView.findViewById(com.dorlanor.R.id.img_net);
            holder.orginalPriceText = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_original_price);
            // ORs the strike-through flag into the paint's existing flags, so the original price
            // is always drawn crossed out without losing its other paint flags.
            holder.orginalPriceText.getPaint().setFlags(holder.orginalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalCouponView = convertView.findViewById(com.dorlanor.R.id.layout_hotel_coupon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Fires the callback when the last visible row is within 20 of the end. With 50 items and
        // last visible position 31, 50 - 20 = 30 <= 31 <= 50, so it fires; at position 29 it does
        // not. It can fire on many binds in a row, once for each row bound while in that range.
        if (mListView != null && callback != null) {
            int end = mListView.getLastVisiblePosition();
            if (getCount() - 20 <= end && end <= getCount()) {
                callback.onScrollToLast(position);
            }
        }

        // The row position is stored on the image view as its tag.
        holder.imgView.setTag(position);

        holder.fillTripView(tripBeans.get(position), position);

        return convertView;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public class ViewHolder implements Serializable {
        TextView titleView;
        TextView priceView;
        TextView contentDescView;
        TextView distanceView;
        TextView timeView;
        TextView coupTextView;
        TextView avisTextView;
        TextView readNumber;
        TextView likeNumber;
        View infoView;
        View ll_ticket_info;
        TextView giftTv;
        View giftLL;

        RatingBar scoreRating;
        ImageView imgView;
        ImageView netImageView;
        SimpleDraweeView onLineImg;
        View originalCouponView;
        TextView orginalPriceText;

        /**
         * Every visibility and line count is reset on each bind, because a recycled row may still
         * hold the state of the item it showed before.
         */
        private void fillTripView(final RecommendPOIBean bean, final int position) {
            titleView.setText(bean.m_strTitle);
            avisTextView.setText(bean.m_nReviewNumber + context.getString(com.dorlanor.R.string.sAvis));
            readNumber.setText("" + bean.m_nReadNumber);
            likeNumber.setText("" + bean.m_nLikeNumber);
            scoreRating.setRating(bean.m_fRank);
            timeView.setText(Tools.getShowTimeString(context, bean.m_lDateTime));
            contentDescView.setText(bean.m_strSummary);

            String disStr = SearchLogic.getInstance().getDis(bean.m_fPtX, bean.m_fPtY, centerx, centery);
            distanceView.setText(disStr);

            coupTextView.setVisibility(View.VISIBLE);
            netImageView.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            originalCouponView.setVisibility(View.VISIBLE);


            // For a positive price the displayed price comes from Tools.getViatorShowPrice, and
            // the raw price is shown struck through as the original price.
            if (bean.m_nPrice > 0) {
                // The bean's coupon is overwritten with 90 here, so the badge further down reads
                // "-10%" (100 - 90) and stays visible.
                bean.m_nCoupon = 90;

                float showPrice = Tools.getViatorShowPrice(bean.m_nPrice);
                String priceStr = UnitConvert.getShowPriceWithUnit(showPrice, bean.m_nUnit, false, true);
                priceView.setText(priceStr);
                float orgPrice = bean.m_nPrice;
                if (orgPrice > 0) {
                    Tools.setPrice(context, orginalPriceText, orgPrice, bean.m_nUnit, true, false, true);
                }
                // A nonzero gift value shows the gift line and limits the summary to one line so
                // the row keeps its height; otherwise the summary gets two lines.
                float freeGifIfPrice = Tools.getViatorGiftPrice(bean.m_nPrice);
                if (freeGifIfPrice != 0) {
                    String per = UnitConvert.getShowPriceWithUnit(freeGifIfPrice, bean.m_nUnit, false, true);
                    giftTv.setText(String.format(context.getString(com.dorlanor.R.string.sIncludedBoobuzGift), per));
                    giftLL.setVisibility(View.VISIBLE);
                    contentDescView.setMaxLines(1);
                } else {
                    contentDescView.setMaxLines(2);
                    giftLL.setVisibility(View.GONE);
                }
                coupTextView.setText("-" + (100 - bean.m_nCoupon) + "%");
                // A coupon of 100 or 0 means no discount to show, so the badge is hidden.
                if (bean.m_nCoupon == 100 || bean.m_nCoupon == 0) {
                    coupTextView.setVisibility(View.GONE);
                } else {
                    coupTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // For a price of zero or less the price is passed unchanged to Tools.setPrice, and
                // the original-price and coupon area, the gift line and the one-line summary limit
                // are not used.
                Tools.setPrice(context, priceView, bean.m_nPrice, bean.m_nUnit, true, false, true);
                originalCouponView.setVisibility(View.GONE);
                contentDescView.setMaxLines(2);
                giftLL.setVisibility(View.GONE);

            }

            // Online items load their picture into the SimpleDraweeView through Fresco's
            // ImageLoader; other items use the plain ImageView filled by PoiUtils.setPoiListImage,
            // which also receives the network badge view.
            if (bean.isOnlineInfo) {
                imgView.setVisibility(View.GONE);
                onLineImg.setVisibility(View.VISIBLE);
                String imgURL = Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, "" + bean.m_lPicId, true);

                ImageLoader.loadImage(onLineImg, imgURL);
            } else {
                imgView.setVisibility(View.VISIBLE);
                onLineImg.setVisibility(View.GONE);
                PoiUtils.setPoiListImage(context, bitmapUtils, position, bean, imgView, netImageView);
            }
            // Tapping the network badge runs the image's own click handler, so the two always act
            // the same.
            netImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imgView.performClick();					
				}
			});
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The guard skips the action when the list has been emptied since the row was
                    // bound.
                    if (tripBeans != null && tripBeans.size() > 0) {
                        if (isTrip) {
                            // The whole list and the tapped bean are both converted to info-bar
                            // entries with typeName, and position is passed along so the opened
                            // view can locate the tapped item.
                            SearchLogic.getInstance().clickItemIntentLogic((Activity) context, PoiLogic.getInstance().recommendPOI2InfoBarList(tripBeans, null, typeName, true), PoiLogic.getInstance().recommendPOI2InfoBar(bean, null, typeName, true), 1, position);
                        } else
                            SearchLogic.getInstance().clickItemIntentLogic((Activity) context, PoiLogic.getInstance().recommendPOI2InfoBarList(tripBeans, null, typeName, true), PoiLogic.getInstance().recommendPOI2InfoBar(bean, null, typeName, true), 1, position);
                    }

                }
            });
            onLineImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (tripBeans != null && tripBeans.size() > 0) {
                        if (isTrip) {
                            SearchLogic.getInstance().clickItemIntentLogic((Activity) context, PoiLogic.getInstance().recommendPOI2InfoBarList(tripBeans, null, typeName, true), PoiLogic.getInstance().recommendPOI2InfoBar(bean, null, typeName, true), 1, position);
                        } else
                            SearchLogic.getInstance().clickItemIntentLogic((Activity) context, PoiLogic.getInstance().recommendPOI2InfoBarList(tripBeans, null, typeName, true), PoiLogic.getInstance().recommendPOI2InfoBar(bean, null, typeName, true), 1, position);
                    }

                }
            });

            // The info area opens the full point-of-interest page through
            // clickItemShowFullPoiInfo, not the intent logic used by the image views.
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (tripBeans != null && tripBeans.size() > 0) {
                        if (isTrip) {
                            SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) context, PoiLogic.getInstance().recommendPOI2InfoBarList(tripBeans, null, typeName, true), PoiLogic.getInstance().recommendPOI2InfoBar(bean, null, typeName, true), 1, position);
                        } else
                            SearchLogic.getInstance().clickItemShowFullPoiInfo((Activity) context, PoiLogic.getInstance().recommendPOI2InfoBarList(tripBeans, null, typeName, true), PoiLogic.getInstance().recommendPOI2InfoBar(bean, null, typeName, true), 1, position);
                    }
                }
            });
            // The gift line opens the gift instructions; it can only be tapped when it is visible,
            // which is when the gift value is nonzero.
            giftLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tools.jump2BoobuzGiftInstruction(context, true);

                }
            });
        }
    }


}
