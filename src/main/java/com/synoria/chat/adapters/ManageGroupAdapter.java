/*
 * Shows group members and, depending on type, adds one or two action cells after them. getCount
 * adds the extra cells. getView tells them apart by comparing the position with the member count:
 * the cell at index count, and for type 0 also the one at count+1, draws a theme icon and hides
 * the name. Member cells get their name and avatar from Tools.fillUserInfo. Cells are recycled
 * through a holder kept in the view's tag.
 */
package com.synoria.chat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;

import java.util.List;

public class ManageGroupAdapter extends BaseAdapter {

    private List<ChatGroupMemberBean> datas;
    private LayoutInflater mInflater;
    private Context mContext;
    private int type;//0: add and remove items appended, 1: add item appended, other: members only
    private BitmapUtils bitmapUtils;

    public ManageGroupAdapter(Context context, List<ChatGroupMemberBean> memberBeans, int type) {

        mInflater = LayoutInflater.from(context);
        this.datas = memberBeans;
        this.mContext = context;
        this.type = type;

        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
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
        // Worked example with 3 members: type 0 gives 5 cells (members at 0 to 2, actions at 3 and
        // 4), type 1 gives 4, and any other type gives 3. A null list still yields the trailing
        // action cells.
        if(type == 0) {
            return datas == null ? 2 : datas.size() + 2;
        } else if(type == 1) {
            return datas == null ? 1 : datas.size() + 1;
        } else {
            return datas == null ? 0 : datas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Callers must pass a member position, because the added action cells have no bean in
        // datas.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewholder = null;
        if(view == null) {
            viewholder = new ViewHolder();
            view = mInflater.inflate(com.synoria.booking.R.layout.item_group_manage, null);
            viewholder.avatarImg = (CircleImageView) view.findViewById(com.synoria.booking.R.id.image_avatar);
            viewholder.nameTv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_name);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        // Null data counts as zero members, so the first action cell is then at position 0.
        int count = datas == null ? 0 : datas.size();
        // Icons come from the current theme's typed array, which is recycled right after reading.
        // mContext must be an Activity for the cast to succeed.
        if(position == count) {
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
            viewholder.avatarImg.setImageDrawable(typedArray.getDrawable(195));
            typedArray.recycle();
            // INVISIBLE hides the name but keeps its space, so icon cells line up with member
            // cells. Member cells set the name back to VISIBLE because views are reused.
            viewholder.nameTv.setVisibility(View.INVISIBLE);

        } else if(position == count+1) {
            TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
            viewholder.avatarImg.setImageDrawable(typedArray.getDrawable(196));
            typedArray.recycle();
            viewholder.nameTv.setVisibility(View.INVISIBLE);
        } else {
            // Here the position is below count, so it indexes a real member.
            ChatGroupMemberBean  groupMemberBean= datas.get(position);
            Tools.fillUserInfo(mContext, groupMemberBean.getUserId(), viewholder.nameTv, viewholder.avatarImg, null);
            viewholder.nameTv.setVisibility(View.VISIBLE);

        }
        return view;
    }

    public class ViewHolder {
        TextView nameTv;
        CircleImageView avatarImg;
    }
}
