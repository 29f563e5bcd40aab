/*
 * Lists search results where each ContactBean is either a single contact (type 0), shown with a
 * round avatar and name, or a group chat, shown as a combined image built from member avatars.
 * Group images are gathered on a background thread pool and sent back through mHandler. Each group
 * image view is tagged with its position, so results that arrive after the row was rebound to
 * another position are dropped. In select mode a check box shows whether the bean is in selectList
 * or selectedList, and the owner's own entry cannot be checked. All per-row binding is done by the
 * holder's fillView.
 */
package com.synoria.chat.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.logic.GroupChatAvatarLogic;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.chat.views.CircularImageView;
import com.synoria.map.adapters.SetUserInfoCallBack;
import com.synoria.map.logics.ThemeChangeLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.ImageLoadZipUtils;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.synoria.views.StarCheckBox;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchContactAdapter extends BaseAdapter{

    private List<ContactBean> datas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Decides whether fillView shows check boxes. A change through setSelectMode takes effect on
     * the next bind.
     */
    private boolean bSelectMode;
    private BitmapUtils bitmapUtils;
    /**
     * Membership is tested with List.contains, so it depends on ContactBean's equals.
     */
    private List<ContactBean> selectList;
    private List<ContactBean> selectedList;
    public SearchContactAdapter(List<ContactBean> list, Context context, boolean bSelectMode) {

        this.datas = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.bSelectMode = bSelectMode;

        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(mContext));
        if(DateUtils.isDayNight()) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);

        } else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto_night);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto_night);
        }
    }

    public void setSelectMode(boolean bSelect){
        this.bSelectMode = bSelect;
    }

    public void setSelectList(List<ContactBean> selectList) {
        this.selectList = selectList;
    }


    public void setSelectedList(List<ContactBean> selectedList) {
        this.selectedList = selectedList;
    }
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The gray check icon is loaded with Context.getDrawable(int), which needs API level 21.
     */
    @TargetApi(21)
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its children are looked up only once. Reused rows take the
        // holder back from the tag.
        if(view == null) {
            view = mInflater.inflate(com.synoria.booking.R.layout.item_contact, null);
            holder = new ViewHolder();
            holder.avatarImg = (CircleImageView) view.findViewById(com.synoria.booking.R.id.imageview_avart);
            holder.checkBox = (StarCheckBox) view.findViewById(com.synoria.booking.R.id.checkbox_select);
            holder.userNameTv = (TextView) view.findViewById(com.synoria.booking.R.id.textview_username);
            holder.view = view.findViewById(com.synoria.booking.R.id.view);
            holder.groupImg = (CircularImageView) view.findViewById(com.synoria.booking.R.id.circularImgView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All binding goes through the holder, so the handler can later reach the same views
        // through it.
        holder.fillView(datas.get(position), position);

        return view;
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. Bitmaps loaded on the pool thread reach the views only through here.
     */
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_IMGE:
                    List<Bitmap> bitmaps = (List<Bitmap>) msg.obj;
                    Bundle bundle = msg.getData();
                    // The worker in fillView packed the holder and the position it was bound for.
                    ViewHolder holder = (ViewHolder) bundle.getSerializable("holderview");
                    if(bitmaps != null && bitmaps.size() > 0){
                        // The tag holds the position of the group row's latest bind. For example,
                        // a row bound at 5 starts a load, is scrolled and rebound as a group at
                        // 12, and the result for 5 no longer matches the tag 12, so it is
                        // discarded. Integer equals works here because the tag is an Integer and
                        // getInt's result is boxed.
                        if(holder.groupImg.getTag() != null && holder.groupImg.getTag().equals(bundle.getInt("position"))){
                            // Clears the group placeholder background set in fillView before
                            // drawing the member images.
                            holder.groupImg.setBackgroundResource(0);
                            holder.groupImg.setImageBitmaps(bitmaps);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message code for a finished group image load. As a final field with a constant value, it can
     * be used as a case label.
     */
    private final int GET_IMGE = 1;

    /**
     * Serializable so the holder can be put into the Bundle sent to the handler.
     */
    public class ViewHolder implements Serializable {
        public CircleImageView avatarImg;
        public TextView userNameTv;
        public StarCheckBox checkBox;
        public View view;
        public CircularImageView groupImg;

        public void fillView(final ContactBean bean, final int position) {

            if (!TextUtils.isEmpty(bean.getNickName())) {
                userNameTv.setText(bean.getNickName());
            }
            // The placeholder is shown first so a reused row does not keep the previous avatar
            // while the new one loads.
            if(DateUtils.isDayNight()) {
                avatarImg.setImageResource(R.drawable.login_nophoto);
            } else {
                avatarImg.setImageResource(R.drawable.login_nophoto_night);
            }
            if (!TextUtils.isEmpty(bean.getAvatarUrl())) {
                bitmapUtils.display(avatarImg, bean.getAvatarUrl());
            }
            int type = bean.getType();
            // Type 0 is a single contact. Any other value is treated as a group chat.
            if (type == 0) {//friends contact
                if(DateUtils.isDayNight()) {
                    avatarImg.setImageResource(R.drawable.login_nophoto);
                } else {
                    avatarImg.setImageResource(R.drawable.login_nophoto_night);
                }
                avatarImg.setVisibility(View.VISIBLE);
                groupImg.setVisibility(View.GONE);
                // The callback writes the looked-up name back into the bean, so later binds find
                // it through getNickName.
                Tools.fillUserInfo(mContext, bean.getUserId(), userNameTv, avatarImg, new SetUserInfoCallBack() {
                    @Override
                    public void setUserInfo(String userName, String photoUrl, long userId){
                        bean.setNickName(userName);
                    }
                });
            } else {// multichat contact of group chat
                // Resets the reused view to the group placeholder with no member images. It is
                // tagged with this position so the handler can check that a result still belongs
                // here.
                groupImg.setBackgroundResource(com.synoria.booking.R.drawable.em_groups_icon);
                groupImg.setImageBitmaps(new ArrayList<Bitmap>());
                groupImg.setTag(position);
                avatarImg.setVisibility(View.GONE);
                groupImg.setVisibility(View.VISIBLE);
                // Member avatars are gathered off the calling thread on the shared pool. The task
                // captures only the final bean and position.
                ImageLoadZipUtils.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        long roomId = bean.getUserId();
                        // A user id of 0 means the room id must be found from the part of
                        // getCity() before the first '@'; a city of "abc@x" looks up "abc", and
                        // one with no '@' is used whole. If the room is unknown, the task ends
                        // without posting, leaving the placeholder.
                        if(roomId == 0){
                            GroupRoomBean groupRoomBean = MultiChatLogic.getInstance().getRoomInfo(bean.getCity().split("@")[0]);
                            if(groupRoomBean == null){
                                return;
                            }
                            roomId = groupRoomBean.getRoomID();
                        }
                        List<Bitmap> bitmaps = GroupChatAvatarLogic.getGroupMemberAvatar(roomId);
                        // Nothing is posted when no member avatars are found, so the placeholder
                        // stays.
                        if(bitmaps != null && bitmaps.size() > 0){
                            Message msg = new Message();
                            msg.obj = bitmaps;
                            Bundle bundle = new Bundle();
                            msg.what = GET_IMGE;
                            bundle.putInt("position", position);
                            // ViewHolder.this is the enclosing holder, not the Runnable.
                            bundle.putSerializable("holderview", ViewHolder.this);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }
                });

            }
            if(bSelectMode) {
                // An entry whose user id equals its owner id gets an invisible check box, which
                // keeps its layout the same as selectable rows.
                if(bean.getUserId() != bean.getOwnerId()) {//the owner's entry can't be checked
                    checkBox.setVisibility(View.VISIBLE);
                    // A bean found in selectList is checked with the theme's check drawable, even
                    // if it is also in selectedList.
                    if(selectList != null && selectList.contains(bean)) {
                        TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
                        checkBox.setBackgroundDrawable(typedArray.getDrawable(47));
                        typedArray.recycle();
                        checkBox.setChecked(true);
                    } else if(selectedList != null && selectedList.contains(bean)) {
                        // A bean found only in selectedList is checked with a gray icon.
                        checkBox.setBackgroundDrawable(mContext.getDrawable(R.drawable.icon_selected_gray));
                        checkBox.setChecked(true);
                    } else {
                        // Every branch sets both the checked state and the background, because
                        // reused rows carry both over from earlier binds.
                        TypedArray typedArray = ThemeChangeLogic.getViewTyped((Activity) mContext);
                        checkBox.setBackgroundDrawable(typedArray.getDrawable(47));
                        typedArray.recycle();
                        checkBox.setChecked(false);
                    }
                } else {// show check box, but invisible
                    checkBox.setVisibility(View.INVISIBLE);
                }

            } else {// default view, not show check box
                // GONE also removes the box's space outside select mode.
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    public class LetterHolder{

        public TextView letterTv;

    }
}
