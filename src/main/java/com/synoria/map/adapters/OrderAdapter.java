/*
 * Shows a mixed list of orders in which each MyOrderBean's type string ("Ecab", "Viator" or
 * "Expedia") selects one of three row holders. getView asks getItemViewType for the type, inflates
 * or recycles the matching row and calls that holder's fillView, which reads the matching
 * sub-order from the bean. Expedia rows with no image URL look up a picture and address through
 * CTopWnd on CommonApplication.zorroHandler, then post the result back to the holder's mHandler.
 * When both a ListView and a ScrollToLastCallback are set, each getView call also reports to the
 * callback whenever the last visible row is within 20 of the end.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.synoria.CTopWnd;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.ViatorOrderBean;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.bean.ExpediaOrderBean;
import com.synoria.map.bean.MyOrderBean;
import com.synoria.taxi.ecabbean.ECabOrderBean;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyOrderBean> mList;
    /**
     * These three values are the view types ListView uses to keep recycled rows apart; they must
     * stay within 0 to getViewTypeCount()-1.
     */
    private final int ECAB_TYPE = 0;
    private final int VIATOR_TYPE = 1;
    private final int EXPEDIA_TYPE = 2;
    private ListView mListView;
    private ScrollToLastCallback callback;
    /**
     * Keeps the given list object itself. setData later clears and refills that same object, so it
     * must not be null and must support clear and addAll.
     */
    public OrderAdapter(Context context,List<MyOrderBean> list){
        mContext  = context;
        mList = list;
    }

    /**
     * Empties and refills the list in place instead of replacing the reference, so the list the
     * caller passed to the constructor changes too.
     */
    public void setData(List<MyOrderBean> datas){
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals also accepts null, so a missing type string does not throw here.
        MyOrderBean orderBean = mList.get(position);
        String orderType = orderBean.getType();
        if (TextUtils.equals(orderType, "Ecab")){
            return ECAB_TYPE;
        }
        if (TextUtils.equals(orderType, "Viator")){
            return VIATOR_TYPE;
        }
        if (TextUtils.equals(orderType, "Expedia")){
            return EXPEDIA_TYPE;
        }
        // BaseAdapter's default returns 0, so any other type string, or a null one, is drawn as an
        // ECAB_TYPE row.
        return super.getItemViewType(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes only a convertView of the same view type, so the tag cast in each branch
        // below matches the holder created for that layout.
        int viewType = getItemViewType(position);
        EcabHolder ecabHolder = null;
        ViatorHolder viatorHolder = null;
        ExpediaHolder holder = null;
        if(convertView == null) {
            switch (viewType) {
                case ECAB_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.passenger_order_item,null);
                    ecabHolder = new EcabHolder(convertView);
                    convertView.setTag(ecabHolder);
                    break;
                case VIATOR_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attraction_order,null);
                    viatorHolder = new ViatorHolder(convertView);
                    convertView.setTag(viatorHolder);
                    break;
                case EXPEDIA_TYPE:
                    // Viator and Expedia rows share one layout but keep separate holders and view
                    // types, because ExpediaHolder also shows the address block and carries its
                    // own lookup state.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attraction_order,null);
                    holder = new ExpediaHolder(convertView);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }
        }else {
            switch (viewType) {
                case ECAB_TYPE:
                    ecabHolder = (EcabHolder) convertView.getTag();
                    break;
                case VIATOR_TYPE:
                    viatorHolder = (ViatorHolder) convertView.getTag();
                    break;
                case EXPEDIA_TYPE:
                    holder = (ExpediaHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        MyOrderBean bean = mList.get(position);
        switch (viewType) {
            case ECAB_TYPE:
                ecabHolder.fillView(bean);
                break;
            case VIATOR_TYPE:
                viatorHolder.fillView(bean);
                break;
            case EXPEDIA_TYPE:
                holder.fillView(bean);
                break;
            default:
                break;
        }
        // Example: with 50 rows and last visible position 35, the check 50-20=30 <= 35 <= 50
        // holds, so the callback gets the position just bound; with last visible position 25 it is
        // not called. The check runs on every bind, so the callback can fire many times while the
        // list is near its end.
        if(mListView != null && callback != null){
            int end = mListView.getLastVisiblePosition();
            if(getCount()-20 <= end && end <= getCount()){
                callback.onScrollToLast(position);
            }
        }
        return convertView;
    }

    /**
     * Holds one hotel row's views plus the state of its asynchronous picture lookup. pendingInfo
     * marks the lookup the row is waiting for, and mHandler applies the result on the thread that
     * built the holder.
     */
    public class ExpediaHolder {
        private final int LOAD_THUMB_IMG = 0;
        RecommendPOIBean[] recommendPOIBeen;
        POIDetailInfoBean poiDetailInfoBean;
        String hotelThumUrl = "";
        StaticPOIInfo pendingInfo;

        /**
         * new Handler() binds to the Looper of the thread that creates the holder, which here is
         * the thread running getView, so handleMessage can touch the views.
         */
        public Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_THUMB_IMG:
                        // The URL field is read here, not msg.obj; an empty URL shows the
                        // poiphoto_50 drawable instead.
                        if (!TextUtils.isEmpty(hotelThumUrl))
                            ImageLoader.loadImage(thumbImg, hotelThumUrl);
                        else
                            ImageLoader.loadDrawable(thumbImg, com.dorlanor.R.drawable.poiphoto_50);
                        // This replaces the hotel address set in fillView with the address from
                        // the native POI detail.
                        addressTv.setText(poiDetailInfoBean.m_strAddress);
                        break;
                    default:
                        break;
                }

            }
        };
        public TextView contentTv;
        public TextView titleTv;
        public TextView statusTv;
        public TextView priceTv;
        public TextView timeTv;
        public ImageView imageView;
        public SimpleDraweeView thumbImg;
        public TextView addressTv;
        public TextView giftTv;
        public View giftLL;
        public ExpediaHolder(View convertView){
            contentTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_content);
            titleTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_title);
            statusTv = (TextView)convertView.findViewById(R.id.textview_stutas);
            priceTv = (TextView)convertView.findViewById(R.id.textview_price);
            timeTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_time);
            imageView = (ImageView)convertView.findViewById(R.id.imageview);
            thumbImg = (SimpleDraweeView)convertView.findViewById(R.id.thumb_img);
            convertView.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
            addressTv = (TextView)convertView.findViewById(R.id.textview_address);
            giftTv = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_boobuz_gift);
            giftLL = convertView.findViewById(com.dorlanor.R.id.ll_boobuz_gift);
        }


        public void fillView(MyOrderBean myOrderBean) {
            ExpediaOrderBean bean = myOrderBean.getExpedia();
            // Clearing pendingInfo first means that any lookup still running for the order this
            // recycled row showed before will drop its result.
            pendingInfo = null;
            if (bean != null) {
                if (bean.getAdditionalInfo() != null) {
                    // With no hotel image URL, a static POI description is built from the stored
                    // name and coordinates and resolved natively; the coordinates are cast to int
                    // to fit StaticPOIInfo's fields.
                    if (bean.getAdditionalInfo().getHotelImgURL() == null || bean.getAdditionalInfo().getHotelImgURL().isEmpty()) {
                        StaticPOIInfo staticPOIInfo = new StaticPOIInfo();
                        staticPOIInfo.m_sStaticName = myOrderBean.getExpedia().getAdditionalInfo().getStaticName();
                        staticPOIInfo.m_nStaticLat = (int) myOrderBean.getExpedia().getAdditionalInfo().getStaticLat();
                        staticPOIInfo.m_nStaticLng = (int) myOrderBean.getExpedia().getAdditionalInfo().getStaticLng();
                        getNativeData(staticPOIInfo);
                    } else{
                        hotelThumUrl = bean.getAdditionalInfo().getHotelImgURL();
                        // A non-empty URL is loaded at once with poiphoto_loading_s as the
                        // placeholder, and no native lookup runs.
                        ImageLoader.loadImage(thumbImg, hotelThumUrl, com.dorlanor.R.drawable.poiphoto_loading_s);
                    }
                }
                contentTv.setText(bean.getSimpleOrderInfo(mContext));
                titleTv.setText(bean.getHotelName());
                Tools.setPrice(mContext,priceTv,bean.getChargeableRate(), UnitConvert.getCurrencyByStr(bean.getChargeableCurrency()),false,true,true);

                statusTv.setText(bean.getBookingStatus());
                addressTv.setText(bean.getHotelAddress());
                // The gift line shows only when the online gross profit is non-zero. The amount
                // comes from Tools.operFloat applied to that profit, formatted in the order's
                // currency.
                if(bean.getGrossProfitOnline() != 0){
                    giftLL.setVisibility(View.VISIBLE);
                    String giftPrice = UnitConvert.getShowPriceWithUnit(Tools.operFloat(bean.getGrossProfitOnline(), 0.6F, 3), UnitConvert.getCurrencyByStr(bean.getChargeableCurrency()), true,true);
                    giftTv.setText(String.format(mContext.getString(com.dorlanor.R.string.sBoobuzGift),giftPrice));
                }else{
                    giftLL.setVisibility(View.GONE);
                }
                timeTv.setText(Tools.getShowTimeString(mContext, myOrderBean.getCreateTime()));

                // A fresh listener is set on each bind and replaces the one from the row's
                // previous order.
                giftLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tools.jump2BoobuzSharingGiftInstruction(mContext, true);
                    }
                });
            }
        }

        /**
         * Runs the native lookups on zorroHandler, then posts the result to mHandler. Only the
         * first entry of the recommendation result is read. If the holder still shows the same
         * order, the URL and detail are kept in holder fields and LOAD_THUMB_IMG is handled.
         */
        public void getNativeData(final StaticPOIInfo staticPOIInfo){
            // The request is recorded before posting so the result runnable can check that the
            // holder was not rebound in the meantime.
            pendingInfo = staticPOIInfo;
            CommonApplication.zorroHandler.post(new Runnable() {
                @Override
                public void run() {
                        // These CTopWnd calls run on zorroHandler's thread, off the thread that
                        // owns the views.
                        int poiId = CTopWnd.GetPoiIDByStaticInfo(staticPOIInfo);
                        // The single POI id is widened into a one-element long array because the
                        // recommendation lookup takes an array of ids.
                        long[] poiIds = new long[1];
                        poiIds[0] = poiId;
                        final RecommendPOIBean[] beans = CTopWnd.GetRecommendInfoByPoiIds(poiIds);
                        final String thumbUrl = Tools.getOnlinePicUrl(beans[0].m_sOnlineRelativePath, beans[0].m_lPicId + "",false);
                        final POIDetailInfoBean detail = CTopWnd.GetPoiDetailById((int) beans[0].m_lItemId, beans[0].m_fPtX, beans[0].m_fPtY, 0, beans[0].m_OrigPoitype, 0, 0);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This is an identity comparison: a rebind sets a new
                                // StaticPOIInfo or null, so a late result for an earlier order is
                                // dropped even if its values match.
                                if (pendingInfo != staticPOIInfo) return;
                                recommendPOIBeen = beans;
                                hotelThumUrl = thumbUrl;
                                poiDetailInfoBean = detail;
                                Message msg = mHandler.obtainMessage(LOAD_THUMB_IMG);
                                msg.obj = hotelThumUrl;
                                // handleMessage is called directly, so LOAD_THUMB_IMG runs at once
                                // inside this posted runnable and no second message is queued.
                                mHandler.handleMessage(msg);
                            }
                        });
                }
            });
        }
    }

    /**
     * The near-end check in getView does nothing until both setCallback and setListView have been
     * called.
     */
    public void setCallback(ScrollToLastCallback callback){
        this.callback = callback;
    }

    public void setListView(ListView listView){
        this.mListView = listView;
    }

    /**
     * Binds an order of type "Viator"; the title and booking status come from the first item
     * summary.
     */
    public class ViatorHolder {
        public ImageView imageView;
        public TextView contentTv;
        public TextView  titleTv;
        public TextView statusTv;
        public TextView priceTv;
        public TextView timeTv;
        public TextView giftTv;
        public SimpleDraweeView thumbImg;
        public View giftLL;
        public ViatorHolder(View convertView){
            contentTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_content);
            titleTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_title);
            statusTv = (TextView)convertView.findViewById(R.id.textview_stutas);
            priceTv = (TextView)convertView.findViewById(R.id.textview_price);
            timeTv = (TextView)convertView.findViewById(com.dorlanor.R.id.textview_time);
            giftTv = (TextView) convertView.findViewById(com.dorlanor.R.id.textview_boobuz_gift);
            thumbImg = (SimpleDraweeView)convertView.findViewById(R.id.thumb_img);
            giftLL = convertView.findViewById(com.dorlanor.R.id.ll_boobuz_gift);
        }

        public void fillView(MyOrderBean myOrderBean) {
            ViatorOrderBean bean = myOrderBean.getViator();
            if (bean != null) {
                contentTv.setText(bean.getOrderSimpleInfo(mContext));
                titleTv.setText(bean.getItemSummaries().get(0).getProductTitle());
                Tools.setPrice(mContext, priceTv,bean.getTotalPrice(),UnitConvert.getCurrencyByStr(bean.getCurrencyCode()),false,true,true);
                // The thumbnail is always the fixed poiphoto_100 drawable; no image URL is read
                // for this type.
                ImageLoader.loadDrawable(thumbImg, com.dorlanor.R.drawable.poiphoto_100);
                timeTv.setText(Tools.getShowTimeString(mContext, myOrderBean.getCreateTime()));
                try {
                    // Removing "amp;" turns "&amp;" into "&". Any exception while reading the
                    // status clears the status view.
                    statusTv.setText(bean.getItemSummaries().get(0).getBookingStatus().getText().replace("amp;", ""));
                }catch(Exception ex){
                    statusTv.setText("");
                }
                // Unlike Expedia rows, the gift line is always shown here, with Tools.operFloat
                // applied to the total price and formatted in the order's currency.
                String giftPrice = UnitConvert.getShowPriceWithUnit(Tools.operFloat(bean.getTotalPrice(), 0.100000024F, 3), UnitConvert.getCurrencyByStr(bean.getCurrencyCode()), true,true);
                giftTv.setText(String.format(mContext.getString(com.dorlanor.R.string.sBoobuzGift),giftPrice));
                giftTv.setVisibility(View.VISIBLE);
                giftLL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds an order of type "Ecab": creation time, start and destination text, and a status label
     * from the order state.
     */
    public class EcabHolder {
        public TextView showDate;
        public TextView showStartPos;
        public TextView showDesPos;
        public TextView showOrderState;


        public EcabHolder(View contentView){
            showDate = (TextView) contentView.findViewById(R.id.show_order_date);
            showStartPos = (TextView) contentView.findViewById(R.id.show_start_pos);
            showDesPos = (TextView) contentView.findViewById(R.id.show_des_pos);
            showOrderState = (TextView) contentView.findViewById(R.id.show_order_money);
        }

        public void fillView(MyOrderBean myOrderBean) {
            ECabOrderBean orderBean = myOrderBean.getECab();
            if (orderBean != null){
                // getCreateTime is in milliseconds and is divided by 1000, e.g. 1700000000999
                // becomes 1700000000. When it is 0, the preformatted getCreateDate string is used,
                // and when both are missing the date text is left unchanged.
                if (orderBean.getCreateTime() != 0){
                    String showCreateDate = Tools.getChatShowTimeStr(mContext,orderBean.getCreateTime()/1000);
                    showDate.setText(showCreateDate);
                }else if (orderBean.getCreateDate() != null){
                    showDate.setText(orderBean.getCreateDate());
                }
                //显示地址
                String showDepStr =orderBean.getDepStreetNum()+" "+orderBean.getDepStreetName()+"-"+orderBean.getDepCity();
                String showDesStr = orderBean.getDesStreetNum()+" "+orderBean.getDesStreetName()+"-"+orderBean.getDepCity();
                showStartPos.setText(showDepStr);
                showDesPos.setText(showDesStr);
                // The payment status is only used for the NOT_CREATE case.
                showOrderState(mContext,showOrderState, myOrderBean.getPayStatus(),orderBean.geteCabOrderState());
            }

        }
        //显示订单状态===》已取消 待接单 已接单 待上车 已上车 已完成 待评论
        public void showOrderState(Context mContext, TextView textState, String payStatus, String eCabState){
            // A null view or an empty state leaves the text as it was. A listed code maps to a
            // localized label, and any other code is shown raw.
            if (textState != null){
                if (TextUtils.isEmpty(eCabState)){

                }else {
                    switch (eCabState){
                        // Several codes share one label: the four waiting codes, the four pickup
                        // codes and the four cancellation codes each map to one string, and PAYED
                        // shows the same sNoComment label as FINISHED.
                        case "NOT_PAY":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sPending));
                            break;
                        case "REGISTERED":
                        case "VALIDATED":
                        case "PENDING":
                        case "SEARCHING":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sWaitingForResponse));
                            break;
                        case "PAYED":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sNoComment));
                            break;
                        case "ASSIGNED":
                        case "APPROACHING":
                        case "IMMINENT":
                        case "ARRIVED":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sWaitingForPickup));
                            break;
                        case "ONBOARD":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sOnGoing));
                            break;
                        case "COMMENTED":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sCompleted));
                            break;
                        case "CUSTOMERCANCELLED":
                        case "NOSHOW":
                        case "ABORTED":
                        case "NOTSERVED":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sCanceled)); //已取消
                            break;
                        case "FINISHED":
                            textState.setText(mContext.getString(com.dorlanor.R.string.sNoComment)); //待评论
                            break;
                        case "NOT_CREATE":
                            // For NOT_CREATE, a payStatus of NOT_PAY shows the pending label and
                            // any other value shows the not-submitted label; payStatus must be
                            // non-null here.
                            if (payStatus.equals("NOT_PAY")) {
                                textState.setText(mContext.getString(com.dorlanor.R.string.sPending));
                            } else {
                                textState.setText(mContext.getString(com.dorlanor.R.string.sNotSubmitted)); //待提交
                            }
                            break;
                        default:
                            // Any unlisted code is shown as its raw text.
                            textState.setText(eCabState);
                            break;
                    }
                }

            }
        }
    }
}
