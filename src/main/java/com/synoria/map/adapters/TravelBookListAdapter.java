/*
 * Binds each entry of a travel book's popular-destination array to a list row that shows a name, a
 * 1-based rank and two stacked images. The offline image is decoded from a zip on a shared thread
 * pool. The result comes back through mHandler in a message that carries the row's holder, and it
 * is applied only if the row's tag still equals that item's id. Glide loads the online image, and
 * its listener decides which of the two image views is visible. Tapping either image posts work to
 * an application handler that opens the map activity focused on that destination.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.CommonApplication;
import com.common.jnibean.TravelBookLinkBean;
import com.synoria.CTopWnd;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.booking.R;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.PoiLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.ImageLoadZipUtils;
import com.synoria.utils.Tools;
import com.synoria.views.RoundedImageView.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelBookListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private TravelBookDetailBean travelBookDetailBean;
    /**
     * Cached from the detail bean in the constructor; getView indexes it by position, while
     * getCount reads the same array through the bean.
     */
    private TravelBookLinkBean[] m_5PopularDestinations;

    private static final int GET_DATA =1;
    private static final int GET_VIRTUAL_CITY_DATA = 2;
    private int cityId;
    private Context mContext;
    /**
     * Density is truncated to an int before it reaches the zip decoder, so 1.5 becomes 1 and 2.75
     * becomes 2.
     */
    private int screenDensity;

    public TravelBookListAdapter(Context c, TravelBookDetailBean travelBookDetailBean , int cityId) {
        mContext =c;
        this.travelBookDetailBean = travelBookDetailBean;
        mInflater = LayoutInflater.from(mContext);
        if(travelBookDetailBean!=null){
            this.m_5PopularDestinations = travelBookDetailBean.m_5PopularDestinations;
        }
        this.cityId = cityId;
        screenDensity = (int)mContext.getResources().getDisplayMetrics().density;
    }

    public int getCount() {
        return travelBookDetailBean == null?0:travelBookDetailBean.m_5PopularDestinations.length;
    }

    public Object getItem(int position) {
        // Rows are produced only through getView, so getItem and getItemId return fixed values
        // instead of real items.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_travel_book_list, null);
            holder.offLineImageView = ((RoundedImageView) convertView.findViewById(R.id.att_img));
            holder.onLineImageView = ((RoundedImageView) convertView.findViewById(R.id.online_att_img));
            holder.attractionName = ((TextView) convertView.findViewById(R.id.att_name));
            holder.attractionNo = (TextView) convertView.findViewById(R.id.attr_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // fillData starts the background decode before the tag is set on the next line. The
        // handler runs later on the looper thread, so it compares against this newest tag, and a
        // recycled row drops results meant for its earlier item.
        holder.fillData(m_5PopularDestinations[pos], pos);
        holder.offLineImageView.setTag(Long.valueOf(m_5PopularDestinations[pos].m_nItemId));
        return convertView;
    }

    /**
     * Serializable so that the background task can place the holder itself in a Bundle and the
     * handler can get it back and check its image tag.
     */
    public class ViewHolder implements Serializable {
        private RoundedImageView offLineImageView;
        private RoundedImageView onLineImageView;
        private TextView attractionName;
        private TextView attractionNo;
        public void fillData(final TravelBookLinkBean bean , final int pos){
            attractionName.setText(bean.m_strName);
            // The rank is 1-based: position 0 shows "#1" and position 4 shows "#5".
            attractionNo.setText("#" + (pos +1));
            ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap pop4Bitmap =  Tools.getZipPicByZipPath(bean.m_photoId, bean.m_sZipFullPath,screenDensity);
                    Message msg = new Message();
                    msg.obj=pop4Bitmap;
                    Bundle bundle = new Bundle();
                    msg.what = GET_DATA;
                    bundle.putLong("itemId", bean.m_nItemId);
                    bundle.putSerializable("holderview", ViewHolder.this);
                    msg.setData(bundle);
                    // The Handler was created without a looper argument, so handleMessage runs on
                    // the thread that constructed the adapter, not on the pool thread.
                    mHandler.sendMessage(msg);
                }
            });
            // The photo id is concatenated with an empty string to pass it as a String.
            String url = Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, bean.m_photoId + "", false);
            try {
                // Both listener callbacks return false, so Glide still handles the result or
                // failure on the target itself; the listener only swaps visibility.
                Glide.with(mContext).load(url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        // When the online load fails, the zip-decoded offline view is shown in its
                        // place.
                        offLineImageView.setVisibility(View.VISIBLE);
                        onLineImageView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        offLineImageView.setVisibility(View.GONE);
                        onLineImageView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(onLineImageView);
            }catch (Exception e){
            }
            // Both image views route to the same clickListener, so a tap works whichever image is
            // visible.
            offLineImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener(bean);
                }
            });
            onLineImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener(bean);
                }
            });
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    Bundle bundle = msg.getData();
                    long itemId = bundle.getLong("itemId");
                     ViewHolder holder = (ViewHolder) bundle.getSerializable("holderview");
                    // only apply the bitmap if the row still shows the same item
                    if(holder != null && Long.valueOf(itemId).equals(holder.offLineImageView.getTag())){
                        holder.offLineImageView.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    };

    /**
     * Work is posted to CommonApplication.zorroHandler rather than run in the click handler. An
     * existing map is cleared first, then the tour POI is looked up by item id and converted to
     * one InfoBarItem. That item is sent both alone and as a one-element list.
     */
    public void clickListener(final TravelBookLinkBean bean){
        CommonApplication.zorroHandler.post(new Runnable() {
            public void run() {
                if(ActivityUtils.isExist2Map())
                    ActivityUtils.clearMap2Map();
                List<InfoBarItem> result = new ArrayList<InfoBarItem>();
               TripPoiInfoBean tripPoiInfor = CTopWnd.GetTourPoiDescById(bean.m_nItemId);
               InfoBarItem oneItem = PoiLogic.getInstance().tripPoiInfo2InfoBar(tripPoiInfor, "");
               result.add(oneItem);
               Intent gotoMapIntent = new Intent(mContext, MapActivity.class);
               gotoMapIntent.setAction("search_result");
               gotoMapIntent.putExtra("InfoBarItem", oneItem);
               // The ArrayList is cast to Serializable so the Serializable putExtra overload is
               // chosen.
               gotoMapIntent.putExtra("InfoBarList", (Serializable)result);
               gotoMapIntent.putExtra("mode", 1);
               gotoMapIntent.putExtra("poiHighLight",1);
               mContext.startActivity(gotoMapIntent);
           }
        });
    }
}
