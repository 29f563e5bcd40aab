/*
 * Binds each moment row in getView: the shared fillMoment fills poster, time, text, photos and
 * place, and getView adds the distance, the tap handler and the next-page trigger. The distance is
 * measured from the point given at construction, which stays fixed for the adapter's life. The
 * next-page trigger fires only after both setListView and setScrollListener have been called. A
 * tap first saves a copy of the whole list in SynoriaApplication.momentBeanList, then hands
 * SearchLogic the converted list and the tapped item.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.bean.MomentBean;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.PoiLogic;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the moments list: who posted, when, the text, the photos, the place and how far it
 * is from the list's centre. The list is the caller's own (it changes it and calls
 * notifyDataSetChanged). Binding the last row tells the scroll callback, which loads the next
 * page; tapping a row shows the moments on the map from that one.
 */
public class MomentAdapter extends BaseListAdapter<MomentBean> {

    /**
     * Used as the context for fillMoment, for the type name string and for the map call on tap.
     */
    private final Activity mActivity;
    /**
     * The point every row's distance is measured from, read as mPoint.x and mPoint.y.
     */
    private final MPoint mPoint;
    private final LayoutInflater mInflater;
    /**
     * Only checked for null: the last-row trigger stays off until a list view is set.
     */
    private ListView mListView;
    private ScrollToLastCallback scrollListener;

    public MomentAdapter(Activity activity, List<MomentBean> list, MPoint point) {
        mActivity = activity;
        setData(list);
        mPoint = point;
        mInflater = LayoutInflater.from(activity);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setScrollListener(ScrollToLastCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each bind, including ones cleared for
        // an empty value.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_world_moment, parent, false);
        }
        MomentBean moment = getItem(position);
        // fillMoment leaves the distance alone, so it is set right after from the moment's
        // position and mPoint.
        fillMoment(mActivity, convertView, moment);
        ((TextView) convertView.findViewById(R.id.moment_distance)).setText(
                UnitConvert.ChangeUnit(Tools.CalMeterDist(moment.getPosX(), moment.getPosY(), mPoint.x, mPoint.y)));
        // A new listener is set at each bind, so it always captures the position this row shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a copy of the current list, so later changes to the adapter's list do not
                // alter what the tap saved.
                SynoriaApplication.momentBeanList = new ArrayList<MomentBean>(getData());
                String typeName = mActivity.getString(R.string.sMoments);
                SearchLogic.getInstance().clickItemShowFullPoiInfo(mActivity,
                        PoiLogic.getInstance().moment2InfobarList(getData(), mActivity, typeName, null),
                        PoiLogic.getInstance().moment2Infobar(getItem(position), mActivity, typeName, null),
                        1, position);
            }
        });
        // Fires while binding the last row, e.g. position 19 of 20. The same position can be
        // reported again each time that row is rebound.
        if (mListView != null && scrollListener != null && position == getCount() - 1) {
            scrollListener.onScrollToLast(position);
        }
        return convertView;
    }

    /**
     * Fills a moment row (item_world_moment) but its distance: who posted, when, the text, the
     * photos and the place.
     */
    static void fillMoment(Context context, View row, MomentBean moment) {
        TextView nameTv = (TextView) row.findViewById(R.id.moment_name);
        // Clears the previous poster's name from a recycled row before fillUserInfo fills in the
        // new one.
        nameTv.setText("");
        Tools.fillUserInfo(context, moment.getUserId(), nameTv, (ImageView) row.findViewById(R.id.moment_avatar), null);
        ((TextView) row.findViewById(R.id.moment_time)).setText(Tools.getShowTimeString(context, moment.getCreateTime() / 1000));
        ((TextView) row.findViewById(R.id.moment_content)).setText(moment.getContent());
        ((TextView) row.findViewById(R.id.moment_address)).setText(moment.getAddress());
        LinearLayout photoLayout = (LinearLayout) row.findViewById(R.id.moment_photos);
        // Without this, a recycled row would keep the previous moment's photos and add the new
        // ones after them.
        photoLayout.removeAllViews();
        List<PhotoInfo> photos = moment.getAttachments();
        // A moment with null attachments shows an empty photo strip; otherwise one thumbnail view
        // is added per photo, in list order.
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                View photoView = LayoutInflater.from(context).inflate(R.layout.item_moment_photo, photoLayout, false);
                ImageLoader.loadImage((SimpleDraweeView) photoView.findViewById(R.id.moment_photo), photo.getThumUrl());
                photoLayout.addView(photoView);
            }
        }
    }
}
