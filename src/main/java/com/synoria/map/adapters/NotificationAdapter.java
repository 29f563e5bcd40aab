/*
 * Shows a list of notifications, one row per NotificationBean, each with the sender's name and
 * avatar, a relative time, an unread badge and a message built from a JSON body. getView reuses
 * rows through a NotifiHolderView kept in the view's tag. The holder's fillView sets time and
 * badge, then hands the JSON body to getNofiticationMsg, which parses it, fills name and avatar
 * through Tools.fillUserInfo and picks a format string by msgType. The adapter holds the list by
 * reference and setDatas swaps the whole reference.
 */
package com.synoria.map.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.map.bean.NotificationBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.Tools;
import com.synoria.views.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.dorlanor.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {

    private Context mContext;
    private List<NotificationBean> mNotificationList;
    private BitmapUtils bitmapUtils;

    /**
     * Creates BitmapUtils with the cache path from Tools.getPhotoPath and sets its default loading
     * and failure images from DateUtils.isDayNight(): login_nophoto when it returns true, the
     * _night variant otherwise.
     */
    public NotificationAdapter(Context context,List<NotificationBean> NotificationList) {
        mContext = context;
        mNotificationList = NotificationList;
        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(mContext));
        if(DateUtils.isDayNight()){
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);
        }else {
            bitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto_night);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto_night);
        }
    }
    /**
     * Replaces the list reference rather than copying it, so later changes the caller makes to
     * that list show in the adapter after the next notifyDataSetChanged.
     */
    public void setDatas(List<NotificationBean> notificationList){
        mNotificationList = notificationList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifiHolderView notifiHolderView;
        // Child views are inflated and looked up only for a new row; a recycled row brings its
        // holder back through the tag set below, so each row calls findViewById only once.
        if (convertView == null) {
            convertView = View.inflate(mContext, com.synoria.booking.R.layout.item_notification_list,null);
            notifiHolderView = new NotifiHolderView();
            notifiHolderView.itemView = convertView.findViewById(com.synoria.booking.R.id.item_view);
            notifiHolderView.avatarImg = (CircleImageView) convertView.findViewById(com.synoria.booking.R.id.avatar);
            notifiHolderView.nameTv = (TextView)convertView.findViewById(com.synoria.booking.R.id.name);
            notifiHolderView.unreadMsgTv = (TextView)convertView.findViewById(R.id.unread_msg_number);
            notifiHolderView.timeTv = (TextView)convertView.findViewById(com.synoria.booking.R.id.time_tv);
            notifiHolderView.msgTv = (TextView)convertView.findViewById(com.synoria.booking.R.id.message);
            convertView.setTag(notifiHolderView);
        } else {
        	notifiHolderView = (NotifiHolderView) convertView.getTag();
        }
        notifiHolderView.fillView(mNotificationList.get(position), position);
        return convertView;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mNotificationList == null ? 0 : mNotificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class NotifiHolderView {
        View itemView;
        CircleImageView avatarImg;
        TextView nameTv;
        TextView unreadMsgTv;
        TextView timeTv;
        TextView msgTv;
        public void fillView(NotificationBean bean, int position){
            // getTime is in milliseconds and is divided by 1000 for getChatShowTimeStr; for
            // example 1700000000123 becomes 1700000000, and the remainder is dropped.
            timeTv.setText(Tools.getChatShowTimeStr(mContext, bean.getTime() / 1000));
            // Only the value 1 hides the unread badge; 0 or any other value shows it. Both
            // branches set visibility, so a recycled row never keeps the previous row's badge
            // state.
            if(bean.getIsReaded() == 1){
                unreadMsgTv.setVisibility(View.GONE);
            }else{
                unreadMsgTv.setVisibility(View.VISIBLE);
            }
            // getNofiticationMsg also writes the name, avatar and message views itself; the string
            // it returns is set on msgTv again here.
            msgTv.setText(getNofiticationMsg(bean.getMsgBody(),nameTv,msgTv, avatarImg));
        }
    }

    /**
     * Parses the body as JSON: 'from' reads as 0 and 'nickName' and 'msgType' as empty strings
     * when absent. Each known msgType selects one format string filled with the nick name, and
     * some types share a string. An unknown type, or a body that fails to parse, leaves the
     * message empty, which clears msgTv.
     */
    private String getNofiticationMsg(String MsgBody, TextView nameTv, TextView msgTv, ImageView avatarImg){
        long currTime = System.currentTimeMillis();
        Debuglog.i("notigetView", "start time" + currTime);

        String msg = "";
        JSONObject obj;
        try {
            obj = new JSONObject(MsgBody);
            long from = obj.optLong("from");
            String nickName = "";
            // Name and avatar are filled from the sender id before the type is checked, so they
            // are set even when the type is unknown.
            Tools.fillUserInfo(mContext,from,nameTv, avatarImg,null);
            nickName = obj.optString("nickName");
            String msgType  = obj.optString("msgType");
            // A switch on a String compares with equals, so matching is exact and case-sensitive.
            switch (msgType){
                case "famous snapshot":
                    msg =Tools.formateString(R.string.sNF_famousboobuz, new String[]{nickName});
                    break;
                case "famous boobuz":
                    msg =Tools.formateString(R.string.sNF_famousMoments, new String[]{nickName});
                    break;
                case "reply comment":
                    msg =Tools.formateString(R.string.sNF_reply, new String[]{nickName});
                    break;
                case "like comment":
                    msg =Tools.formateString(R.string.sNF_likereview, new String[]{nickName});
                    break;
                case "like experience":
                    msg =Tools.formateString(R.string.sNF_likeMoments, new String[]{nickName});
                    break;
                case "comment boobuz":
                    msg =Tools.formateString(R.string.sNF_commentboobuz, new String[]{nickName});
                    break;
                // comment experience and comment snapshot share sNF_commentMoments, as do the like
                // and published pairs further down.
                case "comment experience":
                    msg =Tools.formateString(R.string.sNF_commentMoments, new String[]{nickName});
                    break;
                case "comment snapshot":
                    msg =Tools.formateString(R.string.sNF_commentMoments, new String[]{nickName});
                    break;
                case "like boobuz":
                    msg =Tools.formateString(R.string.sNF_likeboobuz, new String[]{nickName});
                    break;
                case "like snapshot":
                    msg =Tools.formateString(R.string.sNF_likeMoments, new String[]{nickName});
                    break;
                case "experience published":
                    msg =Tools.formateString(R.string.sNF_sendMoments, new String[]{nickName});
                    break;
                case "snapshot published":
                    msg =Tools.formateString(R.string.sNF_sendMoments, new String[]{nickName});
                    break;
                case "read boobuz":
                    msg =Tools.formateString(R.string.sNF_visitboobuz, new String[]{nickName});
                    break;
                case "match boobuz":
                    msg =Tools.formateString(R.string.sNewMatchContent, new String[]{nickName});
                    break;
                case "boobuz update":
                    msg =Tools.formateString(R.string.sNF_updateboobuz, new String[]{nickName});
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgTv.setText(msg);
        return msg;
    }
    /**
     * Returns the same list object the adapter reads, not a copy.
     */
    public List<NotificationBean> getDatas() {
        return mNotificationList;
    }
}
