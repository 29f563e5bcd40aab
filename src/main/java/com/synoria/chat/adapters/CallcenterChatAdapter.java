/*
 * Binds a chat room's message list to a ListView, inflating a received or a sent row layout from
 * each message's isComing value and letting a per-row ViewHolder fill in the header, the time
 * label and a body chosen by message type. The ViewHolder also starts and tracks media work for
 * its message: S3 uploads of sent videos and files, HTTP downloads of received files and voice
 * clips, and image loads through xUtils BitmapUtils. Progress and state are written onto the bean
 * itself (downLoadMode, progress, max, sendStatus and the bak fields), saved through
 * CallcenterChatOperDb, and pushed to the screen by each holder's main-thread Handler. That
 * Handler finds the row by the position tag getView stores under R.id.lv_chatlist. Long presses
 * open a menu for reply, copy, forward, delete, recall, translate and save, and taps open
 * previews, contact pages, shares or resend paths. The ListView reference is captured in getView,
 * so code that looks up rows works only after the list has drawn at least once.
 */
package com.synoria.chat.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.common.utils.tools.CommonAmazonS3Util;
import com.common.utils.youdao.YouDaoTranslate;
import com.common.utils.youdao.YouDaoTranslateListener;
import com.synoria.chat.activitys.CallcenterChatActivity;
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.activitys.ShowChatTextActivity;
import com.synoria.chat.activitys.TabChatActivity;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.chat.utils.ChatVoicePlayClickListener;
import com.synoria.chat.views.BubbleImageView;
import com.synoria.chat.views.ChatMsgDialog;
import com.synoria.chat.views.MyGifView;
import com.synoria.chat.views.RoundProgressBar;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.db.CallcenterChatOperDb;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.utils.DateUtils;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.FileUtils;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;
import com.synoria.utils.UnitConvert;
import com.synoria.views.CircleImageView;
import com.synoria.views.NoUnderLineSpan;
import com.synoria.views.ShareAppDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dorlanor.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallcenterChatAdapter extends BaseAdapter{
    /**
     * Two row layouts, received and sent. getItemViewType returns a message's isComing value, so
     * that value must be 0 or 1, because ListView recycling only accepts view types below this
     * count.
     */
    private final int TYPE_COUNT = 2;
    private Context context;
    /**
     * Message list shared with the caller and with every holder. The adapter reads and replaces
     * beans in it by position or by id. setData swaps the whole reference. Callbacks from transfer
     * threads write to it through setInList, which moves the write onto the main thread.
     */
    private List<CallCenterChatMsgBean> list;
    /**
     * Loader for message images, video first frames and share-card pictures, with its disk cache
     * under Tools.getPhotoPath. getSavePath and the image code also read that cache directly to
     * see whether a full image is already on the device.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Second loader on the same cache directory, configured with the no-photo drawable as its
     * loading and failed placeholder instead of the plain background.
     */
    private BitmapUtils circleBitmapUtils;

    /**
     * Set from the parent on every getView call. updateMsg and the holder Handlers read it to find
     * rows on screen, so it stays null until the first row has been drawn.
     */
    private ListView listView;
    /**
     * Taken from the hosting activity when it is a CallcenterChatActivity or a TabChatActivity,
     * and null for any other host. Video and file cancel and resume go through it, using the
     * transfer id kept as text in the bean's bak6.
     */
    private TransferUtility transferUtility;
    /**
     * Most recent share dialog opened from any row. It stays null until the share card is first
     * tapped, and initShareAppDialog uses it.
     */
    private ShareAppDialog dialog;
    /**
     * Rebuilt by listener() on every bind, so this field holds the listener made for the most
     * recently bound row. Each voice view keeps the listener it was given when its own row was
     * bound.
     */
    private ChatVoicePlayClickListener chatVoicePlayClickListener;
    /**
     * isFromNavi changes what a tap on a text bubble does: it reads the text aloud instead of
     * starting a reply or opening the full text.
     */
    public CallcenterChatAdapter(Context context, List<CallCenterChatMsgBean> list, boolean isFromNavi) {
        this.context = context;
        this.list = list;
        this.isFromNavi = isFromNavi;
        // The transfer utility is shared with the host activity so that transfers started in rows
        // can later be cancelled or resumed by their id.
        if (context instanceof CallcenterChatActivity){
            this.transferUtility = ((CallcenterChatActivity) context).getTransferUtility();
        }
        if (context instanceof TabChatActivity){
            this.transferUtility = ((TabChatActivity) context).getTransferUtility();
        }
        // Both loaders share one cache directory and differ only in their placeholder images, so
        // an image cached by either one is found by the other.
        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
        // The plain background drawable stands in while an image loads and remains if the load
        // fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg);
        bitmapUtils. configDefaultLoadFailedImage(R.drawable.bg);
        circleBitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
        circleBitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
        circleBitmapUtils. configDefaultLoadFailedImage(R.drawable.login_nophoto);
        // Starts empty. It is cleared and rebuilt from the whole list each time a photo or video
        // is opened for preview.
        onLinePhoto = new ArrayList<>();
    }
    /**
     * Set once by the constructor and read in onClick for taps on text bubbles.
     */
    private boolean isFromNavi;
    /**
     * Receives the sender id, nickname and local message id when a reply is started. Both callers
     * in this code pass true for isReply: one is the tap on a received text and the other is the
     * menu's reply option.
     */
    public interface ReplyClickListener{
        void reply(boolean isReply, long toUserid, String toUserNickName, int msgId);
    }

    /**
     * Must be set before a received text from a role-50 sender is tapped or replied to, because
     * both of those paths call it directly.
     */
    private ReplyClickListener replyClickListener;
    public void setReplyClickListener(ReplyClickListener replyClickListener){
        this.replyClickListener = replyClickListener;
    }

    /**
     * Preview list shared by every holder. Each image tap or play tap clears it and refills it in
     * list order, so an index into it matches the order of media messages in the chat.
     */
    private List<PhotoInfo> onLinePhoto;
    /**
     * Room info used for avatar and contact-page choices. setCallcenterRoom can set it; otherwise
     * getCallcenterBean fetches it for the first message that needs it. After that it is reused
     * for every row.
     */
    private CallCenterRoomBean callcenterBean;

    /**
     * Replaces the room info. If it is set before the rows bind, getCallcenterBean never needs to
     * fetch it.
     */
    public void setCallcenterRoom(CallCenterRoomBean callcenterBean){
        this.callcenterBean = callcenterBean;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws the rows. Later changes made by the
     * holders therefore land in the caller's list.
     */
    public void setData( List<CallCenterChatMsgBean> list){
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Called when the start row of a received real-time location share is tapped. It must be set
     * before that tap can happen.
     */
    private RealTimeLocationCallback realTimeLocationCallback;
    public void setRealTimeLocationCallback(RealTimeLocationCallback realTimeLocationCallback){
        this.realTimeLocationCallback = realTimeLocationCallback;
    }

    /**
     * Hands the tapped location-start message back to the host, which decides what to open.
     */
    public interface  RealTimeLocationCallback{
        void realtime(CallCenterChatMsgBean callCenterChatMsgBean);
    }

    /**
     * Appends one PhotoInfo for each image and video message, in list order; callers clear
     * onLinePhoto first. A local path is preferred, and without one the URLs come from the content
     * JSON. A JSON error still appends the partly filled PhotoInfo, so the count of entries always
     * matches the count of media messages.
     */
    private void setOnLinePhoto(List<CallCenterChatMsgBean> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CallCenterChatMsgBean bean = list.get(i);
                PhotoInfo photoInfo;
                if (bean.getType().equals("msg_type_img")) {
                    photoInfo = new PhotoInfo();
                    String mediaPath = bean.getMediaNativePath();
                    if (!TextUtils.isEmpty(mediaPath)) {
                        if (mediaPath.contains("http://")) {
                            photoInfo.setbLocal(false);
                        } else {
                            photoInfo.setbLocal(true);
                        }
                        photoInfo.setUrl(bean.getMediaNativePath());
                    } else {
                        try {
                            // Without a native path, imgUrl is required. The original image URL
                            // and its size are optional and default to an empty string and 0.
                            JSONObject imgJson = new JSONObject(bean.getContent());
                            String imgUrl = imgJson.getString("imgUrl");
                            photoInfo.setFullPhotoUrl(imgJson.optString("originimgUrl"));
                            photoInfo.setFullPhotoSize(imgJson.optLong("originimgSize"));
                            photoInfo.setUrl(imgUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onLinePhoto.add(photoInfo);
                }
                // A video uses local data only when both the file path and the first-frame path
                // are set. The frame becomes url and the file becomes videoUrl, and playVideo
                // matches entries on videoUrl.
                if (bean.getType().equals("msg_type_video")) {
                    photoInfo = new PhotoInfo();
                    String mediaPath = bean.getMediaNativePath();
                    String mediaThumbPath = bean.getMediaThumbNativePath();
                    if (!TextUtils.isEmpty(mediaPath) && !TextUtils.isEmpty(mediaThumbPath)) {
                        if (mediaPath.contains("http://")) {
                            photoInfo.setbLocal(false);
                        } else {
                            photoInfo.setbLocal(true);
                        }
                        photoInfo.setUrl(mediaThumbPath);
                        photoInfo.setVideoUrl(mediaPath);
                    } else {
                        try {
                            // The fallback requires both firstFrameThumbUrl and videoUrl. If
                            // either one is missing, neither is set on the entry.
                            JSONObject videoJson = new JSONObject(bean.getContent());
                            String firstFrameThumbUrl = videoJson.getString("firstFrameThumbUrl");
                            String videoUrl = videoJson.getString("videoUrl");
                            photoInfo.setUrl(firstFrameThumbUrl);
                            photoInfo.setVideoUrl(videoUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onLinePhoto.add(photoInfo);
                }
            }
        }
    }


    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }


    /**
     * A value of 0 selects the received layout and 1 selects the sent layout in getView.
     */
    @Override
    public int getItemViewType(int pos) {
        // getItem returns the bean at this position, so the type is read straight from the
        // message.
        CallCenterChatMsgBean chatBean = (CallCenterChatMsgBean) getItem(pos);
        return chatBean.getIsComing();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows until setData supplies one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // List.get throws for an index outside the list. fillView calls this only with position -
        // 1 when position is above 0.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when messages are inserted or deleted above a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The parent must be a ListView for this cast. It is stored on every call so that later
        // row lookups always use the current list view.
        listView = (ListView) parent;
        int msgType = getItemViewType(position);
        switch (msgType) {
            case 0:
                convertView = createAcceptItemView(convertView, position);
                break;
            case 1:
                convertView = createSendItemView(convertView, position);
                break;
        }
        return convertView;
    }

    /**
     * Reuses a recycled row when it carries a holder tag, first hiding every optional body view so
     * that nothing from the previous message stays on screen. Otherwise it inflates the received
     * layout and looks up all its views once. Either way the row is tagged with its position, and
     * fillView then shows only what this message needs.
     */
    private View createAcceptItemView(View convertView, int position) {
        ViewHolder acceptHolderView;
        // Recycling keeps view types apart, so a holder found on a recycled row here was built
        // from the received layout.
        if (convertView != null && convertView.getTag() != null) {
            acceptHolderView = (ViewHolder) convertView.getTag();
            acceptHolderView.text_view.setVisibility(View.GONE);
            acceptHolderView.translate_view.setVisibility(View.GONE);
            acceptHolderView.imgView.setVisibility(View.GONE);
            acceptHolderView.noFunctionView.setVisibility(View.GONE);
            acceptHolderView.rl_chat_video.setVisibility(View.GONE);
            acceptHolderView.rl_chat_voice.setVisibility(View.GONE);
            acceptHolderView.myGifView.setVisibility(View.GONE);
            // msgState and the progress bar are set INVISIBLE rather than GONE so they keep their
            // space in the row's layout.
            acceptHolderView.msgState.setVisibility(View.INVISIBLE);
            acceptHolderView.progressBar.setVisibility(View.INVISIBLE);
            // rl_chat is shown again here because notice rows hide the whole bubble, and a
            // recycled notice row would otherwise stay without one.
            acceptHolderView.rl_chat.setVisibility(View.VISIBLE);
            acceptHolderView.share_msg.setVisibility(View.GONE);
            acceptHolderView.special_text.setVisibility(View.GONE);
            acceptHolderView.real_time_loc_start.setVisibility(View.GONE);
            acceptHolderView.file.setVisibility(View.GONE);
            acceptHolderView.share_app_view.setVisibility(View.GONE);
        } else {
            acceptHolderView = new ViewHolder();
            // Inflated with no parent. The ListView gives the row its layout parameters when it
            // adds it.
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_received_message, null);
            acceptHolderView.time = (TextView) convertView.findViewById(R.id.time);
            acceptHolderView.special_text = convertView.findViewById(R.id.special_msg_tv);
            acceptHolderView.text_view = convertView.findViewById(R.id.text_view);
            acceptHolderView.txt_msg = convertView.findViewById(R.id.txt_msg);

            acceptHolderView.translate_view = convertView.findViewById(R.id.translate_view);
            acceptHolderView.state_translate = convertView.findViewById(R.id.state_translate);
            acceptHolderView.txt_msg_translate = convertView.findViewById(R.id.txt_msg_translate);
            acceptHolderView.noFunctionView = convertView.findViewById(R.id.no_function_view);
            acceptHolderView.noFunctionTripTv = convertView.findViewById(R.id.no_function_trip_tv);
            acceptHolderView.circle_head = convertView.findViewById(R.id.circle_head);

            acceptHolderView.imgView = (BubbleImageView) convertView.findViewById(R.id.imgView);
            acceptHolderView.voiceView = (RelativeLayout) convertView.findViewById(R.id.voiceView);
            acceptHolderView.img_voice = (ImageView) convertView.findViewById(R.id.img_voice);
            acceptHolderView.soundView = (TextView) convertView.findViewById(R.id.soundView);
            acceptHolderView.txt_name =  convertView.findViewById(R.id.txt_name);
            acceptHolderView.rl_chat_voice = (RelativeLayout) convertView.findViewById(R.id.rl_chat_voice);
            acceptHolderView.rl_chat_video = (RelativeLayout) convertView.findViewById(R.id.rl_chat_video);
            acceptHolderView.rl_first_frame = (RelativeLayout) convertView.findViewById(R.id.rl_first_frame);
            acceptHolderView.img_first_frame = (BubbleImageView) convertView.findViewById(R.id.img_first_frame);
            acceptHolderView.img_play_video = (ImageView) convertView.findViewById(R.id.img_play_video);
            acceptHolderView.img_fail_video = (ImageView) convertView.findViewById(R.id.img_fail_video);
            acceptHolderView.myGifView = (MyGifView) convertView.findViewById(R.id.my_gif_view);
            acceptHolderView.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            acceptHolderView.roundProgressBarFL = (FrameLayout) convertView.findViewById(R.id.roundProgressBarFL);
            acceptHolderView.img_unread = (ImageView) convertView.findViewById(R.id.img_unread);
            acceptHolderView.cancel_video = (ImageView) convertView.findViewById(R.id.cancel_video);
            acceptHolderView.videoDuration = (TextView) convertView.findViewById(R.id.videoDuration);
            acceptHolderView.videoSize = (TextView) convertView.findViewById(R.id.videoSize);

            acceptHolderView.rl_chat = (RelativeLayout) convertView.findViewById(R.id.rl_chat);
            acceptHolderView.progressBar = convertView.findViewById(R.id.progress_bar);
            acceptHolderView.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            acceptHolderView.share_msg = convertView.findViewById(R.id.share_msg);
            acceptHolderView.share_normal_img = convertView.findViewById(R.id.share_normal_img);
            acceptHolderView.share_circle_img = convertView.findViewById(R.id.share_circle_img);
            acceptHolderView.share_title = convertView.findViewById(R.id.share_title);
            acceptHolderView.share_content = convertView.findViewById(R.id.share_content);

            acceptHolderView.real_time_loc_start = convertView.findViewById(R.id.real_time_loc_start);
            acceptHolderView.tv_fileName = convertView.findViewById(R.id.fileName);
            acceptHolderView.tv_fileSize = convertView.findViewById(R.id.fileSize);
            acceptHolderView.file = (LinearLayout) convertView.findViewById(R.id.file);
            acceptHolderView.file_progress_bar = convertView.findViewById(R.id.file_progress_bar);
            acceptHolderView.share_app_view = convertView.findViewById(R.id.share_app_view);
            // The holder tag is how a recycled row, and the row loops in the Handler, find this
            // ViewHolder.
            convertView.setTag(acceptHolderView);
        }
        // The position tag is refreshed on every bind. It is the key the Handler searches for when
        // it sends progress to the matching visible row.
        convertView.setTag(R.id.lv_chatlist, position);
        acceptHolderView.fillView(convertView, list.get(position), position);
        return convertView;
    }

    /**
     * Sent-side twin of createAcceptItemView, using the sent layout. It does not look up
     * noFunctionView or noFunctionTripTv, so they stay null for sent holders; fillView touches
     * them only for received messages.
     */
    private View createSendItemView(View convertView, int position) {
        ViewHolder sendHolderView;
        if (convertView != null && convertView.getTag() != null) {
            sendHolderView = (ViewHolder) convertView.getTag();
            sendHolderView.text_view.setVisibility(View.GONE);
            sendHolderView.translate_view.setVisibility(View.GONE);
            sendHolderView.imgView.setVisibility(View.GONE);
            sendHolderView.msgState.setVisibility(View.INVISIBLE);
            sendHolderView.progressBar.setVisibility(View.INVISIBLE);
            sendHolderView.rl_chat_video.setVisibility(View.GONE);
            sendHolderView.rl_chat_voice.setVisibility(View.GONE);
            sendHolderView.myGifView.setVisibility(View.GONE);
            sendHolderView.rl_chat.setVisibility(View.VISIBLE);
            sendHolderView.share_msg.setVisibility(View.GONE);
            sendHolderView.special_text.setVisibility(View.GONE);
            sendHolderView.real_time_loc_start.setVisibility(View.GONE);
            sendHolderView.file.setVisibility(View.GONE);
            sendHolderView.share_app_view.setVisibility(View.GONE);
        } else {
            sendHolderView = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_sent_message, null);
            sendHolderView.time = (TextView) convertView.findViewById(R.id.time);
            sendHolderView.special_text = convertView.findViewById(R.id.special_msg_tv);
            sendHolderView.text_view = convertView.findViewById(R.id.text_view);
            sendHolderView.txt_msg = convertView.findViewById(R.id.txt_msg);
            sendHolderView.translate_view = convertView.findViewById(R.id.translate_view);
            sendHolderView.state_translate = convertView.findViewById(R.id.state_translate);
            sendHolderView.txt_msg_translate = convertView.findViewById(R.id.txt_msg_translate);
            sendHolderView.circle_head = convertView.findViewById(R.id.circle_head);

            sendHolderView.imgView = (BubbleImageView) convertView.findViewById(R.id.imgView);
            sendHolderView.voiceView = (RelativeLayout) convertView.findViewById(R.id.voiceView);
            sendHolderView.img_voice = (ImageView) convertView.findViewById(R.id.img_voice);
            sendHolderView.soundView = (TextView) convertView.findViewById(R.id.soundView);
            sendHolderView.txt_name =  convertView.findViewById(R.id.txt_name);
            sendHolderView.progressBar = convertView.findViewById(R.id.progress_bar);
            sendHolderView.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            sendHolderView.rl_chat_video = (RelativeLayout) convertView.findViewById(R.id.rl_chat_video);
            sendHolderView.rl_chat_voice = (RelativeLayout) convertView.findViewById(R.id.rl_chat_voice);
            sendHolderView.rl_first_frame = (RelativeLayout) convertView.findViewById(R.id.rl_first_frame);
            sendHolderView.img_first_frame = (BubbleImageView) convertView.findViewById(R.id.img_first_frame);
            sendHolderView.img_play_video = (ImageView) convertView.findViewById(R.id.img_play_video);
            sendHolderView.img_fail_video = (ImageView) convertView.findViewById(R.id.img_fail_video);
            sendHolderView.myGifView = (MyGifView) convertView.findViewById(R.id.my_gif_view);
            sendHolderView.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
            sendHolderView.roundProgressBarFL = (FrameLayout) convertView.findViewById(R.id.roundProgressBarFL);
            sendHolderView.cancel_video = (ImageView) convertView.findViewById(R.id.cancel_video);
            sendHolderView.img_unread = (ImageView) convertView.findViewById(R.id.img_unread);
            sendHolderView.videoDuration = (TextView) convertView.findViewById(R.id.videoDuration);
            sendHolderView.videoSize = (TextView) convertView.findViewById(R.id.videoSize);

            sendHolderView.rl_chat = (RelativeLayout) convertView.findViewById(R.id.rl_chat);
            sendHolderView.share_msg = convertView.findViewById(R.id.share_msg);
            sendHolderView.share_normal_img = convertView.findViewById(R.id.share_normal_img);
            sendHolderView.share_circle_img = convertView.findViewById(R.id.share_circle_img);
            sendHolderView.share_title = convertView.findViewById(R.id.share_title);
            sendHolderView.share_content = convertView.findViewById(R.id.share_content);

            sendHolderView.real_time_loc_start = convertView.findViewById(R.id.real_time_loc_start);
            sendHolderView.tv_fileName = convertView.findViewById(R.id.fileName);
            sendHolderView.tv_fileSize = convertView.findViewById(R.id.fileSize);
            sendHolderView.file = convertView.findViewById(R.id.file);
            sendHolderView.file_progress_bar = convertView.findViewById(R.id.file_progress_bar);
            sendHolderView.share_app_view = convertView.findViewById(R.id.share_app_view);
            convertView.setTag(sendHolderView);
        }
        convertView.setTag(R.id.lv_chatlist, position);
        sendHolderView.fillView(convertView, list.get(position), position);
        return convertView;
    }


    /** The index of the message with bean's id in the list, or -1 when it is not there. */
    private int indexOfMsg(CallCenterChatMsgBean bean) {
        // Matches on the local id, so a new bean object with the same id as a stored one still
        // counts as found. The cost grows with the list size, and callers run it for each update.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == bean.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the stored bean that has the same id. If its row is on screen, only the send
     * indicators are changed, with no full redraw. Only sent text, image and share-app messages
     * react: status 1 hides the spinner and the failure icon, and status 2 hides the spinner and
     * shows the failure icon. Other statuses and types leave the row as it is.
     */
    public void updateMsg(CallCenterChatMsgBean bean) {
        // A bean whose id is not in the list is ignored.
        int pos = indexOfMsg(bean);
        if (pos < 0) {
            return;
        }
        // The list entry is replaced even when the row is off screen, so the next bind draws the
        // new state.
        list.set(pos, bean);
        // Child views are counted from the first visible row. For example, item 12 with first
        // visible position 9 is child 3. listView must already be set by getView.
        View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
        // the row is not on screen
        if (view == null) {
            return;
        }
        final ImageView msgState = (ImageView) view.findViewById(R.id.msg_state);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        switch (bean.getType()) {
            case "msg_type_text":
                // Received rows, with isComing 0, have no send state to show.
                if (bean.getIsComing() != 0) {
                    if (bean.getSendStatus() == 1) {
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.GONE);
                    } else if( bean.getSendStatus() == 2){
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "msg_type_img":
                if (bean.getIsComing() != 0) {
                    if (bean.getSendStatus() == 1) {
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.GONE);
                    } else if( bean.getSendStatus() == 2){
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "msg_type_share_app":
                if (bean.getIsComing() != 0) {
                    if (bean.getSendStatus() == 1) {
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.GONE);
                    } else if( bean.getSendStatus() == 2){
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "msg_type_video":


                break;
        }
    }

    /**
     * Runs setWindow again on the last share dialog opened from a row. It does nothing before any
     * share dialog has been opened.
     */
    public void initShareAppDialog() {
        if (dialog != null) {
            dialog.setWindow();
        }
    }


    /**
     * One per inflated row, reused as rows recycle. fillView rebinds it to a new message each
     * time, so chatBean, chatPosition and chatView always refer to the last message bound. It owns
     * the Handler that turns background progress into view updates, and it holds the upload,
     * download and menu logic for its message.
     */
    public class ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        /**
         * Handler message codes. For every code, arg1 carries the list position and obj the bean.
         * RECALL alone changes this holder's own views; every other code looks up the row by
         * position.
         */
        private final int RECALL = 301;
        /**
         * Video upload codes, posted from S3 transfer callbacks for progress, completion, and
         * failure or cancel.
         */
        private final int VIDEO_UPLOADING = 901;
        private final int VIDEO_UPLOAD_SUCCESS = 902;
        private final int VIDEO_UPLOAD_FAILURE = 903;
        /**
         * File upload codes, posted from S3 transfer callbacks in the same way as the video codes.
         */
        private final int FILE_UPLOADING = 801;
        private final int FILE_UPLOAD_SUCCESS = 802;
        private final int FILE_UPLOAD_FAILURE = 803;
        /**
         * File download codes, posted from the HTTP download callbacks in downloadFile.
         */
        private final int FILE_DOWNLOADING = 701;
        private final int FILE_DOWNLOAD_SUCCESS = 702;
        private final int FILE_DOWNLOAD_FAILURE = 703;

        /**
         * Time label above the bubble, shown only when fillView decides the gap from the previous
         * message is large enough.
         */
        private TextView time;
        private ImageView img_voice;
        private View noFunctionView;
        private TextView noFunctionTripTv;

        private CircleImageView circle_head;
        private BubbleImageView imgView;
        private RelativeLayout voiceView;
        private TextView soundView, txt_name;

        private TextView special_text;
        private LinearLayout text_view;
        private TextView txt_msg;
        private LinearLayout translate_view;
        private TextView state_translate, txt_msg_translate;

        private RelativeLayout rl_chat_video, rl_chat_voice;
        private RelativeLayout rl_first_frame;
        private BubbleImageView img_first_frame;
        private ImageView img_play_video, img_fail_video;
        private MyGifView myGifView;
        private RoundProgressBar roundProgressBar;
        private FrameLayout roundProgressBarFL;
        private ImageView img_unread;
        private ImageView cancel_video;
        private TextView videoDuration, videoSize;

        private RelativeLayout rl_chat;
        private View progressBar;
        private ImageView msgState;

        private View share_msg;
        private ImageView share_normal_img;
        private CircleImageView share_circle_img;
        private TextView share_title, share_content;
        /**
         * Holds the last Message obtained by downloadFile's callbacks. It carries nothing from one
         * callback to the next.
         */
        private Message msg;

        private LinearLayout real_time_loc_start;


        private TextView tv_fileName;
        private TextView tv_fileSize;
        private LinearLayout file;
        private ProgressBar file_progress_bar;
        private RelativeLayout share_app_view;
        /**
         * URL or local path of the image shown in this row. A tap on the image uses it to find
         * where to start in the preview list.
         */
        private String imgPath;


        /**
         * Last message bound to this holder, together with its position and row view below. Click,
         * long-click and menu code act on these three.
         */
        private CallCenterChatMsgBean chatBean;
        private int chatPosition;
        private View chatView;


        /**
         * The create methods assign the views field by field right after construction, before the
         * first fillView.
         */
        public ViewHolder() {

        }

        /**
         * Sets this holder as the click and long-click handler on the body views. It runs on every
         * bind and overwrites the previous listeners. A new voice listener is built each time,
         * because ChatVoicePlayClickListener takes the list, the ListView and the current position
         * when it is constructed.
         */
        public void listener() {
            share_app_view.setOnClickListener(this);
            share_app_view.setOnLongClickListener(this);

            file.setOnClickListener(this);
            file.setOnLongClickListener(this);
            msgState.setOnClickListener(this);

            share_msg.setOnClickListener(this);
            share_msg.setOnLongClickListener(this);
            text_view.setOnLongClickListener(this);
            imgView.setOnLongClickListener(this);
            myGifView.setOnLongClickListener(this);
            voiceView.setOnLongClickListener(this);
            img_first_frame.setOnLongClickListener(this);

            circle_head.setOnClickListener(this);
            text_view.setOnClickListener(this);
            imgView.setOnClickListener(this);
            img_first_frame.setOnClickListener(this);
            img_play_video.setOnClickListener(this);
            img_fail_video.setOnClickListener(this);
            cancel_video.setOnClickListener(this);
            real_time_loc_start.setOnClickListener(this);

            // chatPosition is already set by fillView at this point, so the voice listener gets
            // the position of the message being bound.
            chatVoicePlayClickListener =new ChatVoicePlayClickListener(0, list, listView, chatPosition, (Activity) context);
            voiceView.setOnClickListener(chatVoicePlayClickListener);
            // Works with onLongClick. A long press sets upReturn, and the UP event that ends it
            // then returns true, so the text view's own handling of that release does not run.
            // Every DOWN clears the flag and returns false, so ordinary touches pass through.
            txt_msg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean upReturn = false;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        upReturn = ViewHolder.this.upReturn;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewHolder.this.upReturn = false;
                    }
                    return upReturn;
                }
            });
        }

        /**
         * Binds one message: the header (avatar, name or notice), the time label, then a body
         * chosen by message type. Views were already reset by the create methods, so each branch
         * turns on only what it needs. Binding can also start work: sent videos and files in mode
         * 0 begin uploading, and received voice clips begin downloading.
         */
        public void fillView(final View view, final CallCenterChatMsgBean bean, final int position) {

            this.chatBean = bean;
            this.chatPosition = position;
            this.chatView = view;
            // Listeners are attached after the fields are set, because the voice listener is built
            // from chatPosition.
            listener();

            // bak2 marks notice rows. Here "2" is a room rename for both directions, and for sent
            // messages any non-empty value turns the row into a notice.
            String specialStr = bean.getBak2();
            if (bean.getIsComing() == 0){

                // Received rename notice: the avatar and bubble are hidden, and the sentence is
                // filled with the sender's nickname and the new room name.
                if (!TextUtils.isEmpty(specialStr) && specialStr.equals("2")){
                    circle_head.setVisibility(View.GONE);
                    special_text.setVisibility(View.VISIBLE);
                    String roomName = String.format(context.getString(R.string.sChangeGroupNameTo),bean.getFromUserNickName(), bean.getRoomName());
                    special_text.setText(roomName);
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    text_view.setVisibility(View.GONE);
                }else {
                    circle_head.setVisibility(View.VISIBLE);
                    special_text.setVisibility(View.GONE);

                    // A sender id of -1 shows the fixed group icon and no name.
                    if (bean.getSendUseId() == -1) {
                        txt_name.setVisibility(View.GONE);
                        circle_head.setImageResource(R.drawable.scallcentergroup1);
                    } else {
                        CallCenterRoomBean roomBen = getCallcenterBean(bean);
                        // When the stored room role is 50, the avatar is a drawable whose resource
                        // name is the lower-cased callcenter name, and no name is shown.
                        // getIdentifier returns 0 when no drawable has that name.
                        if (roomBen != null && roomBen.getCallcenterRole() == 50) {
                            txt_name.setVisibility(View.GONE);
                            circle_head.setImageResource(context.getResources().getIdentifier(roomBen.getCallcenterName().toLowerCase(), "drawable", context.getPackageName()));
                        } else {
                            txt_name.setVisibility(View.VISIBLE);
                            // A reply shows both the sender's nickname and the nickname of the
                            // person replied to in one label.
                            if (bean.isReplyMsg()){
                                txt_name.setText(context.getString(R.string.sCallCenterReplybyOther, bean.getFromUserNickName(), bean.getReplyNickName()));
                            }else {
                                txt_name.setText(bean.getFromUserNickName());
                            }
                            // Any other sender gets a name label and an avatar loaded by
                            // Tools.fillUserInfo from the sender id.
                            Tools.fillUserInfo(context, bean.getSendUseId(), null, circle_head, null);
                        }
                    }
                }

            } else {

                // A sent message with no bak2 gets a normal bubble with the user's own avatar.
                if (TextUtils.isEmpty(specialStr)) {
                    circle_head.setVisibility(View.VISIBLE);
                    special_text.setVisibility(View.GONE);
                    // Own messages show a name only when they are replies, and then it names the
                    // person replied to.
                    if (bean.isReplyMsg()) {
                        txt_name.setVisibility(View.VISIBLE);
                        txt_name.setText(context.getString(R.string.sCallCenterReply, bean.getReplyNickName()));
                    } else {
                        txt_name.setVisibility(View.GONE);
                    }
                } else {
                    // For sent messages, any non-empty bak2 makes the row a notice. The branches
                    // below choose the sentence, and whatever the value, the bubble is hidden
                    // after them. For example "1", which the upload callbacks set when the send
                    // returns isError, shows the removal sentence.
                    if (specialStr.equals("1")){
                        special_text.setText(R.string.sRemoveFromGroup);
                    }else if (specialStr.equals("2")){
                        String roomName = String.format(context.getString(R.string.sYouChangeGroupNameTo), bean.getRoomName());
                        special_text.setText(roomName);
                        special_text.setVisibility(View.VISIBLE);
                        rl_chat.setVisibility(View.GONE);
                    }else if(specialStr.equals("2")){
                        String roomName = String.format(context.getString(R.string.sChangeGroupNameTo), context.getString(R.string.sYou), bean.getRoomName());
                        special_text.setText(roomName);
                        special_text.setVisibility(View.VISIBLE);
                        rl_chat.setVisibility(View.GONE);
                    }
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                }

                // Status 0 shows the spinner. If a status-0 message's time is more than an hour
                // from now in either direction (3600 × 1000 = 3,600,000 ms, compared through
                // Math.abs), it is marked failed and saved, so a send that never finished shows
                // the failure icon. For example, a message from 61 minutes ago gives 3,660,000 ms
                // and switches to status 2.
                if (bean.getSendStatus() == 0) {
                    if (Math.abs(System.currentTimeMillis() - bean.getDate()) > 3600 * 1000) {
                        bean.setSendStatus(2);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg(bean);
                        msgState.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        msgState.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (bean.getSendStatus() == 2) {
                        msgState.setVisibility(View.VISIBLE);
                    } else {
                        msgState.setVisibility(View.INVISIBLE);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Sent rows always show the current user's own avatar, looked up by the stored
                // user id.
                Tools.fillUserInfo(context, SettingUtil.getInstance().getUserId(), null, circle_head, null);
            }

            // The first row always shows a time label. Later rows show one only when
            // DateUtils.isShowTimeView decides the gap from the previous message calls for it.
            // Dates are in milliseconds and are divided by 1000 for the formatter.
            if (position > 0) {
                CallCenterChatMsgBean lastMsg = (CallCenterChatMsgBean) getItem(position - 1);
                if (lastMsg != null && DateUtils.isShowTimeView(lastMsg.getDate(), bean.getDate())) {
                    time.setVisibility(View.VISIBLE);
                    time.setText(Tools.getChatShowTimeStr(context, bean.getDate() / 1000));
                } else {
                    time.setVisibility(View.GONE);
                }
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(Tools.getChatShowTimeStr(context, bean.getDate() / 1000));
            }

            switch (bean.getType()) {
                case "msg_type_text":
                    // The body is turned on before the content check, so even a text the check
                    // rejects still gets a visible bubble.
                    text_view.setVisibility(View.VISIBLE);
                    // Text containing "[/g" (or none) is set as plain text, without expressions,
                    // links or translation; showChatDialog does not offer translation for it
                    // either.
                    if (bean.getContent() != null && !bean.getContent().contains("[/g")) {
                        // Expression codes in the text become images drawn at scale 0.5. One
                        // NoUnderLineSpan then covers the whole text, and ChatUtils takes over
                        // link handling.
                        SpannableString spannableString = NewExpressionUtil.getText(context, bean.getContent(), 0.5f);
                        txt_msg.setText(spannableString);
                        NoUnderLineSpan mNoUnderlineSpan = new NoUnderLineSpan();
                        // The span is applied only when the TextView holds its text as a
                        // Spannable; otherwise the step is skipped.
                        if (txt_msg.getText() instanceof Spannable) {
                            Spannable s = (Spannable) txt_msg.getText();
                            s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        ChatUtils.interceptHyperLink(context, txt_msg);
                        // Received text is drawn gray when it is part of a reply flow from a
                        // role-50 sender, and black otherwise. Sent text keeps the color from its
                        // layout.
                        if (bean.getIsComing() == 0) {
                            if (bean.isByReply() && chatBean.getSenderRole() == 50){
                                txt_msg.setTextColor(context.getResources().getColor(R.color.gray2));
                            }else {
                                txt_msg.setTextColor(context.getResources().getColor(R.color.black));
                            }
                        }

                        // A cached translation is kept in bak4, and bak5 set to "translate" means
                        // it is switched on. Otherwise the translation line is hidden and its text
                        // cleared, so a recycled row does not show another message's translation.
                        if (bean.getBak5() != null && bean.getBak5().equals("translate")){
                            translate_view.setVisibility(View.VISIBLE);
                            state_translate.setVisibility(View.GONE);
                            txt_msg_translate.setVisibility(View.VISIBLE);
                            txt_msg_translate.setText(bean.getBak4());
                        }else {
                            translate_view.setVisibility(View.GONE);
                            txt_msg_translate.setText("");
                        }
                    } else {
                        txt_msg.setText(bean.getContent());
                    }
                    break;

                case "msg_type_img":
                    imgView.setVisibility(View.VISIBLE);
                    // For a received image, the content JSON must carry thumbUrl and imgUrl; width
                    // and height are optional and size the bubble when both are present. Any JSON
                    // error leaves the placeholder bubble.
                    if (bean.getIsComing() == 0) {
                        try {
                            JSONObject json = new JSONObject(bean.getContent());
                            final String thumbUrl = json.getString("thumbUrl");
                            final String imgUrl = json.getString("imgUrl");

                            if (json.has("width") && json.has("height")) {
                                int width = json.getInt("width");
                                int height = json.getInt("height");
                                showImageView(width, height);
                            }

                            // The placeholder is set first, so a recycled row does not briefly
                            // show the previous image.
                            imgView.setImageResource(R.drawable.bg);
                            // If the full image is already in the disk cache it is shown at once
                            // and loading counts as finished. Otherwise the thumbnail loads first,
                            // and once it arrives the full image load starts on top of it.
                            File ImgFile = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
                            if (Tools.isFile(ImgFile)) {
                                bitmapUtils.display(imgView, imgUrl);
                                bean.downLoadMode = 0;
                                progressBar.setVisibility(View.INVISIBLE);
                                msgState.setVisibility(View.INVISIBLE);
                            } else {
                                bitmapUtils.display(imgView, thumbUrl, new BitmapLoadCallBack<BubbleImageView>() {
                                    @Override
                                    public void onLoadCompleted(BubbleImageView view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                                        bean.downLoadMode = 0;
                                        progressBar.setVisibility(View.INVISIBLE);
                                        msgState.setVisibility(View.INVISIBLE);
                                        view.setImageBitmap(bitmap);
                                        // This second display call replaces the thumbnail with the
                                        // full image when the full image is ready.
                                        bitmapUtils.display(imgView, imgUrl);
                                    }

                                    @Override
                                    public void onLoadFailed(BubbleImageView bubbleImageView, String s, Drawable drawable) {

                                    }
                                });
                            }
                            // The preview lookup uses the full image URL, which matches the url
                            // setOnLinePhoto stores for received images.
                            imgPath = imgUrl;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For a sent image, width and height are required for sizing. Content
                        // without them skips sizing and still shows the image.
                        String thumbPath = bean.getMediaThumbNativePath();
                        try {
                            JSONObject json = new JSONObject(bean.getContent());
                            int width = json.getInt("width");
                            int height = json.getInt("height");
                            showImageView(width, height);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(thumbPath)) {
                            if (thumbPath.contains("http://")) {
                                getOnlineImg(bean);
                            } else {
                                bitmapUtils.display(imgView, bean.getMediaNativePath());
                                imgPath = bean.getMediaNativePath();
                            }
                        } else {
                            imgPath = bean.getMediaNativePath();
                            bitmapUtils.display(imgView, bean.getMediaNativePath());
                        }
                    }
                    break;

                case "msg_type_voice":
                    rl_chat_voice.setVisibility(View.VISIBLE);
                    showVoiceView();
                    // Received clips are fetched to local storage as soon as their row binds; a
                    // download already running is not started again.
                    if (bean.getIsComing() == 0) {
                        downLoadVoice();
                    }
                    break;

                case "msg_type_video":
                    rl_chat_video.setVisibility(View.VISIBLE);
                    // For a received video, size, duration and the first-frame URL are required,
                    // and width and height are optional. The Debuglog calls log how many
                    // milliseconds each step took.
                    if (bean.getIsComing() == 0) {
                        long start = System.currentTimeMillis();
                        try {
                            long jsons = System.currentTimeMillis();
                            JSONObject json = new JSONObject(bean.getContent());
                            if (json.has("width") && json.has("height")) {
                                int width = json.getInt("width");
                                int height = json.getInt("height");
                                showVideoView(width, height);
                            }
                            long size = json.getLong("videoSize");
                            long duration = json.getLong("videoDuration");
                            String firstFrameThumbUrl = json.getString("firstFrameThumbUrl");

                            Debuglog.i("callcentergetview:", "msg_type_video_json:" + (System.currentTimeMillis() - jsons));
                            long bit = System.currentTimeMillis();
                            img_play_video.setVisibility(View.VISIBLE);
                            bitmapUtils.display(img_first_frame, firstFrameThumbUrl);
                            videoSize.setText("");
                            videoDuration.setText("");
                            videoSize.setText(UnitConvert.getVideoSize(size));
                            videoDuration.setText(DateUtils.longToStr(duration, "mm:ss"));
                            Debuglog.i("callcentergetview:", "msg_type_video_bit:" + (System.currentTimeMillis() - bit));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Debuglog.i("callcentergetview:", "msg_type_video_accep:" + (System.currentTimeMillis() - start));
                    } else {
                        // Any exception while reading a sent video's JSON is caught, so missing
                        // fields only skip sizing and the size and duration labels.
                        try {
                            JSONObject json = new JSONObject(bean.getContent());
                            int width = json.getInt("width");
                            int height = json.getInt("height");
                            long size = json.getLong("videoSize");
                            long duration = json.getLong("videoDuration");
                            showVideoView(width, height);
                            videoSize.setText("");
                            videoDuration.setText("");
                            videoSize.setText(UnitConvert.getVideoSize(size));
                            videoDuration.setText(DateUtils.longToStr(duration, "mm:ss"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The first frame is loaded from the thumbnail path, whether that path is
                        // a URL or a local file.
                        String path = bean.getMediaThumbNativePath();
                        if (path.contains("http://")) {
                            bitmapUtils.display(img_first_frame, chatBean.getMediaThumbNativePath());
                        } else {
                            bitmapUtils.display(img_first_frame, bean.getMediaThumbNativePath());
                        }
                        // downLoadMode for a sent video: 0 means not started, 1 uploaded, 2 failed
                        // or cancelled, and 3 uploading or waiting for network. The play, retry,
                        // progress and cancel views follow that value.
                        if (bean.downLoadMode == 2) {
                            img_play_video.setVisibility(View.GONE);
                            img_fail_video.setVisibility(View.VISIBLE);
                            roundProgressBarFL.setVisibility(View.GONE);
                            cancel_video.setVisibility(View.GONE);
                        } else if (bean.downLoadMode == 3) {
                            img_play_video.setVisibility(View.GONE);
                            img_fail_video.setVisibility(View.GONE);
                            roundProgressBarFL.setVisibility(View.VISIBLE);
                            cancel_video.setVisibility(View.VISIBLE);
                            // The ring shows the byte counts last saved on the bean by the
                            // transfer callbacks, so a rebound row picks up where the Handler left
                            // off.
                            roundProgressBar.setMax(bean.max);
                            roundProgressBar.setProgress(bean.progress);
                        } else {
                            img_play_video.setVisibility(View.VISIBLE);
                            roundProgressBarFL.setVisibility(View.GONE);
                            cancel_video.setVisibility(View.GONE);
                            img_fail_video.setVisibility(View.GONE);
                        }
                        // Mode 0 also starts the upload here. The upload sets mode 3 before it
                        // begins, so a later bind shows progress instead of starting the upload
                        // again.
                        switch (bean.downLoadMode) {
                            case 0:
                                uploadvideo(bean, position);
                                break;
                            case 1:
                                img_play_video.setVisibility(View.VISIBLE);
                                roundProgressBarFL.setVisibility(View.GONE);
                                cancel_video.setVisibility(View.GONE);
                                img_fail_video.setVisibility(View.GONE);
                                break;
                            case 2:
                                img_play_video.setVisibility(View.GONE);
                                img_fail_video.setVisibility(View.VISIBLE);
                                roundProgressBarFL.setVisibility(View.GONE);
                                cancel_video.setVisibility(View.GONE);
                                break;
                            case 3:
                                img_play_video.setVisibility(View.GONE);
                                img_fail_video.setVisibility(View.GONE);
                                roundProgressBarFL.setVisibility(View.VISIBLE);
                                cancel_video.setVisibility(View.VISIBLE);
                                roundProgressBar.setMax(bean.max);
                                roundProgressBar.setProgress(bean.progress);
                                break;
                            default:
                                img_play_video.setVisibility(View.VISIBLE);
                                roundProgressBarFL.setVisibility(View.GONE);
                                cancel_video.setVisibility(View.GONE);
                                img_fail_video.setVisibility(View.GONE);
                                break;
                        }
                    }
                    break;

                // Reserved and call types bind no body, leaving an empty bubble under the header.
                case "msg_type_reserved_field":

                    break;

                case "msg_type_video_call":

                    break;

                case "msg_type_voice_call":

                    break;

                case "msg_type_location":


                    // Content "real_time_location_start" shows a tappable start row. Any other
                    // location content is shown as the end-of-sharing notice, naming the sender or
                    // the user.
                    if (bean.getContent().equals("real_time_location_start")) {
                        rl_chat.setVisibility(View.VISIBLE);
                        real_time_loc_start.setVisibility(View.VISIBLE);
                    } else {
                        special_text.setVisibility(View.VISIBLE);
                        rl_chat.setVisibility(View.GONE);
                        if (bean.getIsComing() == 0) {
                            special_text.setText(context.getString(R.string.sChatEndLocationTip, bean.getFromUserNickName()));
                        } else {
                            special_text.setText(context.getString(R.string.sChatEndLocationTip, context.getString(R.string.sYou)));
                        }

                    }
                    break;

                // Type "2" and msg_type_nodisplay bind no body, leaving only the header and time
                // label.
                case "2":
                case "msg_type_nodisplay":


                    break;

                // Recalled messages become a notice line that names the sender, or says the user
                // recalled it.
                case "msg_type_recall":
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);

                    if (bean.getIsComing() == 0) {
                        special_text.setText(context.getString(R.string.sChatOtherRecall, bean.getFromUserNickName()));
                    } else {
                        special_text.setText(R.string.sChatYouRecall);
                    }
                    break;

                // Member removal notice. The content holds the removed member's name, which goes
                // into the sentence; received notices also name who removed them.
                case "4": {
                    circle_head.setVisibility(View.GONE);
                    special_text.setVisibility(View.VISIBLE);
                    String removeGroupMsg;
                    if (bean.getIsComing() == 0) {
                        removeGroupMsg = Tools.formateString(R.string.sDeleteGroupMember, bean.getFromUserNickName(), bean.getContent());
                    } else {
                        removeGroupMsg = Tools.formateString(R.string.sYouDeleteGroupMember, bean.getContent());

                    }
                    special_text.setText(removeGroupMsg);
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    text_view.setVisibility(View.GONE);
                }
                break;

                // Member invite notice. The content JSON gives invitedUserId and invitedName,
                // which default to 0 and empty when missing. A received notice uses its own
                // wording when the invited id is the current user.
                case "3": {
                    long invitedUserId = 0;
                    String invitedName = "";
                    try {
                        JSONObject jsonObj = new JSONObject(bean.getContent());
                        invitedUserId = jsonObj.optLong("invitedUserId");
                        invitedName = jsonObj.optString("invitedName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    circle_head.setVisibility(View.GONE);
                    special_text.setVisibility(View.VISIBLE);
                    String msgStr = "";
                    if (bean.getIsComing() == 0) {
                        if (invitedUserId == SettingUtil.getInstance().getUserId()) {
                            msgStr = Tools.formateString(R.string.sAddYouGroupMember, bean.getFromUserNickName());
                        } else {
                            msgStr = Tools.formateString(R.string.sAddGroupMember, bean.getFromUserNickName(), invitedName);
                        }
                    } else if (bean.getIsComing() == 1) {
                        msgStr = Tools.formateString(R.string.sYouAddGroupMember, invitedName);
                    }
                    special_text.setText(msgStr);
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    text_view.setVisibility(View.GONE);
                }
                break;
                // Shared place card, whose kind is in the JSON "type" field: a place, a
                // msg_type_boobuz user card or a msg_type_snap photo. Any other kind fills no
                // fields, and a missing type ends the branch in the catch.
                case "msg_type_share_poi":
                    share_msg.setVisibility(View.VISIBLE);
                    try {
                        JSONObject obj = new JSONObject(bean.getContent());
                        String type = obj.getString("type");
                        if (type.equals("msg_type_poi")) {
                            String poiName = obj.optString("m_strSimpleName");
                            String address = obj.optString("address");

                            if (!poiName.isEmpty()) {
                                share_title.setText(poiName);
                            } else {
                                share_title.setText("");
                            }

                            if (!address.isEmpty()) {
                                share_content.setText(address);
                            } else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.VISIBLE);
                            share_circle_img.setVisibility(View.GONE);
                            // Coordinates and static name are optional and m_poiType is required.
                            // ChatUtils.setPoiIcon chooses the card icon from them.
                            long m_nStaticLat = obj.optLong("m_nStaticLat");
                            long m_nStaticLng = obj.optLong("m_nStaticLng");
                            String m_sStaticName = obj.optString("m_sStaticName");
                            int m_poiType = obj.getInt("m_poiType");
                            ChatUtils.setPoiIcon(context, share_normal_img, m_poiType, m_nStaticLat, m_nStaticLng, m_sStaticName);
                        } else if (type.equals("msg_type_boobuz")) {
                            String address = obj.optString("address");
                            String nickName = obj.optString("nickName");

                            if (!nickName.isEmpty()) {
                                share_title.setText(nickName);
                            } else {
                                // A user card without a nickname falls back to a fixed title
                                // string, and a photo card without a place name falls back to its
                                // own title below.
                                share_title.setText(context.getString(R.string.sBoobuz));
                            }

                            if (!address.isEmpty()) {
                                share_content.setText(address);
                            } else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.GONE);
                            share_circle_img.setVisibility(View.VISIBLE);
                            String userAvatar = obj.optString("userAvatar");
                            bitmapUtils.display(share_circle_img, userAvatar);
                        } else if (type.equals("msg_type_snap")) {
                            String poiName = obj.optString("m_strSimpleName");
                            String address = obj.optString("address");

                            if (!poiName.isEmpty()) {
                                share_title.setText(poiName);
                            } else {
                                share_title.setText(context.getString(R.string.sMoments));
                            }

                            if (!address.isEmpty()) {
                                share_content.setText(address);
                            } else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.VISIBLE);
                            share_circle_img.setVisibility(View.GONE);
                            String photoString = obj.optString("photoString");
                            bitmapUtils.display(share_normal_img, photoString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // fileName and fileSize are required in the content JSON. The size text is
                // formatted by UnitConvert.getVideoSize.
                case "msg_type_file":
                    file.setVisibility(View.VISIBLE);
                    if (bean.getIsComing() == 0) {
                        try {
                            JSONObject obj = new JSONObject(bean.getContent());
                            String fileName = obj.getString("fileName");
                            long fileSize = obj.getLong("fileSize");
                            tv_fileName.setText(fileName);
                            tv_fileSize.setText(UnitConvert.getVideoSize(fileSize));
                            // Received file downLoadMode: 0 not downloaded (download icon), 1
                            // downloaded, 2 failed (exclamation icon, a tap retries), 3
                            // downloading (cancel icon and progress bar). The icon is the tap
                            // target handled by acceptViewStateClick.
                            switch (bean.downLoadMode) {
                                case 0:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(R.drawable.icon_downloaded);
                                    break;
                                case 1:
                                    msgState.setVisibility(View.INVISIBLE);
                                    file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(R.drawable.icon_exclamation);
                                    file_progress_bar.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(R.drawable.icon_location_delete);
                                    file_progress_bar.setVisibility(View.VISIBLE);
                                    file_progress_bar.setMax(bean.max);
                                    file_progress_bar.setProgress(bean.progress);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject obj = new JSONObject(bean.getContent());
                            String fileName = obj.getString("fileName");
                            long fileSize = obj.getLong("fileSize");
                            tv_fileName.setText(fileName);
                            tv_fileSize.setText(UnitConvert.getVideoSize(fileSize));
                            // A sent file uses the same mode codes for its upload, and mode 0
                            // starts the upload as soon as the row binds.
                            switch (bean.downLoadMode) {
                                case 0:
                                    uploadFile(bean, position);
                                    break;
                                case 1:
                                    msgState.setVisibility(View.INVISIBLE);
                                    file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(R.drawable.icon_exclamation);
                                    file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(R.drawable.icon_location_delete);
                                    file_progress_bar.setVisibility(View.VISIBLE);
                                    file_progress_bar.setMax(bean.max);
                                    file_progress_bar.setProgress(bean.progress);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "msg_type_share_app":
                    // The share-app card binds no data; a tap on it opens the share dialog.
                    share_app_view.setVisibility(View.VISIBLE);
                    break;
                default:
                    // An unknown type on a received message shows the not-supported notice. On a
                    // sent message it shows nothing beyond the reset views.
                    if (bean.getIsComing() == 0) {
                        noFunctionView.setVisibility(View.VISIBLE);
                        noFunctionTripTv.setText(R.string.sMsgNotSupport);
                    }
                    break;
            }

        }

        /**
         * Fits the image bubble inside a square whose side is half the screen width in portrait,
         * or half the screen height in landscape, and keeps the aspect ratio. On a portrait screen
         * 1080 pixels wide the side is 540: an 800×600 image becomes 540×405, a 600×800 image
         * 405×540, and a square one 540×540. The cast truncates, and a zero side gives a zero
         * dimension.
         */
        private void showImageView(int width, int height) {
            int resolution;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resolution = Tools.getScreenHeight(context) / 2;
            } else {
                resolution = (Tools.getScreenWidth(context)) / 2;
            }
            int displayHeight;
            int displayWidth;
            if (width > height) {
                displayWidth = resolution;
                // The scale is computed in double before truncating. For example 540 / 800.0 × 600
                // = 405.0.
                displayHeight = (int) (((resolution) / ((width) * 1.0)) * height);
            } else if (width == height) {
                displayHeight = displayWidth = resolution;
            } else {
                displayHeight = resolution;
                displayWidth = (int) (((resolution) / ((height) * 1.0)) * width);
            }
            // imgView's parent must be a FrameLayout for this cast of its layout parameters.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgView.getLayoutParams();
            params.width = displayWidth;
            params.height = displayHeight;
            imgView.setLayoutParams(params);
        }

        /**
         * Attaches to an existing transfer by the id stored in bak6, which must parse as an
         * integer, and handles its states as uploadvideo does. Two things differ: the region of
         * the final URL is decided by CommonAmazonS3Util.isChinaIp when the transfer completes,
         * and the key comes from the observer.
         */
        public void resumeUploadvideo(final CallCenterChatMsgBean bean, final int position) {
            final TransferObserver resumed = transferUtility.resume(Integer.parseInt(bean.getBak6()));
            resumed.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState transferState) {
                    // On completion the bean is marked uploaded and saved first. A worker thread
                    // then uploads the first frame and sends the chat message with both URLs.
                    if (transferState.equals(TransferState.COMPLETED)) {
                        bean.downLoadMode = 1;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_SUCCESS, position, 0, bean);
                        handler.sendMessage(msg);

                        String videoUrl;
                        if (CommonAmazonS3Util.isChinaIp(SynoriaApplication.getInstance())) {
                            videoUrl = CommonAmazonS3Util.FILE_URL_CN + resumed.getKey();
                        } else {
                            videoUrl = CommonAmazonS3Util.FILE_URL_EU + resumed.getKey();
                        }
                        final String finalVideoUrl = videoUrl;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // CommonAmazonS3Util.uploadFile returns the first-frame URL as its
                                // result, so it is called on this worker thread and its result
                                // goes straight into the send.
                                File firstFrameFile = new File(bean.getMediaThumbNativePath());
                                String firstFrameUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), firstFrameFile, firstFrameFile.getName(), SettingUtil.getInstance().getUserId());
                                CallCenterLogic.getInstance().sendMsgVideo(bean, finalVideoUrl, firstFrameUrl, new MultiChatLogic.SendMultiMsgCallback() {
                                    @Override
                                    public void onSuccess(Object objcet, boolean isError, String errorMsg, String msgBody, long time, String historyServerMsgId) {
                                        // isError still counts as sent: the returned id is stored
                                        // and bak2 becomes "1", which fillView shows as a notice
                                        // on sent messages. A normal result replaces the content
                                        // with the server's message body and stores the history id
                                        // in bak8.
                                        if (isError) {
                                            bean.setMessageId((String) objcet);
                                            bean.setBak2("1");
                                            bean.setSendStatus(1);
                                        } else {
                                            bean.setBak8(historyServerMsgId);
                                            bean.setMessageId((String) objcet);
                                            bean.setContent(msgBody);
                                            bean.setSendStatus(1);
                                        }
                                        setInList(bean);
                                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                    }

                                    @Override
                                    public void onFailed(Object obj) {
                                        // A failed send sets status 2, so the row shows the
                                        // failure icon and a tap on it resends through
                                        // CallCenterLogic.
                                        bean.setSendStatus( 2);
                                        setInList(bean);
                                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                    }
                                });
                            }
                        }).start();

                    }
                    // Failure and cancel both set mode 2, so the row shows the retry icon and a
                    // tap uploads again.
                    if (transferState.equals(TransferState.FAILED)) {
                        bean.downLoadMode = 2;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                        handler.sendMessage(msg);
                    }
                    if (transferState.equals(TransferState.CANCELED)) {
                        bean.downLoadMode = 2;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                        handler.sendMessage(msg);
                    }
                    // Waiting for network counts as still uploading (mode 3) and sends no Handler
                    // message, so the row keeps its last progress.
                    if (transferState.equals(TransferState.WAITING_FOR_NETWORK)) {
                        bean.downLoadMode = 3;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Progress is saved on the bean and in the database so a rebind, or a later
                    // app start, shows the same numbers.
                    bean.progress = (int) bytesCurrent;
                    bean.max = (int) bytesTotal;
                    setInList(bean);
                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                    Message msg = handler.obtainMessage(VIDEO_UPLOADING, position, 0, bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int id, Exception ex) {

                }

            });
        }

        /**
         * Starts an S3 upload of the video at the bean's native path into the "groupchat" folder.
         * The bean is marked uploading (mode 3) and saved before the call, so a rebind during the
         * upload does not start a second one. Completion sends the message through
         * CallCenterLogic; failure or cancel sets mode 2.
         */
        public void uploadvideo(final CallCenterChatMsgBean bean, final int position) {
            bean.downLoadMode = 3;
            // The write uses the given position, so the bean must still be at that index when the
            // upload starts.
            list.set(position, bean);
            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

            File file = new File(bean.getMediaNativePath());
            TransferObserver transferObserver = CommonAmazonS3Util.transferUtiluploadFile(SynoriaApplication.getInstance(), file.getName(), file, "groupchat", SettingUtil.getInstance().getUserId(), new CommonAmazonS3Util.MyTransferListener() {
                @Override
                public void onStateChanged(int id, TransferState transferState, boolean isChinaIp, String fileKey) {
                    if (transferState.equals(TransferState.COMPLETED)) {
                        bean.downLoadMode = 1;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_SUCCESS, position, 0, bean);
                        handler.sendMessage(msg);
                        String videoUrl;
                        // The helper reports the region: isChinaIp picks the CN or EU base URL,
                        // and the file key is appended to it.
                        if (isChinaIp) {
                            videoUrl = CommonAmazonS3Util.FILE_URL_CN + fileKey;
                        } else {
                            videoUrl = CommonAmazonS3Util.FILE_URL_EU + fileKey;
                        }
                        final String finalVideoUrl = videoUrl;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                File firstFrameFile = new File(bean.getMediaThumbNativePath());
                                String firstFrameUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), firstFrameFile, firstFrameFile.getName(), SettingUtil.getInstance().getUserId());
                                CallCenterLogic.getInstance().sendMsgVideo(bean, finalVideoUrl, firstFrameUrl, new MultiChatLogic.SendMultiMsgCallback() {
                                    @Override
                                    public void onSuccess(Object objcet, boolean isError, String errorMsg, String msgBody, long time, String historyServerMsgId) {
                                        if (isError) {
                                            bean.setMessageId((String) objcet);
                                            bean.setBak2("1");
                                            bean.setSendStatus(1);
                                        } else {
                                            bean.setBak8(historyServerMsgId);
                                            bean.setMessageId((String) objcet);
                                            bean.setContent(msgBody);
                                            bean.setSendStatus(1);
                                        }
                                        setInList(bean);
                                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                    }

                                    @Override
                                    public void onFailed(Object obj) {
                                        bean.setSendStatus( 2);
                                        setInList(bean);
                                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                    }
                                });
                            }
                        }).start();

                    }
                    if (transferState.equals(TransferState.FAILED)) {
                        bean.downLoadMode = 2;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                        handler.sendMessage(msg);
                    }
                    if (transferState.equals(TransferState.CANCELED)) {
                        bean.downLoadMode = 2;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                        handler.sendMessage(msg);
                    }
                    if (transferState.equals(TransferState.WAITING_FOR_NETWORK)) {
                        bean.downLoadMode = 3;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    }
                }

                // This callback variant, with a map of URLs and a local path, is left empty for
                // this upload.
                @Override
                public void onStateChanged(int id, TransferState transferState, boolean isChinaIp, Map<String, String> fileUrls, String localPath) {

                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    bean.progress = (int) bytesCurrent;
                    bean.max = (int) bytesTotal;
                    setInList(bean);
                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                    Message msg = handler.obtainMessage(VIDEO_UPLOADING, position, 0, bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int id, Exception ex) {
                }
            });
            // The transfer id comes from the observer returned by the call. It is saved so the
            // cancel button and resumeUploadvideo can find this transfer.
            bean.setBak6(transferObserver.getId() + "");
            list.set(position, bean);
            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
        }


        /**
         * Downloads a received file into Tools.getFilePath, named after the last segment of
         * fileUrl; for example ".../docs/report.pdf" gives report.pdf. The row switches to mode 3,
         * the cancel icon and an empty progress bar before the request starts. The HttpHandler is
         * kept on the bean so a cancel tap can stop it, and progress, success and failure reach
         * the row through the Handler.
         */
        private void downloadFile(final CallCenterChatMsgBean bean, final int position) {
            msgState.setImageResource(0);
            msgState.setImageResource(R.drawable.icon_location_delete);
            file_progress_bar.setVisibility(View.VISIBLE);
            // Max stays 0 until the first onLoading call supplies the real total.
            file_progress_bar.setMax(0);
            file_progress_bar.setProgress(0);

            bean.downLoadMode = 3;
            list.set(position, bean);
            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
            String fileUrl = "";
            try {
                JSONObject obj = new JSONObject(bean.getContent());
                // fileUrl is required. Without it the name is built from an empty string.
                fileUrl = obj.getString("fileUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            File file = new File(Tools.getFilePath(context), fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            final File targetFile = file;
            final File downloadDir = file.getParentFile();
            // A file name that resolves outside the download directory, such as a last segment of
            // "..", fails the download before any request is made; the check compares canonical
            // paths.
            if (!isInDirectory(downloadDir, targetFile)) {
                bean.downLoadMode = 2;
                CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                list.set(position, bean);
                msg = handler.obtainMessage(FILE_DOWNLOAD_FAILURE, position, 0, bean);
                handler.sendMessage(msg);
                return;
            }

            // Resume and auto-rename are both on, so the finished file may carry a name taken from
            // the response; onSuccess handles that case.
            HttpHandler<File> httpHandler = http.download(fileUrl,
                    file.getAbsolutePath(),
                    true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                    true,  // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                    new RequestCallBack<File>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // The counters go onto the bean and into the database so a rebind
                            // shows the same progress. The Handler message updates the row if it
                            // is visible.
                            bean.max = (int) total;
                            bean.progress = (int) current;
                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                            msg = handler.obtainMessage(FILE_DOWNLOADING, position, 0, bean);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(HttpException error, String arg1) {
                            // A failed download sets mode 2, and the row shows the exclamation
                            // icon; a tap on it starts the download again.
                            bean.downLoadMode = 2;
                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                            msg = handler.obtainMessage(FILE_DOWNLOAD_FAILURE, position, 0, bean);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {

                            File result = responseInfo.result;
                            // With auto-rename the result can land outside the download directory.
                            // It is then moved back to the planned path; if that move fails, the
                            // file is deleted and the download counts as failed.
                            if (!isInDirectory(downloadDir, result)) {
                                if (result != null && result.renameTo(targetFile)) {
                                    result = targetFile;
                                } else {
                                    if (result != null) {
                                        Tools.deleteFile(result);
                                    }
                                    bean.downLoadMode = 2;
                                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                                    msg = handler.obtainMessage(FILE_DOWNLOAD_FAILURE, position, 0, bean);
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                            // Success saves the local path, which a tap on the file row then opens
                            // through FileUtils.openFile.
                            bean.downLoadMode = 1;
                            bean.setMediaNativePath(result.getPath());
                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                            msg = handler.obtainMessage(FILE_DOWNLOAD_SUCCESS, position, 0, bean);
                            handler.sendMessage(msg);

                        }
                    });
            // Kept on the bean so acceptViewStateClick can cancel the request while the mode is 3.
            bean.setHttpHandler(httpHandler);
            list.set(position, bean);
        }

        /**
         * True when f's canonical path lies under dir. A separator is added to dir first so a
         * sibling with the same prefix does not match: with dir /a/files, /a/files2/x fails while
         * /a/files/x passes. Null arguments, or an I/O error while resolving paths, give false,
         * and dir itself does not count as inside dir.
         */
        private boolean isInDirectory(File dir, File f) {
            if (dir == null || f == null) {
                return false;
            }
            try {
                String base = dir.getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                    base = base + File.separator;
                }
                return f.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Writes bean back, on the main thread, at its current index in the list, which may differ
         * from the position captured when a transfer started. Does nothing once the bean has left
         * the list.
         */
        private void setInList(final CallCenterChatMsgBean bean) {
            // Posting keeps list changes on the main thread, where getView and the click handlers
            // read the list.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfMsg(bean);
                    if (index >= 0) {
                        list.set(index, bean);
                    }
                }
            });
        }

        /**
         * File version of resumeUploadvideo. It resumes the transfer whose id is in bak6 and, on
         * completion, sends a file message with the name and size read from the content JSON. Only
         * completion, failure and progress are handled; cancel and network-wait states change
         * nothing here.
         */
        private void resumeUploadFile(final CallCenterChatMsgBean bean, final int position) {
            final TransferObserver resumed = transferUtility.resume(Integer.parseInt(bean.getBak6()));
            resumed.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState transferState) {
                    if (transferState.equals(TransferState.COMPLETED)) {
                        bean.downLoadMode = 1;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(FILE_UPLOAD_SUCCESS, position, 0, bean);
                        handler.sendMessage(msg);

                        String fileUrl;
                        if (CommonAmazonS3Util.isChinaIp(SynoriaApplication.getInstance())) {
                            fileUrl = CommonAmazonS3Util.FILE_URL_CN + resumed.getKey();
                        } else {
                            fileUrl = CommonAmazonS3Util.FILE_URL_EU + resumed.getKey();
                        }
                        final String finalFileUrl = fileUrl;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // fileName and fileSize come from the content JSON. If either is
                                // missing, nothing is sent and only the stack trace is printed.
                                try {
                                    JSONObject obj = new JSONObject(bean.getContent());
                                    String fileName = obj.getString("fileName");
                                    long fileSize = obj.getLong("fileSize");
                                    // The send carries the room jid, id and name, the sender role
                                    // and the reply details taken from the bean, together with the
                                    // uploaded URL.
                                    CallCenterLogic.getInstance().sendMsgFile(bean, bean.getRoomJid(), bean.getRoomID(), bean.getRoomName(), bean.getSenderRole(), bean.isReplyMsg(), bean.getReplyUserId(), bean.getReplyNickName(), finalFileUrl, fileName, fileSize, new MultiChatLogic.SendMultiMsgCallback() {
                                        @Override
                                        public void onSuccess(Object objcet, boolean isError, String errorMsg, String msgBody, long time, String historyServerMsgId) {
                                            if (isError) {
                                                bean.setMessageId((String) objcet);
                                                bean.setBak2("1");
                                                bean.setSendStatus(1);
                                            } else {
                                                bean.setBak8(historyServerMsgId);
                                                bean.setMessageId((String) objcet);
                                                bean.setContent(msgBody);
                                                bean.setSendStatus(1);
                                            }
                                            setInList(bean);
                                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        }

                                        @Override
                                        public void onFailed(Object obj) {
                                            bean.setSendStatus( 2);
                                            setInList(bean);
                                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                    if (transferState.equals(TransferState.FAILED)) {
                        if (transferState.equals(TransferState.FAILED)) {
                            bean.downLoadMode = 2;
                            setInList(bean);

                            Message msg = handler.obtainMessage(FILE_UPLOAD_FAILURE, position, 0, bean);
                            handler.sendMessage(msg);

                            // The failed mode is saved after the Handler message is posted, so the
                            // row and the database end in the same state.
                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    bean.progress = (int) bytesCurrent;
                    bean.max = (int) bytesTotal;
                    setInList(bean);
                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                    Message msg = handler.obtainMessage(FILE_UPLOADING, position, 0, bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int id, Exception ex) {

                }
            });

        }

        /**
         * Uploads a sent file to S3 under "groupchat". The row switches to in-progress first: mode
         * 3, cancel icon, empty progress bar. The transfer id goes into bak6 for the cancel tap in
         * sendViewStateClick. On completion the region-specific URL, name and size are sent as a
         * file message from a worker thread; failure sets mode 2 and shows the exclamation icon.
         */
        private void uploadFile(final CallCenterChatMsgBean bean, final int position) {

            bean.downLoadMode = 3;
            list.set(position, bean);
            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
            file_progress_bar.setVisibility(View.VISIBLE);
            file_progress_bar.setProgress(0);
            file_progress_bar.setMax(0);

            msgState.setVisibility(View.VISIBLE);
            msgState.setImageResource(R.drawable.icon_location_delete);

            File file = new File(bean.getMediaNativePath());
            TransferObserver transferObserver = CommonAmazonS3Util.transferUtiluploadFile(SynoriaApplication.getInstance(), file.getName(), file, "groupchat", SettingUtil.getInstance().getUserId(), new CommonAmazonS3Util.MyTransferListener() {
                @Override
                public void onStateChanged(int id, TransferState transferState, boolean isChinaIp, String fileKey) {
                    if (transferState.equals(TransferState.COMPLETED)) {
                        bean.downLoadMode = 1;
                        setInList(bean);
                        CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                        Message msg = handler.obtainMessage(FILE_UPLOAD_SUCCESS, position, 0, bean);
                        handler.sendMessage(msg);

                        String fileUrl;
                        // The completion callback reports both the region and the key, so the URL
                        // is built without asking isChinaIp again.
                        if (isChinaIp) {
                            fileUrl = CommonAmazonS3Util.FILE_URL_CN + fileKey;
                        } else {
                            fileUrl = CommonAmazonS3Util.FILE_URL_EU + fileKey;
                        }

                        final String finalFileUrl = fileUrl;

                        // The send runs on its own thread so the transfer callback returns at
                        // once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject(bean.getContent());
                                    String fileName = obj.getString("fileName");
                                    long fileSize = obj.getLong("fileSize");
                                    CallCenterLogic.getInstance().sendMsgFile(bean, bean.getRoomJid(), bean.getRoomID(), bean.getRoomName(), bean.getSenderRole(), bean.isReplyMsg(), bean.getReplyUserId(), bean.getReplyNickName(), finalFileUrl, fileName, fileSize, new MultiChatLogic.SendMultiMsgCallback() {
                                        @Override
                                        public void onSuccess(Object objcet, boolean isError, String errorMsg, String msgBody, long time, String historyServerMsgId) {
                                            if (isError) {
                                                bean.setMessageId((String) objcet);
                                                bean.setBak2("1");
                                                bean.setSendStatus(1);
                                            } else {
                                                bean.setBak8(historyServerMsgId);
                                                bean.setMessageId((String) objcet);
                                                bean.setContent(msgBody);
                                                bean.setSendStatus(1);
                                            }
                                            setInList(bean);
                                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        }

                                        @Override
                                        public void onFailed(Object obj) {
                                            bean.setSendStatus( 2);
                                            setInList(bean);
                                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                    if (transferState.equals(TransferState.FAILED)) {
                        if (transferState.equals(TransferState.FAILED)) {
                            bean.downLoadMode = 2;
                            setInList(bean);

                            Message msg = handler.obtainMessage(FILE_UPLOAD_FAILURE, position, 0, bean);
                            handler.sendMessage(msg);

                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        }
                    }
                }

                // This callback variant, with a map of URLs, is left empty for file uploads.
                @Override
                public void onStateChanged(int id, TransferState newState, boolean isChinaIp, Map<String, String> fileUrls, String oldUrl) {

                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    bean.progress = (int) bytesCurrent;
                    bean.max = (int) bytesTotal;
                    setInList(bean);
                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

                    Message msg = handler.obtainMessage(FILE_UPLOADING, position, 0, bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int id, Exception ex) {

                }
            });
            // Saved after the call because the id exists only once the transfer has been created.
            bean.setBak6(transferObserver.getId() + "");
            list.set(position, bean);
            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(bean);

        }

        /**
         * Created on the thread that builds the holder, which is the main thread during getView,
         * so its messages run where views may be changed. Except for RECALL, each case scans the
         * visible rows for the one tagged with msg.arg1 and updates that row's holder, which need
         * not be this one. If the row is off screen nothing changes, and the next bind draws the
         * state saved on the bean.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Turns this holder's current row into the recall notice right away. After
                    // that, fillView shows the same notice from the changed message type.
                    case RECALL:
                        special_text.setVisibility(View.VISIBLE);
                        special_text.setText(R.string.sChatYouRecall);
                        rl_chat.setVisibility(View.GONE);
                        break;
                    case VIDEO_UPLOADING:
                        // getChildAt covers only rows on screen, and the loop stops at the first
                        // match.
                        for (int i = 0; i < listView.getChildCount(); i++) {

                            // Children without the position tag are skipped.
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    CallCenterChatMsgBean load_bean = (CallCenterChatMsgBean) msg.obj;
                                    Debuglog.i("loading", "VIDEO_UPLOADING:position-->" + msg.arg1 + "max-->" + load_bean.max + "progress-->" + load_bean.progress);

                                    View load_view = listView.getChildAt(i);
                                    // The matched row's own holder is updated, because this holder
                                    // may by now be bound to a different row.
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    load_holder.img_play_video.setVisibility(View.GONE);
                                    load_holder.img_fail_video.setVisibility(View.GONE);
                                    load_holder.roundProgressBarFL.setVisibility(View.VISIBLE);
                                    load_holder.cancel_video.setVisibility(View.VISIBLE);
                                    // Max and progress are the byte counts saved by the transfer
                                    // callback, read from the bean carried in msg.obj.
                                    load_holder.roundProgressBar.setMax(load_bean.max);
                                    load_holder.roundProgressBar.setProgress(load_bean.progress);

                                    break;
                                }
                            }
                        }
                        break;
                    case VIDEO_UPLOAD_SUCCESS:

                        for (int i = 0; i < listView.getChildCount(); i++) {
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "VIDEO_UPLOAD_SUCCESS:position-->" + msg.arg1);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Success hides the progress ring and the cancel button and
                                    // shows the play button again.
                                    load_holder.img_play_video.setVisibility(View.VISIBLE);
                                    load_holder.img_fail_video.setVisibility(View.GONE);
                                    load_holder.roundProgressBarFL.setVisibility(View.GONE);
                                    load_holder.cancel_video.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        }
                        break;
                    case VIDEO_UPLOAD_FAILURE:
                        for (int i = 0; i < listView.getChildCount(); i++) {

                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "VIDEO_UPLOAD_FAILURE:position-->" + msg.arg1);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Failure shows the retry icon in place of the play button; a
                                    // tap on it calls uploadvideo again.
                                    load_holder.img_play_video.setVisibility(View.GONE);
                                    load_holder.img_fail_video.setVisibility(View.VISIBLE);
                                    load_holder.roundProgressBarFL.setVisibility(View.GONE);
                                    load_holder.cancel_video.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        }

                        break;
                    case FILE_UPLOADING:
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    CallCenterChatMsgBean load_bean = (CallCenterChatMsgBean) msg.obj;
                                    Debuglog.i("loading", "FILE_UPLOADING:position-->" + msg.arg1 + "max-->" + load_bean.max + "progress-->" + load_bean.progress);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // File upload progress only moves the bar; its visibility and
                                    // the cancel icon were already set when the upload started.
                                    load_holder.file_progress_bar.setMax(load_bean.max);
                                    load_holder.file_progress_bar.setProgress(load_bean.progress);
                                    break;
                                }
                            }
                        }
                        break;
                    case FILE_UPLOAD_SUCCESS:

                        for (int i = 0; i < listView.getChildCount(); i++) {
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_UPLOAD_SUCCESS:position-->" + msg.arg1);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Upload success hides both the bar and the status icon, using
                                    // INVISIBLE so the row keeps its layout.
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    load_holder.msgState.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }


                        break;
                    case FILE_UPLOAD_FAILURE:
                        for (int i = 0; i < listView.getChildCount(); i++) {

                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_UPLOAD_FAILURE:position-->" + msg.arg1);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Upload failure shows the exclamation icon, which
                                    // sendViewStateClick treats as a retry when tapped.
                                    load_holder.msgState.setVisibility(View.VISIBLE);
                                    load_holder.msgState.setImageResource(R.drawable.icon_exclamation);

                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                        break;
                    case FILE_DOWNLOADING:
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    CallCenterChatMsgBean load_bean = (CallCenterChatMsgBean) msg.obj;
                                    Debuglog.i("loading", "FILE_DOWNLOADING:position-->" + msg.arg1 + "max-->" + load_bean.max + "progress-->" + load_bean.progress);

                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Download progress uses the same bar as uploads, with the
                                    // counts from onLoading.
                                    load_holder.file_progress_bar.setMax(load_bean.max);
                                    load_holder.file_progress_bar.setProgress(load_bean.progress);
                                    break;
                                }
                            }
                        }

                        break;
                    case FILE_DOWNLOAD_SUCCESS:
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_DOWNLOAD_SUCCESS:position-->" + msg.arg1);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Download success removes the icon with GONE, while upload
                                    // success leaves it INVISIBLE.
                                    load_holder.msgState.setVisibility(View.GONE);
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                        break;
                    case FILE_DOWNLOAD_FAILURE:
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            Object object = listView.getChildAt(i).getTag(R.id.lv_chatlist);
                            if (object != null) {
                                int load_view_id = (Integer) object;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_DOWNLOAD_FAILURE:position-->" + msg.arg1);
                                    View load_view = listView.getChildAt(i);
                                    ViewHolder load_holder = (ViewHolder) load_view.getTag();
                                    // Download failure hides the bar and shows the exclamation
                                    // icon; acceptViewStateClick retries on a tap.
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    load_holder.msgState.setVisibility(View.VISIBLE);
                                    load_holder.msgState.setImageResource(R.drawable.icon_exclamation);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Uses the same half-screen sizing as showImageView, applied to the first-frame container,
         * whose parent must be a RelativeLayout. The frame image is reset to the placeholder
         * before a new frame loads. For example, a 1920×1080 video on a portrait screen 720 pixels
         * wide gives side 360, width 360, and height 360 / 1920 × 1080 = 202.5, truncated to 202.
         */
        private void showVideoView(int width, int height) {
            int resolution;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                resolution = Tools.getScreenHeight(context) / 2;
            } else {
                resolution = (Tools.getScreenWidth(context)) / 2;
            }
            int displayHeight;
            int displayWidth;
            if (width > height) {
                displayWidth = resolution;
                displayHeight = (int) (((resolution) / ((width) * 1.0)) * height);
            } else if (width == height) {
                displayHeight = displayWidth = resolution;
            } else {
                displayHeight = resolution;
                displayWidth = (int) (((resolution) / ((height) * 1.0)) * width);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_first_frame.getLayoutParams();
            params.width = displayWidth;
            params.height = displayHeight;
            rl_first_frame.setLayoutParams(params);
            img_first_frame.setImageResource(R.drawable.bg);
        }

        /**
         * Set by onLongClick and read by the touch listener on txt_msg, which consumes the UP that
         * ends a long press.
         */
        private boolean upReturn;

        /**
         * Every long-clickable body view opens the same menu for the bound message. Returning true
         * marks the long press as handled, so no click follows on that view.
         */
        @Override
        public boolean onLongClick(View v) {
            showChatDialog(chatPosition, chatBean, chatView);
            upReturn = true;
            return true;
        }


        /**
         * Shows a video's first frame from firstFrameThumbUrl in the content JSON, using the disk
         * cache when it can. Here mode 2 means loading and 0 means loaded. The first switch
         * applies the indicators for the current mode before loading sets mode 2.
         */
        private void getOnlineVideoFirstFrame(final CallCenterChatMsgBean bean) {
            switch (bean.downLoadMode) {
                case 0:
                    msgState.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    msgState.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    msgState.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
            }
            try {
                JSONObject json = new JSONObject(bean.getContent());
                String firstFrameThumbUrl = json.getString("firstFrameThumbUrl");
                // Mode 2 and the spinner are set before the cache check. A cache hit clears them
                // again right away.
                bean.downLoadMode = 2;
                progressBar.setVisibility(View.VISIBLE);
                File ImgFile = bitmapUtils.getBitmapFileFromDiskCache(firstFrameThumbUrl);
                if (Tools.isFile(ImgFile)) {
                    bitmapUtils.display(img_first_frame, firstFrameThumbUrl);
                    bean.downLoadMode = 0;
                    progressBar.setVisibility(View.INVISIBLE);
                    msgState.setVisibility(View.INVISIBLE);
                } else {
                    bitmapUtils.display(img_first_frame, firstFrameThumbUrl, new BitmapLoadCallBack<BubbleImageView>() {
                        @Override
                        public void onLoadCompleted(BubbleImageView view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            bean.downLoadMode = 0;
                            progressBar.setVisibility(View.INVISIBLE);
                            msgState.setVisibility(View.INVISIBLE);
                            view.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(BubbleImageView bubbleImageView, String s, Drawable drawable) {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        /**
         * For a sent image that is already online: saves imgUrl for the preview, shows the
         * placeholder and the spinner with mode 2, then shows the cached full image, or the
         * thumbnail followed by the full image. Once something is shown, the spinner is cleared
         * and the mode set to 0.
         */
        private void getOnlineImg(final CallCenterChatMsgBean bean) {
            try {
                JSONObject imgJson = new JSONObject(bean.getContent());
                final String thumbUrl = imgJson.getString("thumbUrl");
                final String imgUrl = imgJson.getString("imgUrl");
                imgPath = imgUrl;
                imgView.setImageResource(R.drawable.bg);
                bean.downLoadMode = 2;
                progressBar.setVisibility(View.VISIBLE);
                File ImgFile = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);

                if (Tools.isFile(ImgFile)) {
                    bitmapUtils.display(imgView, imgUrl);
                    bean.downLoadMode = 0;
                    progressBar.setVisibility(View.INVISIBLE);
                    msgState.setVisibility(View.INVISIBLE);
                } else {
                    bitmapUtils.display(imgView, thumbUrl, new BitmapLoadCallBack<BubbleImageView>() {
                        @Override
                        public void onLoadCompleted(BubbleImageView view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            bean.downLoadMode = 0;
                            progressBar.setVisibility(View.INVISIBLE);
                            msgState.setVisibility(View.INVISIBLE);
                            view.setImageBitmap(bitmap);
                            bitmapUtils.display(imgView, imgUrl);
                        }

                        @Override
                        public void onLoadFailed(BubbleImageView bubbleImageView, String s, Drawable drawable) {

                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Handles taps on the body views by view id, acting on chatBean, the last message bound.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.msg_state:
                    // The status icon means different things by direction: downloads and retries
                    // for received messages, uploads and resends for sent ones.
                    if (chatBean.getIsComing() == 0){
                        acceptViewStateClick();
                    }else {
                        sendViewStateClick();
                    }
                    break;
                case R.id.circle_head:
                    if (chatBean.getIsComing() == 0){
                        // For received messages, room roles 30 and 10 open the contact page with
                        // flag 1 when the sender's role is 50; every other case passes 0. A tap on
                        // the avatar of a sent message opens the recipient's page.
                        CallCenterRoomBean roomBen = getCallcenterBean(chatBean);
                        if (roomBen.getCallcenterRole() == 30 || roomBen.getCallcenterRole() == 10){
                            if (chatBean.getSenderRole() == 50){
                                ContactLogic.getInstance().jump2contactInfoPage(context, chatBean.getSendUseId(), chatBean.getFromUserNickName(), chatBean.getFromUserImgUrl(), 1);
                            }else {
                                ContactLogic.getInstance().jump2contactInfoPage(context, chatBean.getSendUseId(), chatBean.getFromUserNickName(), chatBean.getFromUserImgUrl(), 0);
                            }
                        }else {
                            ContactLogic.getInstance().jump2contactInfoPage(context, chatBean.getSendUseId(), chatBean.getFromUserNickName(), chatBean.getFromUserImgUrl(), 0);
                        }
                    }else {
                        ContactLogic.getInstance().jump2contactInfoPage(context, chatBean.getToUserId(), chatBean.getToUserNickName(), chatBean.getToUserImgUrl(),  0);
                    }
                    break;
                case R.id.share_app_view:
                    // A new dialog is made on each tap and stored in the adapter field. Every
                    // option dismisses it. The two share options call Tools.wechatShare with 0 and
                    // 1, and the more option shares the host activity's title with a fixed text.
                    dialog = new ShareAppDialog(context);
                    dialog.show();
                    dialog.setAppShareDialogClickListener(new ShareAppDialog.AppShareDialogClickListener() {
                        @Override
                        public void onClick(int viewId) {
                            switch (viewId) {
                                case R.id.cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.share_wx_friend:
                                    Tools.wechatShare(context, 0);
                                    dialog.dismiss();
                                    break;
                                case R.id.share_wx_moment:
                                    Tools.wechatShare(context, 1);
                                    dialog.dismiss();
                                    break;
                                case R.id.more:
                                    Tools.shareMsg(context, "" + ((Activity) context).getTitle(), "",
                                            context.getString(R.string.sharetext_booking), null);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    break;
                case R.id.file:
                    // Opens only when a local path is set, that is for sent files or received
                    // files after their download.
                    if (!TextUtils.isEmpty(chatBean.getMediaNativePath())) {
                        FileUtils.openFile(context, new File(chatBean.getMediaNativePath()));
                    }
                    break;
                case R.id.real_time_loc_start:
                    // Only received start rows call back; the host decides what a tap on the start
                    // of a location share opens.
                    if (chatBean.getIsComing() == 0) {
                        realTimeLocationCallback.realtime(chatBean);
                    }
                    break;
                case R.id.share_msg:
                    // msg_type_boobuz cards open the contact page of the shared user. Every other
                    // card builds an InfoBarItem from the JSON, with 0 or empty defaults for
                    // missing fields, and passes it to ChatUtils.jump2Poi.
                    try {
                        JSONObject obj = new JSONObject(chatBean.getContent());
                        String type = obj.getString("type");
                        if (type.equals("msg_type_boobuz")) {
                            long userId = obj.optLong("userId");
                            List<Long> userIds = new LinkedList<Long>();
                            userIds.add(userId);
                            // jump2ContactInfopage gets a list holding only the shared user, plus
                            // that user as the selected one.
                            ContactLogic.jump2ContactInfopage(context, userIds, userId, null);
                        } else {

                            InfoBarItem infoBarItem = new InfoBarItem();
                            infoBarItem.m_fx = obj.optDouble("m_fx", 0.0);
                            infoBarItem.m_fy = obj.optDouble("m_fy", 0.0);
                            infoBarItem.m_nStaticLat = obj.optLong("m_nStaticLat", 0);
                            infoBarItem.m_nStaticLng = obj.optLong("m_nStaticLng", 0);
                            infoBarItem.m_sStaticName = obj.optString("m_sStaticName", "");
                            infoBarItem.m_strSimpleName = obj.optString("m_strSimpleName", "");
                            infoBarItem.m_strResultText = obj.optString("m_strResultText", "");
                            infoBarItem.address = obj.optString("address", "");
                            infoBarItem.m_OrigPoitype = obj.optInt("m_poiType", 0);

                            // userId and snapshotId are read with optInt here.
                            infoBarItem.m_lBoobuzUserId = obj.optInt("userId", 0);
                            infoBarItem.nickName = obj.optString("nickName", "");
                            infoBarItem.userAvatar = obj.optString("userAvatar", "");
                            infoBarItem.photoString = obj.optString("photoString", "");
                            infoBarItem.snapShotId = obj.optInt("snapshotId", 0);
                            ChatUtils.jump2Poi(context, infoBarItem);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.text_view:
                    // When opened from navigation, a tap reads the text aloud through the
                    // application's top window. Otherwise a received text from a role-50 sender
                    // starts a reply and fills the host's reply bar, and any other text opens in
                    // ShowChatTextActivity.
                    if (isFromNavi) {
                        SynoriaApplication.m_topWnd.JavaSpeak(txt_msg.getText().toString(), 0);
                    } else {
                        if (chatBean.getIsComing() == 0 && chatBean.getSenderRole() == 50){
                            replyClickListener.reply(true, chatBean.getSendUseId(), chatBean.getFromUserNickName(), chatBean.getId());
                            // The host must be an Activity whose layout contains reply_view and
                            // reply_to.
                            LinearLayout reply_view = (LinearLayout) ((Activity)context).findViewById(R.id.reply_view);
                            reply_view.setVisibility(View.VISIBLE);
                            TextView reply_to = (TextView) ((Activity)context).findViewById(R.id.reply_to);
                            reply_to.setText(context.getString(R.string.sCallCenterReply, chatBean.getFromUserNickName()));
                        }else {
                            Intent intent = new Intent(context, ShowChatTextActivity.class);
                            intent.putExtra("text", chatBean.getContent());
                            context.startActivity(intent);
                        }
                    }
                    break;
                case R.id.imgView:
                    // The preview list is rebuilt from every message, then the index whose url
                    // equals imgPath is chosen. The loop does not break, so the last match wins,
                    // and with no match the preview starts at 0. For example, with media [image A,
                    // video, image B], tapping B gives clickPos 2.
                    onLinePhoto.clear();
                    setOnLinePhoto(list);
                    Intent imgIntent = new Intent();
                    int imgClickPos = 0;
                    for (int i = 0; i < onLinePhoto.size(); i++) {
                        String url =  onLinePhoto.get(i).getUrl();
                        if (url != null && url.equals(imgPath)) {
                            imgClickPos = i;
                        }
                    }
                    imgIntent.putExtra("clickPos", imgClickPos);
                    imgIntent.putExtra("autoPlay", true);
                    // The shared preview list is passed as a Serializable extra together with the
                    // start index and autoPlay.
                    imgIntent.putExtra("linePictures", (Serializable) onLinePhoto);
                    imgIntent.setClass(context, ImgPreviewActivity.class);
                    context.startActivity(imgIntent);
                    break;
                case R.id.img_play_video:
                    playVideo();
                    break;
                case R.id.img_fail_video:
                    // Retry starts a fresh upload, which gets a new transfer id in bak6.
                    uploadvideo(chatBean, chatPosition);
                    break;
                case R.id.cancel_video:
                    // bak6 must hold the transfer id saved by uploadvideo. The row shows the retry
                    // icon at once, without waiting for the cancel callback.
                    transferUtility.cancel(Integer.parseInt(chatBean.getBak6()));
                    img_play_video.setVisibility(View.GONE);
                    img_fail_video.setVisibility(View.VISIBLE);
                    roundProgressBarFL.setVisibility(View.GONE);
                    cancel_video.setVisibility(View.GONE);

                    chatBean.downLoadMode = 2;
                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                    break;
            }
        }

        /**
         * Status-icon taps on received messages. A voice clip retries its download. A file starts
         * or retries its download in modes 0 and 2, does nothing once downloaded (1), and in mode
         * 3 cancels the running request and marks it failed.
         */
        private void acceptViewStateClick(){
            switch (chatBean.getType()) {
                case "msg_type_voice":
                    msgState.setVisibility(View.INVISIBLE);
                    downLoadVoice();
                    break;
                case "msg_type_file":
                    switch (chatBean.downLoadMode) {
                        case 0:
                            downloadFile(chatBean, chatPosition);
                            break;
                        case 1:

                            break;
                        case 2:
                            downloadFile(chatBean, chatPosition);
                            break;
                        case 3:
                            // The handler can be missing, for example after the app restarted with
                            // mode 3 saved; then only the state is reset.
                            HttpHandler<File> httpHandler = chatBean.getHttpHandler();
                            if (httpHandler != null) {
                                httpHandler.cancel();
                            }
                            msgState.setVisibility(View.VISIBLE);
                            msgState.setImageResource(R.drawable.icon_exclamation);
                            file_progress_bar.setVisibility(View.INVISIBLE);
                            chatBean.downLoadMode = 2;
                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                            break;
                    }
                    break;
            }
        }

        /**
         * Status-icon taps on sent messages. Files start, retry or cancel their S3 upload
         * depending on the mode. Every other type shows the spinner, and CallCenterLogic resends
         * text, image, video and voice messages.
         */
        private void sendViewStateClick(){
            switch (chatBean.getType()){
                case "msg_type_file":
                    switch (chatBean.downLoadMode) {
                        case 0:
                            uploadFile(chatBean, chatPosition);
                            break;
                        case 1:

                            break;
                        case 2:
                            uploadFile(chatBean, chatPosition);
                            break;
                        case 3:
                            // Cancel goes through the shared transfer utility by the id in bak6
                            // and marks the upload failed, so the next tap retries.
                            transferUtility.cancel(Integer.parseInt(chatBean.getBak6()));
                            msgState.setVisibility(View.VISIBLE);
                            msgState.setImageResource(R.drawable.icon_exclamation);
                            file_progress_bar.setVisibility(View.INVISIBLE);

                            chatBean.downLoadMode = 2;
                            CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                            break;
                    }
                    break;
                default:
                    // The spinner replaces the failure icon as soon as the resend is asked for.
                    // updateMsg later switches them back according to the result.
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);

                    String msgType = chatBean.getType();
                    if ("msg_type_text".equals(msgType)) {
                        CallCenterLogic.getInstance().reSendMsgText(chatBean);
                    } else if ("msg_type_img".equals(msgType)) {
                        CallCenterLogic.getInstance().reSendMsgImg(chatBean);
                    } else if ("msg_type_video".equals(msgType)) {
                        CallCenterLogic.getInstance().reSendMsgVideo(chatBean) ;
                    } else if ("msg_type_reserved_field".equals(msgType)) {
                    } else if ("msg_type_voice".equals(msgType)) {
                        CallCenterLogic.getInstance().reSendMsgVoice(chatBean);
                    } else if ("msg_type_nodisplay".equals(msgType)) {
                    }
                    break;
            }

        }
        /**
         * play video
         */
        private void playVideo() {
            onLinePhoto.clear();
            setOnLinePhoto(list);
            Intent videoIntent = new Intent();
            int videoclickPos = 0;
            String videoUrl = "";
            try {
                // A JSON error leaves videoUrl empty. An empty url matches no entry, so the
                // preview then starts at 0.
                if (chatBean.getMediaNativePath() == null) {
                    JSONObject json = new JSONObject(chatBean.getContent());
                    videoUrl = json.getString("videoUrl");
                } else {
                    videoUrl = chatBean.getMediaNativePath();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < onLinePhoto.size(); i++) {
                String url =  onLinePhoto.get(i).getVideoUrl();
                if (url != null) {
                    String video;
                    if (videoUrl.contains("file://")) {
                        video = videoUrl.substring(7);
                    } else {
                        video = videoUrl;
                    }
                    if (url.equals(video)) {
                        videoclickPos = i;
                        break;
                    }
                }
            }
            videoIntent.putExtra("clickPos", videoclickPos);
            videoIntent.putExtra("autoPlay", true);
            videoIntent.putExtra("linePictures", (Serializable) onLinePhoto);
            videoIntent.setClass(context, ImgPreviewActivity.class);
            context.startActivity(videoIntent);
        }

        /**
         * show chat dialog
         */
        private void showChatDialog(final int position, final CallCenterChatMsgBean chatBean, final View view) {
            // The menu offers reply for received messages from role-50 senders, save when
            // getSavePath finds a file, translate for plain text, and recall for own messages. The
            // other options are handled in the callback below.
            final ChatMsgDialog chatMsgDialog = new ChatMsgDialog(context, chatBean.getType());
            if (chatBean.getIsComing() == 0 && chatBean.getSenderRole() == 50) {
                chatMsgDialog.setVisibleReply(true);
            }
            // Forward is shown for received messages and for sent ones that reached status 1.
            chatMsgDialog.setVisibleForward(chatBean.getSendStatus() == 1 || chatBean.getIsComing() == 0);
            final String path = getSavePath(chatBean);
            // Save appears only when getSavePath finds a file on the device.
            chatMsgDialog.setVisibleSave(path != null ? true : false);
            if (chatBean.getType().equals("msg_type_text") && (chatBean.getContent() != null && !chatBean.getContent().contains("[/g"))) {
                chatMsgDialog.showTranslateView(chatBean);
            }

            // Recall is offered only on the user's own messages.
            if (chatBean.getIsComing() == 1) {
                chatMsgDialog.showRecallView();
            }
            chatMsgDialog.showDelDialog(new ChatMsgDialog.ChatDialogCallback() {
                @Override
                public void onClickBack(int Id) {
                    switch (Id) {
                        case R.id.cancel_view:
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.reply:
                            // Starts the same reply flow as tapping a received text.
                            replyClickListener.reply(true, chatBean.getSendUseId(), chatBean.getFromUserNickName(), chatBean.getId());
                            LinearLayout reply_view = (LinearLayout) ((Activity)context).findViewById(R.id.reply_view);
                            reply_view.setVisibility(View.VISIBLE);
                            TextView reply_to = (TextView) ((Activity)context).findViewById(R.id.reply_to);
                            reply_to.setText(context.getString(R.string.sCallCenterReply, chatBean.getFromUserNickName()));
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.copy_view:
                            // Copies the raw content, which is the JSON for media messages, and
                            // vibrates for 100 ms as feedback.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(chatBean.getContent());
                            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vib.vibrate(100);
                            Tools.showToast(R.string.sCopySuccess);
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.forward_view:
                            // Repeats the visibility rule, so a pending or failed sent message is
                            // never forwarded.
                            if (chatBean.getSendStatus() == 1 || chatBean.getIsComing() == 0) {
                                Intent intent = new Intent(context, CreateGroupActivity.class);
                                intent.putExtra("bForward", true);
                                intent.putExtra("forwardText", chatBean);
                                context.startActivity(intent);
                            }
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.del_view:
                            // The database row goes by local id. The bean is removed from the list
                            // by equals, and the list is redrawn.
                            CallcenterChatOperDb.getInstance().deleteCallcenterMsgById(chatBean.getId());
                            list.remove(chatBean);
                            notifyDataSetChanged();
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.delete_all_view:
                            // After confirmation, the room's stored messages are deleted on a
                            // worker thread, matched by roomJid and toUserId, while the on-screen
                            // list is cleared at once.
                            AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setMessage(context.getString(R.string.sConfirmToDelete))
                                    .setPositiveButton(context.getString(R.string.sYes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CallcenterChatOperDb.getInstance().deleteMultiMsgs(chatBean.getRoomJid(), chatBean.getToUserId());
                                                }
                                            }).start();
                                            list.clear();
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.sNo), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.recall_view:
                            // A progress dialog shows while the recall runs, and the back key can
                            // dismiss it. On success, RECALL is posted to this holder, the type
                            // becomes msg_type_recall, the message is saved, and the list entry at
                            // the dialog's position is replaced.
                            DialogShowLogic.showDialog(context, context.getString(R.string.sChatRecalling), false);
                            DialogShowLogic.dialog.setOnKeyListener(new DialogOnKeyListener());
                            CallCenterLogic.getInstance().sendRecallMsg(chatBean, new CallCenterLogic.RecallCallBack() {
                                @Override
                                public void recallSuccess() {
                                    Message msg = handler.obtainMessage(RECALL, chatPosition, 0, chatBean);
                                    handler.sendMessage(msg);

                                    chatBean.setType("msg_type_recall");
                                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg(chatBean);
                                    list.set(position, chatBean);
                                    DialogShowLogic.dimissDialog();
                                }

                                @Override
                                public void recallFailed() {
                                    DialogShowLogic.dimissDialog();
                                    Tools.showToast(R.string.sChatRecallFail);
                                }
                            });
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.translate_view:
                            // Works as a toggle. A shown translation is hidden and its flag
                            // cleared, while the cached text stays in bak4 for the next time.
                            if (chatBean.getBak5() != null && chatBean.getBak5().equals("translate")) {
                                chatBean.setBak5("");
                                view.findViewById(R.id.translate_view).setVisibility(View.GONE);
                                CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                            } else {
                                final LinearLayout translate_view = (LinearLayout) view.findViewById(R.id.translate_view);
                                translate_view.setVisibility(View.VISIBLE);
                                TextView state_translate = (TextView) view.findViewById(R.id.state_translate);

                                // With no cached translation, the waiting line shows and a request
                                // is sent. A cached translation is shown directly.
                                if (TextUtils.isEmpty(chatBean.getBak4())) {
                                    state_translate.setVisibility(View.VISIBLE);

                                    // The target language label follows the app locale: exactly
                                    // "en", "zh_CN" or "fr_FR" picks that language's label, and
                                    // anything else, such as "en_US", keeps the automatic label.
                                    // The source language is always automatic.
                                    Locale locale = Tools.getAppLocale();
                                    String toLan = "自动";
                                    if (locale.toString().equals("en")) {
                                        toLan = "英文";
                                    }
                                    if (locale.toString().equals("zh_CN")) {
                                        toLan = "中文";
                                    }
                                    if (locale.toString().equals("fr_FR")) {
                                        toLan = "法文";
                                    }
                                    YouDaoTranslate.translate(chatBean.getContent(), "自动", toLan, new YouDaoTranslateListener() {
                                        @Override
                                        public void translateSuccess(String text) {
                                            LinearLayout translate_view = (LinearLayout) view.findViewById(R.id.translate_view);
                                            translate_view.setVisibility(View.VISIBLE);
                                            TextView txt_translate = (TextView) view.findViewById(R.id.txt_msg_translate);
                                            TextView state_translate = (TextView) view.findViewById(R.id.state_translate);
                                            // A null result counts as failure: the translation
                                            // area is hidden again and a toast is shown.
                                            if (text != null) {
                                                txt_translate.setVisibility(View.VISIBLE);
                                                state_translate.setVisibility(View.GONE);
                                                txt_translate.setText(text);
                                                // The result is cached in bak4 and switched on
                                                // through bak5, so fillView shows it on later binds.
                                                chatBean.setBak4(text);
                                                chatBean.setBak5("translate");
                                                CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                                            } else {
                                                translate_view.setVisibility(View.GONE);
                                                state_translate.setVisibility(View.GONE);
                                                Tools.showToast(R.string.sTranslateFail);
                                            }
                                        }

                                        @Override
                                        public void translateFailure() {
                                            Tools.showToast(R.string.sTranslateFail);
                                        }
                                    });
                                } else {
                                    TextView txt_translate = (TextView) view.findViewById(R.id.txt_msg_translate);
                                    txt_translate.setVisibility(View.VISIBLE);
                                    state_translate.setVisibility(View.GONE);
                                    txt_translate.setText(chatBean.getBak4());
                                }
                            }
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.save_view:
                            // Copies the file found by getSavePath into the DCIM folder, named by
                            // the current time in milliseconds, with .jpg, .mp4 or .amr. Save is
                            // shown only when getSavePath returns a path, and it returns one only
                            // for those three types.
                            File targetPath = null;
                            switch (chatBean.getType()) {
                                case "msg_type_img":
                                    targetPath = new File(FileUtils.getDCIMPath(), System.currentTimeMillis() + ".jpg");
                                    break;
                                case "msg_type_video":
                                    targetPath = new File(FileUtils.getDCIMPath(), System.currentTimeMillis() + ".mp4");
                                    break;
                                case "msg_type_voice":
                                    targetPath = new File(FileUtils.getDCIMPath(), System.currentTimeMillis() + ".amr");
                                    break;
                                default:
                                    break;
                            }
                            // path is never null here, because the save option is hidden when
                            // getSavePath returns null.
                            if (FileUtils.saveImageOrVideo(new File(path), targetPath)) {
                                Tools.showToast(String.format(SynoriaApplication.getInstance().getApplicationContext().getString(R.string.sSavedSusscess), "/storage/emulated/0/DCIM/boobuz"));
                            }
                            chatMsgDialog.dismiss();
                            break;
                    }
                }
            });
        }

        public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the recall progress dialog. Returning false leaves the key event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        }

        /**
         * download voice from server
         */
        private void downLoadVoice() {
            // Voice clips are stored under Tools.getVoicePath. The last URL segment keeps its
            // leading slash, and File joins it as a child name: ".../v/123.amr" gives the voice
            // folder plus 123.amr. An existing file only has its path recorded. Here downLoadMode
            // 0 means ready, 1 failed (retry icon) and 2 downloading.
            try {
                JSONObject json = new JSONObject(chatBean.getContent());
                // voiceUrl is required. Any JSON error ends the method without changing the row.
                String voiceUrl = json.getString("voiceUrl");

                File voiceFile = new File(Tools.getVoicePath(context), voiceUrl.substring(voiceUrl.lastIndexOf("/")));
                if (Tools.isFile(voiceFile)) {
                    chatBean.setMediaNativePath(voiceFile.getAbsolutePath());
                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                } else {
                    final File voiceDir = voiceFile.getParentFile();
                    // A name that resolves outside the voice folder is marked failed, and no
                    // request is made.
                    if (!isInDirectory(voiceDir, voiceFile)) {
                        chatBean.downLoadMode = 1;
                        progressBar.setVisibility(View.INVISIBLE);
                        msgState.setVisibility(View.VISIBLE);
                        return;
                    }

                    // A download of this message still running (its handler kept on the bean) is
                    // not started again.
                    if (chatBean.getHttpHandler() != null) {
                        return;
                    }
                    // Mode 2 and the spinner are set before the request, so a rebind during the
                    // download shows it as running.
                    chatBean.downLoadMode = 2;
                    progressBar.setVisibility(View.VISIBLE);

                    HttpUtils http = new HttpUtils();
                    final File finalVoiceFile = voiceFile;
                    // The bean is captured because chatBean changes when this holder is rebound,
                    // while the callbacks must update the message that started the download.
                    final CallCenterChatMsgBean voiceBean = chatBean;
                    voiceBean.setHttpHandler(http.download(voiceUrl,
                            voiceFile.getAbsolutePath(),
                            true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                            true,  // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                            new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // The handler is cleared on both outcomes so a later tap can
                                    // start a new download.
                                    voiceBean.setHttpHandler(null);
                                    voiceBean.downLoadMode = 1;
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // The partial file is deleted, because Tools.isFile would
                                    // otherwise treat it as a finished clip on the next bind.
                                    Tools.deleteFile(finalVoiceFile);
                                    msgState.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    voiceBean.setHttpHandler(null);
                                    File result = responseInfo.result;
                                    // With auto-rename the result may sit outside the voice
                                    // folder. It is moved to the planned file, and if that fails
                                    // it is deleted and the download counts as failed.
                                    if (!isInDirectory(voiceDir, result)) {
                                        if (result != null && result.renameTo(finalVoiceFile)) {
                                            result = finalVoiceFile;
                                        } else {
                                            if (result != null) {
                                                Tools.deleteFile(result);
                                            }
                                            voiceBean.downLoadMode = 1;
                                            progressBar.setVisibility(View.INVISIBLE);
                                            msgState.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                    // Success marks the clip ready, hides both indicators and
                                    // saves the local path for playback.
                                    voiceBean.downLoadMode = 0;
                                    progressBar.setVisibility(View.INVISIBLE);
                                    msgState.setVisibility(View.INVISIBLE);
                                    voiceBean.setMediaNativePath(result.getPath());
                                    CallcenterChatOperDb.getInstance().updateMUltiChatMsg2(voiceBean);
                                }
                            }));
                }
            } catch (JSONException e) {
            }
        }

        /**
         * refresh InComing voice prograss
         */
        private void showVoiceView() {
            // The bubble width grows with clip length along a sine curve, in dp: 70 +
            // 150·sin(seconds / 120 · π). A 30 s clip gives 70 + 150·0.707 ≈ 176 dp, 60 s peaks at
            // 220 dp, and 0 s or 120 s give 70 dp. The label shows whole seconds, so 4,500 ms
            // shows 4".
            try {
                JSONObject json = new JSONObject(chatBean.getContent());
                String duration = json.getString("duration");
                // duration is stored as a string of milliseconds and must contain only digits for
                // Long.parseLong.
                long time = Long.parseLong(duration);
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) voiceView.getLayoutParams();

                int second = (int) (time / 1000);
                float w = (float)(70 + 150* (Math.sin((second / 60f / 2f) * Math.PI)));
                int px = Tools.dp2Px(context, w);
                para.width = px;
                voiceView.setLayoutParams(para);
                int displaySeconds = (int) (time / 1000);
                soundView.setText(displaySeconds + "");
                soundView.append("\"");

                // For received clips, voiceReaded 0 shows the unread dot, 1 hides it, and any
                // other value leaves it as it was.
                if (chatBean.getIsComing() == 0) {
                    if (chatBean.getVoiceReaded() == 0) {
                        img_unread.setVisibility(View.VISIBLE);
                    } else if (chatBean.getVoiceReaded() == 1) {
                        img_unread.setVisibility(View.INVISIBLE);
                    }
                }

                if (chatBean.getIsComing() == 0) {
                    // The indicators follow the voice download mode: 0 hides both, 1 shows the
                    // retry icon, 2 shows the spinner.
                    switch (chatBean.downLoadMode) {
                        case 0:
                            msgState.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            msgState.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            msgState.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Finds a local file to save for image, video or voice messages. It returns null for other
         * types, or when no file exists on the device. Received images use the disk-cached full
         * image; sent images use the cache when their thumbnail is online, and the native path
         * otherwise. Voice uses its native path.
         */
        private String getSavePath(CallCenterChatMsgBean bean) {
            String path = null;
            if (bean.getType() == null)
                return path;
            if (bean.getType().equals("msg_type_img")) {
                if (bean.getIsComing() == 0) {
                    try {
                        JSONObject imgJson = new JSONObject(bean.getContent());
                        String imgUrl = imgJson.getString("imgUrl");
                        File ImgFile = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
                        if (Tools.isFile(ImgFile)) {
                            path = ImgFile.getAbsolutePath();
                            return path;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String thumbPath = bean.getMediaThumbNativePath();
                    if (!TextUtils.isEmpty(thumbPath)) {
                        if (thumbPath.contains("http://")) {
                            try {
                                JSONObject imgJson = new JSONObject(bean.getContent());
                                String imgUrl = imgJson.getString("imgUrl");
                                File ImgFile = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
                                if (Tools.isFile(ImgFile)) {
                                    path = ImgFile.getAbsolutePath();
                                    return path;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (Tools.isFile(bean.getMediaNativePath())) {
                                path = bean.getMediaNativePath();
                                return path;
                            }
                        }
                    } else {
                        if (Tools.isFile(bean.getMediaNativePath())) {
                            path = bean.getMediaNativePath();
                            return path;
                        }
                    }
                }
            }

            if (bean.getType().equals("msg_type_video")) {
                boolean isLocal = false;
                // For a received video, a set native path counts as local. Without one, the
                // videoUrl from the content is used.
                if (bean.getIsComing() == 0) {
                    try {
                        JSONObject json = new JSONObject(bean.getContent());
                        // firstFrameThumbUrl is read only as a required field. If it is missing,
                        // the content counts as unreadable and path stays null.
                        String firstFrameThumbUrl = json.getString("firstFrameThumbUrl");
                        if (bean.getMediaNativePath() == null) {
                            path = json.getString("videoUrl");
                        } else {
                            path = bean.getMediaNativePath();
                            isLocal = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // For a sent video, the native path counts as local only when a file exists
                    // there.
                    path = bean.getMediaNativePath();
                    isLocal = Tools.isFile(path);
                }

                if (path != null) {
                    if (isLocal) {
                        if (Tools.isFile(path))
                            return path;
                    } else {
                        // A remote video is looked for under Tools.getVideoPath by its last path
                        // segment: ".../clip.mp4" gives the video folder plus "clip.mp4".
                        path = Tools.getVideoPath(context) + path.substring(path.lastIndexOf("/") + 1);
                        if (Tools.isFile(path))
                            return path;
                    }
                }

            }

            // Image and video messages with no file found also reach this point, and end with null
            // because their type is not voice.
            if (bean.getType().equals("msg_type_voice") && Tools.isFile(bean.getMediaNativePath())) {
                path = bean.getMediaNativePath();
            } else {
                path = null;
            }
            return path;
        }

        /**
         * Fetches the user's own room info for the message's room on first use and keeps it in the
         * adapter field. Every later call, for any message, returns that same object until
         * setCallcenterRoom replaces it. The result can be null, which fillView checks before
         * reading the role.
         */
        public CallCenterRoomBean getCallcenterBean(CallCenterChatMsgBean chatBean) {
            if (callcenterBean == null) {
                callcenterBean = CallCenterLogic.getInstance().getSelfInCallcenterInfo(chatBean.getRoomID());
            }
            return callcenterBean;
        }

    }
}
