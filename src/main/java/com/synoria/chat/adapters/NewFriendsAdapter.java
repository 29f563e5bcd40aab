/*
 * Lists contacts in a ListView using the item_contact row, showing only name and avatar. On each
 * bind the check box and divider are hidden, and the user info is filled through
 * Tools.fillUserInfo from the contact's user id. Rows are recycled through a holder kept in the
 * view's tag.
 */
package com.synoria.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoria.chat.tablebean.ContactBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.StarCheckBox;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {

    private List<ContactBean> datas;
    private Context mContext;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    public NewFriendsAdapter(Context context, List<ContactBean> list) {

        this.mContext = context;
        this.datas = list;
        mInflater = LayoutInflater.from(context);

        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
        // The avatar placeholder and failure image are picked once, from the day or night check
        // made when the adapter is built.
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
        // A null list gives no rows, so getView never indexes it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is simply its position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Children are looked up only when a row is first inflated. Reused rows take the holder
        // back from the tag.
        ViewHolder viewHolder = null;
        if(view == null) {
            view = mInflater.inflate(com.synoria.booking.R.layout.item_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarImg = (CircleImageView) view.findViewById(com.synoria.booking.R.id.imageview_avart);
            viewHolder.checkBox = (StarCheckBox) view.findViewById(com.synoria.booking.R.id.checkbox_select);
            viewHolder.userNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_username);
            viewHolder.view = view.findViewById(com.synoria.booking.R.id.view);
            // This adapter binds textview_tip, not textview_tip2 as InvitedFriendsAdapter does.
            // getView never changes its visibility.
            viewHolder.tipTv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_tip);
            viewHolder.lineView = view.findViewById(com.synoria.booking.R.id.view_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // These are hidden on every bind so a reused row cannot show the check box or divider.
        viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.lineView.setVisibility(View.GONE);
        ContactBean contactBean = datas.get(i);
        // No callback is passed, so the bean's own fields are not updated from the looked-up info.
        Tools.fillUserInfo(mContext, contactBean.getUserId(), viewHolder.userNameTv, viewHolder.avatarImg, null);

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
