/*
 * Backs a list of banned users, where each row shows an avatar loaded through BitmapUtils and a
 * nickname from a BannedBean. A tap on a row checks the login and boobuz settings. It then builds
 * InfoBarItem values for the tapped user and a copy of the whole list, using
 * CTopWnd.GetBoobuzInfoByUserId on CommonApplication.zorroHandler, and starts MapActivity with
 * them. A long press opens BringBackUserDialog, whose bring-back button calls cancelBanUser and,
 * on success, sends the "com.action.blacklist_change" broadcast. mBannedList is the very list
 * object the caller passed in, shared by setDatas, addDatas, getDatas and the click handlers, so
 * addDatas changes the caller's list too.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.jnibean.SearchResultItem;
import com.synoria.CTopWnd;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.BannedBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.MapLogic;
import com.synoria.utils.ActivityUtils;
import com.synoria.utils.DateUtils;
import com.synoria.utils.DialogUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.views.BringBackUserDialog;
import com.synoria.views.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.dorlanor.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BannedAdapter   extends BaseAdapter{

    private Context mContext;
    /**
     * Rows shown by the adapter; getCount treats a null list as zero rows.
     */
    private List<BannedBean> mBannedList;
    /**
     * Caches images under Tools.getPhotoPath; its loading and failure placeholders are chosen
     * once, in the constructor.
     */
    private BitmapUtils bitmapUtils;


    public BannedAdapter(Context ctx, List<BannedBean> list) {
        this.mContext = ctx;
        this.mBannedList = list;
        bitmapUtils = new BitmapUtils(mContext, Tools.getPhotoPath(mContext));
        // The day or night placeholder is picked only at construction, so a later change of
        // DateUtils.isDayNight leaves an existing adapter's placeholders unchanged.
        if(DateUtils.isDayNight()){
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);
        }else{
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto_night);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto_night);
        }

    }

    /**
     * Keeps the caller's reference instead of copying it, so later edits the caller makes to that
     * list appear after the next notifyDataSetChanged.
     */
    public void setDatas(List<BannedBean> list){
        this.mBannedList = list;
        notifyDataSetChanged();
    }

    /**
     * With isMore true, moreList is appended to the current rows; with false, the rows are cleared
     * and refilled. For example, with 20 rows and 10 new ones, isMore true gives 30 rows and false
     * gives 10, while a null or empty moreList with false leaves no rows.
     */
    public void addDatas(List<BannedBean> moreList, boolean isMore){
        if(isMore){
            if(moreList!=null && moreList.size()>0){
                mBannedList.addAll(moreList);
            }
        }else{
            mBannedList.clear();
            if(moreList!=null && moreList.size()>0){
                mBannedList.addAll(moreList);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and kept in its tag, so a recycled convertView
        // skips findViewById.
        HolderView holder = null;
        if(convertView == null){
            convertView = View.inflate(mContext, com.synoria.booking.R.layout.list_branned_item, null);
            holder = new HolderView();
            holder.itemView = convertView.findViewById(com.synoria.booking.R.id.item_view);
            holder.avatarImg = (CircleImageView) convertView.findViewById(com.synoria.booking.R.id.avatar_img);
            holder.nameTv = (TextView) convertView.findViewById(com.synoria.booking.R.id.name_tv);
            convertView.setTag(holder);
        }else{
            holder = (HolderView) convertView.getTag();
        }
        // Binding runs on every call and also replaces the click listeners, so a recycled row acts
        // on its new bean.
        holder.fillView(mBannedList.get(position), position);
        return convertView;
    }

    @Override
    public int getCount() {
        return mBannedList==null?0:mBannedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBannedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a user id, so it shifts whenever addDatas or setDatas
        // changes the rows.
        return position;
    }




    public List<BannedBean> getDatas(){
        return mBannedList;
    }


    /**
     * A non-static inner class, so fillView can reach the adapter's bitmapUtils, mContext and
     * jump2BoobuzPage.
     */
    class HolderView{

        View itemView;
        CircleImageView avatarImg;
        TextView nameTv;


        public void fillView(final BannedBean bean, final int position){

            // The image loads asynchronously, and the placeholder set in the constructor shows
            // until it arrives.
            bitmapUtils.display(avatarImg, bean.getImageUrl());
            nameTv.setText(bean.getNickName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole current list is passed, not just this row, so the map receives
                    // every banned user.
                    jump2BoobuzPage(mContext, bean.getUserId(), getDatas());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A new dialog is created on each long press.
                    final BringBackUserDialog bringBackDialog = new BringBackUserDialog(mContext);
                    bringBackDialog.showDelDialog(new BringBackUserDialog.NotificationDialogCallback() {
                        @Override
                        public void onClickBack(int buttonID) {
                            switch (buttonID) {
                                case R.id.cancel_view:
                                    bringBackDialog.dismiss();
                                    break;
                                case com.synoria.booking.R.id.bring_back_user_view:
                                    // The request pairs the logged-in user id with this row's user
                                    // id, and the dialog is dismissed right after sending, before
                                    // any reply. The toast reports the outcome later, and the
                                    // adapter leaves mBannedList unchanged, so the broadcast is
                                    // the only notice of the change.
                                    HttpServicesImp.getInstance().cancelBanUser(SettingUtil.getInstance().getUserId(), bean.getUserId(), new HttpServicesImp.HttpRequestCallBack() {
                                        @Override
                                        public void onSuccess(String s, boolean success) {
                                            if(success){
                                                Tools.showToast(R.string.sSetSuccess);
                                                Intent intent = new Intent();
                                                intent.setAction("com.action.blacklist_change");
                                                SynoriaApplication.getInstance().sendBroadcast(intent);
                                            }else {
                                                Tools.showToast(R.string.sFailed);
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            Tools.showToast(R.string.sFailed);
                                        }
                                    });
                                    bringBackDialog.dismiss();
                                    break;
                            }
                        }
                    });
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

    }


    /**
     * 点击头像跳转到boobuz页面
     *
     */
    private void jump2BoobuzPage(Context mContext, final long userId, final List<BannedBean> list){
        // A user id of -1 stops here with the sFriendLogin toast, before any dialog or map work.
        if (SettingUtil.getInstance().getUserId() == -1){
            Tools.showToast(R.string.sFriendLogin);
            return;
        }

        /**
         * boobuz不存在或者未设置，不能点击头像跳转到boobuz页面
         *
         * */
        boolean isFilled = false;
        // isFilled becomes true when getBoobuzFilled is set or when the tapped user is the
        // logged-in user. For example, if it is not set and the own id is 5, tapping user 5 goes
        // on to the map, while tapping user 7 shows the dialog.
        if(!SettingUtil.getInstance().getBoobuzFilled()){

            if (SettingUtil.getInstance().getUserId()==userId){
                isFilled = true;
            }else {
                isFilled = false;
            }
        }else {
            isFilled = true;
        }
        if(!isFilled){
            int[] diaIds = {com.synoria.booking.R.id.cancel_boobuz, com.synoria.booking.R.id.fill_boobuz};
            // The fill_boobuz button opens Tools.jumpToPersonalPage, and both buttons dismiss the
            // dialog.
            final DialogUtil dialogUtil = new DialogUtil(mContext, com.synoria.booking.R.layout.dialog_isfilled_boobuz, diaIds, Gravity.CENTER, 50, 0, 50, 0);
            dialogUtil.showDialog(new DialogUtil.DialogCallback() {
                @Override
                public void onClickBack(int buttonID) {
                    switch (buttonID) {
                        case com.synoria.booking.R.id.cancel_boobuz:
                            dialogUtil.dismiss();
                            break;
                        case com.synoria.booking.R.id.fill_boobuz:
                            Tools.jumpToPersonalPage(mContext);
                            dialogUtil.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            // Whichever button is pressed, no map is opened from this tap.
            return;
        }


        // The copy is made on the calling thread, so later setDatas or addDatas calls cannot
        // change the list while the posted runnable iterates it.
        final List<BannedBean> snapshot = new LinkedList<BannedBean>(list);
        // The lookups and the map start run later, on the thread behind zorroHandler, not inside
        // the click callback.
        CommonApplication.zorroHandler.post(new Runnable() {
            @Override
            public void run() {

                // Fields are copied one for one from SearchResultItem into InfoBarItem. The tapped
                // user is also in the snapshot, so it is looked up again in the loop below.
                SearchResultItem searchResultItem = CTopWnd.GetBoobuzInfoByUserId(userId);
                InfoBarItem item = new InfoBarItem();
                item.m_fx = searchResultItem.m_fx;
                item.m_fy = searchResultItem.m_fy;
                item.m_strResultText = searchResultItem.m_strResultText;
                item.m_nPoiId = searchResultItem.m_poiId;
                item.m_OrigPoitype = searchResultItem.m_OrigPoitype;
                item.m_poiRecommendedType = searchResultItem.m_poiRecommendedType;
                item.m_poiSponsorType = searchResultItem.m_poiSponsorType;
                item.m_iconName = searchResultItem.m_iconName;
                item.m_strSimpleName = searchResultItem.m_strSimpleName;
                item.m_nSmallPicId = searchResultItem.m_lSmallPicId;
                item.m_nPackageId = searchResultItem.m_nPackageId;
                item.m_sZipFullPath = searchResultItem.m_sZipFullPath;
                item.m_nDisLikeNum = searchResultItem.m_nDisLikeNum;
                item.m_nLikeNum = searchResultItem.m_nLikeNum;
                item.m_lBoobuzUserId = userId;
                // Every item built here, and each one in the loop, gets the sBoobuzBanned remark.
                item.typeNameRemark = mContext.getString(R.string.sBoobuzBanned);
                // Only a positive id equal to the tapped user sets isMineBoobuz, so a result of 0
                // or -1 never marks an item as mine.
                long boobuzUserId = SettingUtil.getInstance().loginSuccess();
                item.isBoobuz = true;
                if(boobuzUserId > 0 && boobuzUserId == userId)
                    item.isMineBoobuz = true;

                List<InfoBarItem> infoList = new LinkedList<InfoBarItem>();
                // infoList keeps the list's order, with one CTopWnd lookup per banned user, so the
                // work grows with the list length.
                for (BannedBean bean : snapshot){
                    SearchResultItem bannedResultItem = CTopWnd.GetBoobuzInfoByUserId(bean.getUserId());

                    InfoBarItem bannedBarItem = new InfoBarItem();
                    bannedBarItem.m_fx = bannedResultItem.m_fx;
                    bannedBarItem.m_fy = bannedResultItem.m_fy;
                    bannedBarItem.m_strResultText = bannedResultItem.m_strResultText;
                    bannedBarItem.m_nPoiId = bannedResultItem.m_poiId;
                    bannedBarItem.m_OrigPoitype = bannedResultItem.m_OrigPoitype;
                    bannedBarItem.m_poiRecommendedType = bannedResultItem.m_poiRecommendedType;
                    bannedBarItem.m_poiSponsorType = bannedResultItem.m_poiSponsorType;
                    bannedBarItem.m_iconName = bannedResultItem.m_iconName;
                    bannedBarItem.m_strSimpleName = bannedResultItem.m_strSimpleName;
                    bannedBarItem.m_nSmallPicId = bannedResultItem.m_lSmallPicId;
                    bannedBarItem.m_nPackageId = bannedResultItem.m_nPackageId;
                    bannedBarItem.m_sZipFullPath = bannedResultItem.m_sZipFullPath;
                    bannedBarItem.m_nDisLikeNum = bannedResultItem.m_nDisLikeNum;
                    bannedBarItem.m_nLikeNum = bannedResultItem.m_nLikeNum;
                    bannedBarItem.m_lBoobuzUserId = bean.getUserId();
                    bannedBarItem.typeNameRemark = mContext.getString(R.string.sBoobuzBanned);
                    long loginUserId = SettingUtil.getInstance().loginSuccess();
                    bannedBarItem.isBoobuz = true;
                    if(loginUserId > 0 && loginUserId == bean.getUserId())
                        bannedBarItem.isMineBoobuz = true;
                    infoList.add(bannedBarItem);
                }
                // Called on the handler's thread, so startActivity is issued from there.
                jumpToMap(mContext, item, infoList);
            }
        });
    }

    private void jumpToMap(Context mContext, InfoBarItem item, List<InfoBarItem> infoList){

        // Any earlier map from clearMap2Map's check is cleared, and the highlight and flags are
        // reset, before the new map is started.
        if (ActivityUtils.isExist2Map()){
            ActivityUtils.clearMap2Map();
        }
        MapLogic.cancelHighLight();
        MapLogic.removeAllFlags();
        Intent intent = new Intent(mContext , MapActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isShowFullPoi", true);
        intent.setAction("search_result");
        intent.putExtra("InfoBarItem", item);
        // The cast holds because the list built in jump2BoobuzPage is a LinkedList, which is
        // Serializable; the receiver reads it under the key InfoBarList.
        intent.putExtra("InfoBarList", (Serializable) infoList);

        intent.putExtra("mode", 1);
        intent.putExtra("poiHighLight", 1);
        mContext.startActivity(intent);
    }

}
