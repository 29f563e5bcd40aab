/*
 * Lists invited users in a ListView using the item_contact row layout. On every bind, the
 * selection check box and divider are hidden and the textview_tip2 line is shown. Each row's name
 * and avatar are filled by Tools.fillUserInfo from the bean's user id. Rows are recycled through a
 * holder kept in the view's tag.
 */
package com.synoria.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoria.db.InvitedFriendsBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.StarCheckBox;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;

import java.util.List;

public class InvitedFriendsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<InvitedFriendsBean> mList;
    private Context mContext;
    private BitmapUtils bitmapUtils;

    public InvitedFriendsAdapter(Context context, List<InvitedFriendsBean> list) {
        this.mList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
        // The placeholder and failure image follow the day or night check made when the adapter is
        // built. A later switch only applies to a newly built adapter.
        if(DateUtils.isDayNight()) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);

        } else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto_night);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto_night);
        }
    }


    @Override
    public int getCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its children are looked up only once. Later calls with a
        // reused view take the holder back from the tag.
        if(view == null) {
            view = mInflater.inflate(com.synoria.booking.R.layout.item_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarImg = (CircleImageView) view.findViewById(com.synoria.booking.R.id.imageview_avart);
            viewHolder.checkBox = (StarCheckBox) view.findViewById(com.synoria.booking.R.id.checkbox_select);
            viewHolder.userNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_username);
            viewHolder.view = view.findViewById(com.synoria.booking.R.id.view);
            viewHolder.tipTv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_tip2);
            viewHolder.lineView = view.findViewById(com.synoria.booking.R.id.view_line);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // These are hidden on every bind, not only on inflate, so a reused row never shows the
        // check box or divider from the shared layout.
        viewHolder.lineView.setVisibility(View.GONE);
        viewHolder.checkBox.setVisibility(View.GONE);
        InvitedFriendsBean bean = mList.get(i);
        // The null last argument means no callback is run once the user info is found.
        Tools.fillUserInfo(mContext,bean.getUserId(),viewHolder.userNameTv,viewHolder.avatarImg,null);
        // This adapter shows textview_tip2, while NewFriendsAdapter binds textview_tip in the same
        // layout.
        viewHolder.tipTv.setVisibility(View.VISIBLE);
        return view;
    }

    public class ViewHolder {
        public CircleImageView avatarImg;
        public TextView userNameTv;
        public StarCheckBox checkBox;
        public TextView tipTv;
        public View view;
        public View lineView;
    }
}
