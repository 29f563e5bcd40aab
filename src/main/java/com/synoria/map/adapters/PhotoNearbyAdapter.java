/*
 * Binds each nearby photo row: the title falls back to the adapter's type name, and the distance
 * is measured from the map position at bind time. Online photos load by URL. Archive photos show a
 * placeholder, decode on the ImageLoadZipUtils pool and are set back on the UI thread. When the
 * list view's last visible row reaches the end, the callback is told.
 */
package com.synoria.map.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.RecommendPOIBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.chat.bean.ScrollToLastCallback;
import com.synoria.map.logics.SearchLogic;
import com.synoria.utils.ImageLoadZipUtils;
import com.synoria.utils.Tools;

import java.util.List;

/**
 * The photos taken around the map position: one row each with the photo (from the place archive,
 * or from the server for online ones), its title, text and distance. Near the end of the list
 * callback hears that the next page is wanted.
 */
public class PhotoNearbyAdapter extends BaseListAdapter<RecommendPOIBean> {
    private final Context mContext;
    /**
     * Title shown for a photo whose own title is null or empty.
     */
    private final String typeName;
    private ListView mListView;
    private ScrollToLastCallback callback;

    public PhotoNearbyAdapter(Context context, List<RecommendPOIBean> list, String typeName) {
        mContext = context;
        setData(list);
        this.typeName = typeName;
    }

    public void setCallback(ScrollToLastCallback callback) {
        this.callback = callback;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Appends the page to the current list; a null page adds nothing but still refreshes the view.
     */
    public void addDatas(List<RecommendPOIBean> list) {
        if (list != null) {
            getData().addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<RecommendPOIBean> getList() {
        return getData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_nearby, parent, false);
        }
        final RecommendPOIBean bean = getItem(position);
        final SimpleDraweeView photo = (SimpleDraweeView) convertView.findViewById(R.id.photo_nearby_img);
        ((TextView) convertView.findViewById(R.id.photo_nearby_title)).setText(
                bean.m_strTitle == null || bean.m_strTitle.isEmpty() ? typeName : bean.m_strTitle);
        ((TextView) convertView.findViewById(R.id.photo_nearby_summary)).setText(bean.m_strSummary);
        // Read at every bind, so distances follow the map position as rows are rebound.
        MPoint center = CTopWnd.GetPosition();
        ((TextView) convertView.findViewById(R.id.photo_nearby_distance)).setText(
                SearchLogic.getInstance().getDis(bean.m_fPtX, bean.m_fPtY, center.x, center.y));
        // The tag ties the view to the bean it shows now; the background load checks it before
        // setting its bitmap.
        photo.setTag(bean);
        if (bean.isOnlineInfo) {
            ImageLoader.loadImage(photo, Tools.getOnlinePicUrl(bean.m_sOnlineRelativePath, bean.m_lPicId + "", true));
        } else {
            // Covers the recycled row's old image until the decode finishes.
            photo.setImageResource(com.dorlanor.R.drawable.poiphoto_loading_s);
            ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread. The density is cut to an int, so 1.5 becomes 1 and
                    // 2.75 becomes 2.
                    final Bitmap bitmap = Tools.getZipPicByZipPath(bean.m_lPicId, bean.m_sZipFullPath,
                            (int) mContext.getResources().getDisplayMetrics().density);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the row was rebound to another bean meanwhile, its tag differs
                            // and this bitmap is dropped, so it cannot overwrite the newer photo.
                            if (bitmap != null && photo.getTag() == bean) {
                                photo.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        // Compares the list view's last visible position with the last index, e.g. 19 ≥ 19 for 20
        // rows. It can fire on every bind while the end is on screen.
        if (mListView != null && callback != null && mListView.getLastVisiblePosition() >= getCount() - 1) {
            callback.onScrollToLast(position);
        }
        return convertView;
    }
}
