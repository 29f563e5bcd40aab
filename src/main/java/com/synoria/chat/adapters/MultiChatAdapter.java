/*
 * Turns a list of group-chat message beans into ListView rows. Each bean's isComing value picks
 * either the received or the sent layout, and an inner ViewHolder fills each row, wires its clicks
 * and updates it later. The holder shows parts of the row according to the message type,
 * downLoadMode, sendStatus and the bak fields. It also starts S3 uploads, HTTP downloads, image
 * loads, resends, recalls and deletions. Transfer callbacks write progress into the bean, save it
 * through MultiChatOperDb, put it back in the shared list and post to the holder's Handler. The
 * Handler finds the visible row by the position kept in its view tag, so getView must have run
 * before any update can reach a row.
 */
package com.synoria.chat.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.activitys.MultiChatActivity;
import com.synoria.chat.activitys.ShowChatTextActivity;
import com.synoria.chat.activitys.TabChatActivity;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.chat.utils.ChatVoicePlayClickListener;
import com.synoria.chat.utils.MultiChatTranslateAsyncTask;
import com.synoria.chat.views.BubbleImageView;
import com.synoria.chat.views.ChatMsgDialog;
import com.synoria.chat.views.MyGifView;
import com.synoria.chat.views.RoundProgressBar;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.db.MultiChatOperDb;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.map.logics.DialogShowLogic;
import com.synoria.map.logics.ThemeChangeLogic;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiChatAdapter extends BaseAdapter{
    /**
     * Host of the list. Several paths cast it to Activity: the voice listener, the theme drawable
     * lookups and the share title. The constructor also checks it against the two chat activities
     * to find the transfer utility.
     */
    private Context context;
    /**
     * Backing messages. setData replaces the whole list. Transfers, recall, delete and delete-all
     * edit it in place. An index in this list is the same as the row's ListView position.
     */
    private List<MultiChatMsgBean> list;
    /**
     * Taken from the host activity in the constructor. It is used to resume and cancel S3
     * transfers by the id stored in a bean's bak6. It stays null when the host is neither chat
     * activity.
     */
    private TransferUtility transferUtility;
    /**
     * Message images, video first frames and share-card pictures load through this instance. It
     * shows bg while loading and on failure, and caches under Tools.getPhotoPath.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Shares the same cache directory as bitmapUtils but is configured with login_nophoto as its
     * loading and failure image.
     */
    private BitmapUtils circleBitmapUtils;
    /**
     * Set from the parent on every getView call. The Handler and updateMsg look through its
     * visible children, so both depend on at least one getView having happened first.
     */
    private ListView listView;
    /**
     * Overwritten on every row bind, so it holds the listener made for the most recently bound
     * row. Each row's voiceView keeps its own instance as its click listener.
     */
    private ChatVoicePlayClickListener chatVoicePlayClickListener;
    /**
     * The last share dialog opened from any row. initShareAppDialog reaches it through this field.
     */
    private ShareAppDialog dialog;
    /**
     * Decides what a tap on a text bubble does: read the text aloud through m_topWnd.JavaSpeak, or
     * open the full content in ShowChatTextActivity.
     */
    private boolean isFromNavi;
    /**
     * onClick calls this directly when a received real-time location start card is tapped. It must
     * therefore be set through setRealTimeLocationCallback before such a row can be tapped.
     */
    private RealTimeLocationCallback realTimeLocationCallback;
    public MultiChatAdapter(Context context, List<MultiChatMsgBean> list, boolean isFromNavi) {
        this.context = context;
        this.list = list;
        this.isFromNavi = isFromNavi;
        // The two checks are independent; when context is neither activity, transferUtility stays
        // null and the resume and cancel paths that use it cannot run.
        if (context instanceof MultiChatActivity) {
            transferUtility = ((MultiChatActivity) context).getTransferUtility();
        }
        if (context instanceof TabChatActivity) {
            transferUtility = ((TabChatActivity) context).getTransferUtility();
        }
        // Both loaders are built here once per adapter and shared by every row holder.
        bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg);
        circleBitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
        circleBitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
        circleBitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);
        // Created once; the image and video tap paths clear and refill it each time they open the
        // preview.
        onLinePhoto = new ArrayList<PhotoInfo>();
    }

    /**
     * Two row layouts, received and sent. getItemViewType must return 0 or 1 to stay inside this
     * count, as ListView requires of every view type.
     */
    private final int TYPE_COUNT = 2;
    /**
     * Swaps in a new list and redraws. Holders read the adapter's list field, so transfer
     * callbacks that use setInList or indexOfMsg look the bean up by id in the new list.
     */
    public void setData(List<MultiChatMsgBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Must be called before a received real-time location start card is tapped, since onClick uses
     * the callback without checking it.
     */
    public void setRealTimeLocationCallback(RealTimeLocationCallback realTimeLocationCallback) {
        this.realTimeLocationCallback = realTimeLocationCallback;
    }

    /**
     * Source for ImgPreviewActivity: one PhotoInfo per image or video message, in list order. The
     * position of the tapped message among these entries becomes clickPos.
     */
    private List<PhotoInfo> onLinePhoto;
    /**
     * 点击聊天图片集合，保存起来
     * @param list
     */
    private void setOnLinePhoto(List<MultiChatMsgBean> list) {
        // A null list adds nothing. Entries are only appended, so callers clear onLinePhoto first
        // or the gallery would hold duplicates.
        if (null != list){
            for (int i = 0; i < list.size(); i++) {
                MultiChatMsgBean photoInfoObj = list.get(i);
                if (photoInfoObj.getType().equals("msg_type_img")){
                    PhotoInfo photoInfo = new PhotoInfo();
                    String nativeImgPath = photoInfoObj.getMediaNativePath();
                    if (!TextUtils.isEmpty(nativeImgPath)) {
                        if (nativeImgPath.contains("http://")){
                            photoInfo.setbLocal(false);
                        }else {
                            photoInfo.setbLocal(true);
                        }
                        photoInfo.setUrl(photoInfoObj.getMediaNativePath());
                    } else {
                        // Content without imgUrl throws here and is only logged. The empty
                        // PhotoInfo is still added, so the gallery keeps one entry per image or
                        // video message.
                        try {
                            JSONObject jsonObject = new JSONObject(photoInfoObj.getContent());
                            String smallPicUrl = jsonObject.getString("imgUrl");
                            photoInfo.setFullPhotoUrl(jsonObject.optString("originimgUrl"));
                            photoInfo.setFullPhotoSize(jsonObject.optLong("originimgSize"));
                            photoInfo.setUrl(smallPicUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onLinePhoto.add(photoInfo);
                }

                // Video: the native paths are used only when both the video path and the thumbnail
                // path are set. The thumbnail becomes the gallery image and the video path the
                // video url.
                if (photoInfoObj.getType().equals("msg_type_video")){
                    PhotoInfo photoInfo = new PhotoInfo();
                    String nativePath = photoInfoObj.getMediaNativePath();
                    String mediaThumbNativePath = photoInfoObj.getMediaThumbNativePath();
                    if (!TextUtils.isEmpty(nativePath) && !TextUtils.isEmpty(mediaThumbNativePath)) {
                        if (nativePath.contains("http://")){
                            photoInfo.setbLocal(false);
                        }else {
                            photoInfo.setbLocal(true);
                        }
                        photoInfo.setUrl(mediaThumbNativePath);
                        photoInfo.setVideoUrl(nativePath);
                    }else {
                        // Otherwise firstFrameThumbUrl and videoUrl come from the content. A
                        // missing key leaves the entry unfilled but it is still added.
                        try {
                            JSONObject jsonObject = new JSONObject(photoInfoObj.getContent());
                            String firstFrameUrl = jsonObject.getString("firstFrameThumbUrl");
                            String smallPicUrl = jsonObject.getString("videoUrl");
                            photoInfo.setUrl(firstFrameUrl);
                            photoInfo.setVideoUrl(smallPicUrl);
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

    @Override
    public int getItemViewType(int pos) {
        // The bean's isComing value is the view type: 0 selects the received layout and 1 the sent
        // layout in getView.
        MultiChatMsgBean chatBean = (MultiChatMsgBean)getItem(pos);
        return chatBean.getIsComing();//返回的0和1，代表接收与发出的
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept for the Handler and updateMsg. The cast requires that this adapter is attached to a
        // ListView.
        listView = (ListView)parent;
        int msgType = getItemViewType(position);
        // Any view type other than 0 or 1 falls to default, which returns the convertView passed
        // in unchanged, possibly null.
        switch (msgType) {
            //收到的消息
            case 0:
                convertView = createAcceptItemView(convertView,position);
                break;
            //发出去的消息
            case 1:
                convertView = createSendItemView(convertView,position);
                break;
            default:
                break;
        }

        return convertView;
    }

    //接收
    private View createAcceptItemView(View convertView, int position) {
        ViewHolder acceptHolderView;
        // A view without a holder tag is inflated fresh. ListView only hands back views of the
        // same view type, so a reused view here was built from the received layout.
        if (convertView == null || convertView.getTag() == null) {
            acceptHolderView = new ViewHolder();

            // Inflated without a parent, so the root's layout params from the XML are not applied
            // until the ListView adds the row.
            convertView = LayoutInflater.from(context).inflate(
                    com.synoria.booking.R.layout.ease_row_received_message, null);
            acceptHolderView.time = (TextView)convertView.findViewById(R.id.time);
            acceptHolderView.special_text = (TextView)convertView.findViewById(com.synoria.booking.R.id.special_msg_tv);
            acceptHolderView.text_view = (LinearLayout)convertView.findViewById(com.synoria.booking.R.id.text_view);
            acceptHolderView.txt_msg = (TextView) convertView.findViewById(com.synoria.booking.R.id.txt_msg);
            acceptHolderView.translate_view = (LinearLayout) convertView.findViewById(com.synoria.booking.R.id.translate_view);
            acceptHolderView.state_translate = (TextView) convertView.findViewById(com.synoria.booking.R.id.state_translate);
            acceptHolderView.txt_msg_translate = (TextView) convertView.findViewById(com.synoria.booking.R.id.txt_msg_translate);
            // noFunctionView and noFunctionTripTv are only looked up in the received layout. Sent
            // holders keep them null, and fillView touches them only for received messages.
            acceptHolderView.noFunctionView = convertView.findViewById(com.synoria.booking.R.id.no_function_view);
            acceptHolderView.noFunctionTripTv = (TextView)convertView.findViewById(com.synoria.booking.R.id.no_function_trip_tv);
            acceptHolderView.circle_head = (CircleImageView)convertView.findViewById(com.synoria.booking.R.id.circle_head);
            acceptHolderView.imgView = (BubbleImageView)convertView.findViewById(com.synoria.booking.R.id.imgView);
            acceptHolderView.voiceView = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.voiceView);
            acceptHolderView.img_voice = (ImageView)convertView.findViewById(com.synoria.booking.R.id.img_voice);
            acceptHolderView.soundView = (TextView)convertView.findViewById(com.synoria.booking.R.id.soundView);
            acceptHolderView.txt_name = (TextView)convertView.findViewById(com.synoria.booking.R.id.txt_name);
            acceptHolderView.rl_chat_voice = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_chat_voice);
            acceptHolderView.rl_chat_video = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_chat_video);
            acceptHolderView.rl_first_frame = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_first_frame);
            acceptHolderView.img_first_frame = (BubbleImageView)convertView.findViewById(com.synoria.booking.R.id.img_first_frame);
            acceptHolderView.img_play_video = (ImageView)convertView.findViewById(com.synoria.booking.R.id.img_play_video);
            acceptHolderView.img_fail_video = (ImageView)convertView.findViewById(com.synoria.booking.R.id.img_fail_video);
            acceptHolderView.myGifView = (MyGifView)convertView.findViewById(com.synoria.booking.R.id.my_gif_view);
            acceptHolderView.roundProgressBar=(RoundProgressBar)convertView.findViewById(com.synoria.booking.R.id.roundProgressBar);
            acceptHolderView.roundProgressBarFL=(FrameLayout)convertView.findViewById(com.synoria.booking.R.id.roundProgressBarFL);
            acceptHolderView.img_unread=(ImageView)convertView.findViewById(com.synoria.booking.R.id.img_unread);
            acceptHolderView.cancel_video=(ImageView)convertView.findViewById(com.synoria.booking.R.id.cancel_video);
            acceptHolderView.videoDuration=(TextView)convertView.findViewById(com.synoria.booking.R.id.videoDuration);
            acceptHolderView.videoSize=(TextView)convertView.findViewById(com.synoria.booking.R.id.videoSize);
            acceptHolderView.rl_chat=(RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_chat);
            acceptHolderView.progressBar = convertView.findViewById(com.synoria.booking.R.id.progress_bar);
            acceptHolderView.msgState=(ImageView)convertView.findViewById(com.synoria.booking.R.id.msg_state);
            acceptHolderView.share_msg = convertView.findViewById(com.synoria.booking.R.id.share_msg);
            acceptHolderView.share_normal_img = (ImageView)convertView.findViewById(com.synoria.booking.R.id.share_normal_img);
            acceptHolderView.share_circle_img = (CircleImageView)convertView.findViewById(com.synoria.booking.R.id.share_circle_img);
            acceptHolderView.share_title = (TextView)convertView.findViewById(com.synoria.booking.R.id.share_title);
            acceptHolderView.share_content = (TextView)convertView.findViewById(com.synoria.booking.R.id.share_content);
            acceptHolderView.real_time_loc_start = (LinearLayout)convertView.findViewById(com.synoria.booking.R.id.real_time_loc_start);
            acceptHolderView.tv_fileName = (TextView)convertView.findViewById(com.synoria.booking.R.id.fileName);
            acceptHolderView.tv_fileSize = (TextView)convertView.findViewById(com.synoria.booking.R.id.fileSize);
            acceptHolderView.file = (LinearLayout)convertView.findViewById(com.synoria.booking.R.id.file);
            acceptHolderView.file_progress_bar = (ProgressBar)convertView.findViewById(com.synoria.booking.R.id.file_progress_bar);
            acceptHolderView.share_app_view = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.share_app_view);
            // The holder goes in the untagged slot. The row's position goes under the separate
            // lv_chatlist key below.
            convertView.setTag(acceptHolderView);
        } else {
            // A recycled row still shows whatever its last message turned on. Every optional part
            // is hidden first, and fillView then turns on only what this message needs. msgState
            // and progressBar become INVISIBLE rather than GONE so they keep their space in the
            // layout.
            acceptHolderView = (ViewHolder)convertView.getTag();
            acceptHolderView.text_view.setVisibility(View.GONE);
            acceptHolderView.translate_view.setVisibility(View.GONE);
            acceptHolderView.imgView.setVisibility(View.GONE);
            acceptHolderView.noFunctionView.setVisibility(View.GONE);
            acceptHolderView.rl_chat_video.setVisibility(View.GONE);
            acceptHolderView.rl_chat_voice.setVisibility(View.GONE);
            acceptHolderView.myGifView.setVisibility(View.GONE);
            acceptHolderView.msgState.setVisibility(View.INVISIBLE);
            acceptHolderView.progressBar.setVisibility(View.INVISIBLE);
            acceptHolderView.rl_chat.setVisibility(View.VISIBLE);
            acceptHolderView.share_msg.setVisibility(View.GONE);
            acceptHolderView.special_text.setVisibility(View.GONE);
            acceptHolderView.real_time_loc_start.setVisibility(View.GONE);
            acceptHolderView.file.setVisibility(View.GONE);
            acceptHolderView.share_app_view.setVisibility(View.GONE);
        }
        // The position is stored under the lv_chatlist key. The Handler compares msg.arg1 with it
        // to find the visible child that shows a given message.
        convertView.setTag(com.synoria.booking.R.id.lv_chatlist, position);
        // Filling comes after the reset so the bean decides the final visibility of each part.
        acceptHolderView.fillView(convertView,list.get(position), position);
        return convertView;
    }
    private View createSendItemView(View convertView, int position) {
        ViewHolder sendHolderView;
        // Same building steps as the received path, with the sent layout. A reused view here was
        // built from the sent layout, since ListView recycles by view type.
        if (convertView == null || convertView.getTag() == null) {
            sendHolderView = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    com.synoria.booking.R.layout.ease_row_sent_message, null);
            // The time view id comes from the app's own R, the other ids from the booking R class.
            sendHolderView.time = (TextView)convertView.findViewById(R.id.time);
            sendHolderView.special_text = (TextView)convertView.findViewById(com.synoria.booking.R.id.special_msg_tv);
            sendHolderView.text_view = (LinearLayout)convertView.findViewById(com.synoria.booking.R.id.text_view);
            sendHolderView.txt_msg = (TextView) convertView.findViewById(com.synoria.booking.R.id.txt_msg);
            sendHolderView.translate_view = (LinearLayout) convertView.findViewById(com.synoria.booking.R.id.translate_view);
            sendHolderView.state_translate = (TextView) convertView.findViewById(com.synoria.booking.R.id.state_translate);
            sendHolderView.txt_msg_translate = (TextView) convertView.findViewById(com.synoria.booking.R.id.txt_msg_translate);
            sendHolderView.circle_head = (CircleImageView)convertView.findViewById(com.synoria.booking.R.id.circle_head);
            sendHolderView.imgView = (BubbleImageView)convertView.findViewById(com.synoria.booking.R.id.imgView);
            sendHolderView.voiceView = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.voiceView);
            sendHolderView.img_voice = (ImageView)convertView.findViewById(com.synoria.booking.R.id.img_voice);
            sendHolderView.soundView = (TextView)convertView.findViewById(com.synoria.booking.R.id.soundView);
            sendHolderView.txt_name = (TextView)convertView.findViewById(com.synoria.booking.R.id.txt_name);
            sendHolderView.progressBar = convertView.findViewById(com.synoria.booking.R.id.progress_bar);
            sendHolderView.msgState = (ImageView)convertView.findViewById(com.synoria.booking.R.id.msg_state);
            sendHolderView.rl_chat_video = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_chat_video);
            sendHolderView.rl_chat_voice = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_chat_voice);
            sendHolderView.rl_first_frame = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_first_frame);
            sendHolderView.img_first_frame = (BubbleImageView)convertView.findViewById(com.synoria.booking.R.id.img_first_frame);
            sendHolderView.img_play_video = (ImageView)convertView.findViewById(com.synoria.booking.R.id.img_play_video);
            sendHolderView.img_fail_video = (ImageView)convertView.findViewById(com.synoria.booking.R.id.img_fail_video);
            sendHolderView.myGifView = (MyGifView)convertView.findViewById(com.synoria.booking.R.id.my_gif_view);
            sendHolderView.roundProgressBar=(RoundProgressBar)convertView.findViewById(com.synoria.booking.R.id.roundProgressBar);
            sendHolderView.roundProgressBarFL=(FrameLayout)convertView.findViewById(com.synoria.booking.R.id.roundProgressBarFL);
            sendHolderView.cancel_video=(ImageView)convertView.findViewById(com.synoria.booking.R.id.cancel_video);
            sendHolderView.img_unread=(ImageView)convertView.findViewById(com.synoria.booking.R.id.img_unread);
            sendHolderView.videoDuration=(TextView)convertView.findViewById(com.synoria.booking.R.id.videoDuration);
            sendHolderView.videoSize=(TextView)convertView.findViewById(com.synoria.booking.R.id.videoSize);
            sendHolderView.rl_chat=(RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.rl_chat);
            sendHolderView.share_msg = convertView.findViewById(com.synoria.booking.R.id.share_msg);
            sendHolderView.share_normal_img = (ImageView)convertView.findViewById(com.synoria.booking.R.id.share_normal_img);
            sendHolderView.share_circle_img = (CircleImageView)convertView.findViewById(com.synoria.booking.R.id.share_circle_img);
            sendHolderView.share_title = (TextView)convertView.findViewById(com.synoria.booking.R.id.share_title);
            sendHolderView.share_content = (TextView)convertView.findViewById(com.synoria.booking.R.id.share_content);
            sendHolderView.real_time_loc_start = (LinearLayout)convertView.findViewById(com.synoria.booking.R.id.real_time_loc_start);
            sendHolderView.tv_fileName = (TextView)convertView.findViewById(com.synoria.booking.R.id.fileName);
            sendHolderView.tv_fileSize = (TextView)convertView.findViewById(com.synoria.booking.R.id.fileSize);
            sendHolderView.file = (LinearLayout)convertView.findViewById(com.synoria.booking.R.id.file);
            sendHolderView.file_progress_bar = (ProgressBar)convertView.findViewById(com.synoria.booking.R.id.file_progress_bar);
            sendHolderView.share_app_view = (RelativeLayout)convertView.findViewById(com.synoria.booking.R.id.share_app_view);
            // Tagging the holder lets the next recycle skip the lookups.
            convertView.setTag(sendHolderView);
        } else {
            // Reset of a recycled sent row, mirroring the received path except for noFunctionView,
            // which sent rows do not have.
            sendHolderView = (ViewHolder)convertView.getTag();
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
        }
        // Same position key as in the received path, read by the Handler's row search.
        convertView.setTag(com.synoria.booking.R.id.lv_chatlist, position);
        sendHolderView.fillView(convertView, list.get(position), position);
        return convertView;
    }

    /**
     * Holds the child views of one row and the bean, position and view it last showed. It is the
     * click and long-click listener for that row's parts and runs the uploads and downloads
     * started from the row.
     */
    public class ViewHolder implements View.OnLongClickListener, View.OnClickListener{
        /**
         * Field reused by downloadFile's callbacks to hold the Message sent to the Handler.
         */
        private Message msg;
        private TextView time;
        private LinearLayout text_view;
        private CircleImageView circle_head;
        private BubbleImageView imgView;
        private RelativeLayout voiceView;
        private ImageView img_voice;
        private TextView soundView;
        private TextView txt_msg;
        private LinearLayout translate_view;
        private TextView txt_msg_translate;
        private TextView state_translate;
        private TextView txt_name;
        private RelativeLayout rl_chat_voice;
        private RelativeLayout rl_chat_video;
        private RelativeLayout rl_first_frame;
        private BubbleImageView img_first_frame;
        private ImageView img_play_video;
        private ImageView img_fail_video;
        private RoundProgressBar roundProgressBar;
        private FrameLayout roundProgressBarFL;
        private ImageView cancel_video;
        private MyGifView myGifView;
        private ImageView img_unread;
        private TextView videoDuration;
        private TextView videoSize;
        private RelativeLayout rl_chat;
        private View progressBar;
        private ImageView msgState;
        /**
         * Url or path of the image the row shows. onClick compares it with the gallery urls to
         * find where the preview should open.
         */
        private String imgPath;
        /**
         * chatPosition, chatBean and chatView are set by fillView on each bind. Click, long-click
         * and menu code act on them, so they refer to the message bound last to this holder.
         */
        private int chatPosition;
        private MultiChatMsgBean chatBean;
        private View chatView;
        private View share_msg;
        private ImageView share_normal_img;
        private CircleImageView share_circle_img;
        private TextView share_title;
        private TextView share_content;
        private LinearLayout real_time_loc_start;
        private TextView tv_fileName;
        private TextView tv_fileSize;
        private LinearLayout file;
        private ProgressBar file_progress_bar;
        private View noFunctionView;
        private TextView noFunctionTripTv;
        private RelativeLayout share_app_view;
        /**
         * Set true by onLongClick and reset on the next ACTION_DOWN of txt_msg. The touch listener
         * returns it for ACTION_UP, so the up that ends a long press is consumed.
         */
        private boolean upReturn;
        private TextView special_text;
        /**
         * Message codes for the Handler below. Each transfer callback sends one with the list
         * position in arg1 and the bean in obj.
         */
        private final int RECALL = 0x12d;
        private final int VIDEO_UPLOADING = 0x385;
        private final int VIDEO_UPLOAD_SUCCESS = 0x386;
        private final int VIDEO_UPLOAD_FAILURE = 0x387;
        private final int FILE_UPLOADING = 0x321;
        private final int FILE_UPLOAD_SUCCESS = 0x322;
        private final int FILE_UPLOAD_FAILURE = 0x323;
        private final int FILE_DOWNLOADING = 0x2bd;
        private final int FILE_DOWNLOAD_SUCCESS = 0x2be;
        private final int FILE_DOWNLOAD_FAILURE = 0x2bf;
        /**
         * Created when the holder is built inside getView, on the main thread, so handleMessage
         * runs there. That lets it touch views even when transfer callbacks send from other
         * threads.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Except for RECALL, each case walks the visible children, reads their position
                // tag and updates the holder of the child whose tag equals msg.arg1. If that
                // message has scrolled off screen, no child matches and nothing changes; the bean
                // still holds the state for its next bind.
                int childCount = 0;
                int load_view_id = 0;
                View load_view = null;
                ViewHolder load_holder = null;
                MultiChatMsgBean load_bean = null;
                switch (msg.what) {
                    // Draws progress from the bean's max and progress fields. For example, max
                    // 2048 with progress 512 fills a quarter of the bar.
                    case FILE_DOWNLOADING:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    load_bean = (MultiChatMsgBean)msg.obj;
                                    Debuglog.i("loading", "FILE_DOWNLOADING:position-->"+msg.arg1+"max-->"+load_bean.max+"progress-->"+load_bean.progress);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.file_progress_bar.setMax(load_bean.max);
                                    load_holder.file_progress_bar.setProgress(load_bean.progress);
                                    break;
                                }
                            }
                        }
                        break;
                    // Unlike the other cases, this one changes this holder's own views rather than
                    // the row found by position.
                    case RECALL:
                        special_text.setVisibility(View.VISIBLE);
                        special_text.setText(R.string.sChatYouRecall);
                        rl_chat.setVisibility(View.GONE);
                        break;
                    // Download done: remove the state icon and hide the bar.
                    case FILE_DOWNLOAD_SUCCESS:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_DOWNLOAD_SUCCESS:position-->"+msg.arg1);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.msgState.setVisibility(View.GONE);
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                        break;
                    // Download failed: hide the bar and show the exclamation icon. A tap on that
                    // icon retries through acceptViewStateClick, because the bean is now in mode
                    // 2.
                    case FILE_DOWNLOAD_FAILURE:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_DOWNLOAD_FAILURE:position-->"+msg.arg1);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    load_holder.msgState.setVisibility(View.VISIBLE);
                                    load_holder.msgState.setImageResource(com.synoria.booking.R.drawable.icon_exclamation);
                                    break;
                                }
                            }
                        }
                        break;
                    // Upload progress is drawn the same way as download progress, from the bean's
                    // max and progress.
                    case FILE_UPLOADING:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    load_bean = (MultiChatMsgBean)msg.obj;
                                    Debuglog.i("loading", "FILE_UPLOADING:position-->"+msg.arg1+"max-->"+load_bean.max+"progress-->"+load_bean.progress);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.file_progress_bar.setMax(load_bean.max);
                                    load_holder.file_progress_bar.setProgress(load_bean.progress);
                                    break;
                                }
                            }
                        }
                        break;
                    // Upload failed: show the exclamation icon, which sendViewStateClick turns
                    // into a new upload for mode 2.
                    case FILE_UPLOAD_FAILURE:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_UPLOAD_FAILURE:position-->"+msg.arg1);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.msgState.setVisibility(View.VISIBLE);
                                    load_holder.msgState.setImageResource(com.synoria.booking.R.drawable.icon_exclamation);
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                        break;
                    // Upload done: hide both the bar and the state icon.
                    case FILE_UPLOAD_SUCCESS:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "FILE_UPLOAD_SUCCESS:position-->"+msg.arg1);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
                                    load_holder.msgState.setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                        break;
                    // While a video uploads, the play and retry buttons are hidden and the round
                    // bar and the cancel button are shown with the bean's progress.
                    case VIDEO_UPLOADING:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    load_bean = (MultiChatMsgBean)msg.obj;
                                    Debuglog.i("loading", "VIDEO_UPLOADING:position-->"+msg.arg1+"max-->"+load_bean.max+"progress-->"+load_bean.progress);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.img_play_video.setVisibility(View.GONE);
                                    load_holder.img_fail_video.setVisibility(View.GONE);
                                    load_holder.roundProgressBarFL.setVisibility(View.VISIBLE);
                                    load_holder.cancel_video.setVisibility(View.VISIBLE);
                                    load_holder.roundProgressBar.setMax(load_bean.max);
                                    load_holder.roundProgressBar.setProgress(load_bean.progress);
                                    break;
                                }
                            }
                        }
                        break;
                    // Failed or cancelled video upload: only the retry button stays, which
                    // restarts uploadvideo from onClick.
                    case VIDEO_UPLOAD_FAILURE:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "VIDEO_UPLOAD_FAILURE:position-->"+msg.arg1);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.img_play_video.setVisibility(View.GONE);
                                    load_holder.img_fail_video.setVisibility(View.VISIBLE);
                                    load_holder.roundProgressBarFL.setVisibility(View.GONE);
                                    load_holder.cancel_video.setVisibility(View.GONE);
                                    break;
                                }
                            }
                        }
                        break;
                    // Uploaded video: only the play button stays.
                    case VIDEO_UPLOAD_SUCCESS:
                        childCount = listView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            Object obj = listView.getChildAt(i).getTag(com.synoria.booking.R.id.lv_chatlist);
                            if (obj != null) {
                                load_view_id = (Integer) obj;
                                if (load_view_id == msg.arg1) {
                                    Debuglog.i("loading", "VIDEO_UPLOAD_SUCCESS:position-->"+msg.arg1);
                                    load_view = listView.getChildAt(i);
                                    load_holder = (ViewHolder)load_view.getTag();
                                    load_holder.img_play_video.setVisibility(View.VISIBLE);
                                    load_holder.img_fail_video.setVisibility(View.GONE);
                                    load_holder.roundProgressBarFL.setVisibility(View.GONE);
                                    load_holder.cancel_video.setVisibility(View.GONE);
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
         * Runs on every bind and points the row's parts at this holder. Each set call replaces the
         * listener from the previous bind.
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
            real_time_loc_start.setOnLongClickListener(this);
            circle_head.setOnClickListener(this);
            text_view.setOnClickListener(this);
            imgView.setOnClickListener(this);
            img_first_frame.setOnClickListener(this);
            img_play_video.setOnClickListener(this);
            img_fail_video.setOnClickListener(this);
            cancel_video.setOnClickListener(this);
            real_time_loc_start.setOnClickListener(this);
            //实例化声音播放监听器
            chatVoicePlayClickListener = new ChatVoicePlayClickListener(
                    "", list, listView, chatPosition, (Activity)context);
            voiceView.setOnClickListener(chatVoicePlayClickListener);
            // Returning true for the ACTION_UP that ends a long press keeps that up from the
            // TextView's own handling. Every other event returns false and passes on.
            txt_msg.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean res = false;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        res = upReturn;
                    } else if (event.getAction()==MotionEvent.ACTION_DOWN) {
                        upReturn = false;
                    }
                    return res;
                }
            });
        }
        //给item填充控件值
        public void fillView(View view,MultiChatMsgBean bean,int position){
            // Stores the bean, position and view for the click, long-click and menu code, then
            // reattaches the listeners for this bind.
            chatBean = bean;
            chatPosition = position;
            chatView = view;
            listener();
            // bak2 marks notice rows. On a received row, "2" turns it into a group-rename notice.
            // On a sent row, any non-empty value turns it into a notice: "1" gives the
            // removed-from-group text and "2" the you-renamed text.
            String special_msg = bean.getBak2();
            if (bean.getIsComing() == 0){//接收的消息
                if(!TextUtils.isEmpty(special_msg) && special_msg.equals("2")) {
                    circle_head.setVisibility(View.GONE);
                    special_text.setVisibility(View.VISIBLE);
                    // The rename notice is built from the sender's nickname and the room name the
                    // bean carries.
                    String displayContent = String.format(context.getString(R.string.sChangeGroupNameTo),bean.getFromUserNickName(), bean.getRoomName());
                    special_text.setText(displayContent);
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    text_view.setVisibility(View.GONE);
                }else{
                    circle_head.setVisibility(View.VISIBLE);
                    special_text.setVisibility(View.GONE);
                    txt_name.setVisibility(View.VISIBLE);
                    txt_name.setText(bean.getFromUserNickName());
                    // The sender's avatar is filled by user id; a recycled avatar view is
                    // overwritten here.
                    Tools.fillUserInfo(context, bean.getSendUseId(), null, circle_head, null);
                }
            }else{
                if (TextUtils.isEmpty(special_msg)) {
                    circle_head.setVisibility(View.VISIBLE);
                    special_text.setVisibility(View.GONE);
                }else {
                    if (special_msg.equals("1")){
                        special_text.setText(R.string.sRemoveFromGroup);
                    }else if (special_msg.equals("2")){//你修改了xx
                        String content = String.format(context.getString(R.string.sYouChangeGroupNameTo), bean.getRoomName());
                        special_text.setText(content);
                        special_text.setVisibility(View.VISIBLE);
                        rl_chat.setVisibility(View.GONE);
                    }else if (special_msg.equals("2")){//xx修改了群名为xx
                        String changeGroupName = String.format(context.getString(R.string.sChangeGroupNameTo),context.getString(R.string.sYou), bean.getRoomName());
                        special_text.setText(changeGroupName);
                        special_text.setVisibility(View.VISIBLE);
                        rl_chat.setVisibility(View.GONE);
                    }
                    // For a sent row, any non-empty bak2 ends with the notice shown and the bubble
                    // hidden. The isError send callbacks set bak2 to "1", so those messages are
                    // drawn as this notice.
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                }
                // sendStatus 0 is pending, 1 sent, 2 failed. A message pending more than an hour
                // (3,600,000 ms from its date, in either direction) is marked failed and saved, so
                // its state icon offers a resend. For example, one dated 61 minutes ago becomes 2
                // here.
                if (bean.getSendStatus()==0){
                    if (Math.abs(System.currentTimeMillis() - bean.getDate()) > 60*60*1000){
                        bean.setSendStatus(2);
                        MultiChatOperDb.getInstance().updateMUltiChatMsg(bean);
                        msgState.setVisibility(View.VISIBLE);
                    }else {
                        progressBar.setVisibility(View.VISIBLE);
                        msgState.setVisibility(View.INVISIBLE);
                    }
                }else if (bean.getSendStatus()==2){//发送失败
                    msgState.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }else {//发送成功
                    msgState.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Sent rows show the current user's avatar.
                Tools.fillUserInfo(context, SettingUtil.getInstance().getUserId(), null, circle_head, null);
            }
            //设置日期
            if (position > 0) {
                // A later row shows its time only when DateUtils.isShowTimeView accepts the gap
                // from the previous message. Dates are in milliseconds and are divided by 1000 for
                // Tools.getChatShowTimeStr.
                MultiChatMsgBean prevChatBean = (MultiChatMsgBean) getItem(position - 1);
                if (prevChatBean != null && DateUtils.isShowTimeView(prevChatBean.getDate(), bean.getDate())) {
                    time.setVisibility(View.VISIBLE);
                    time.setText(Tools.getChatShowTimeStr(
                            context, bean.getDate() / 1000));
                } else {
                    time.setVisibility(View.GONE);
                }
            } else {
                // The first row always shows its time.
                time.setVisibility(View.VISIBLE);
                time.setText(Tools.getChatShowTimeStr(context,
                        bean.getDate() / 1000));
            }
            // Each type turns on its own part of the row; everything else was hidden when the view
            // was recycled.
            switch (bean.getType()) {
                case "msg_type_share_app":
                    // Shows the share-app card; tapping it opens ShareAppDialog in onClick.
                    share_app_view.setVisibility(View.VISIBLE);
                    break;
                case "msg_type_img":
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setVisibility(View.VISIBLE);
                    // Received images carry thumbUrl, imgUrl and optionally width and height in
                    // the content JSON. Missing thumbUrl or imgUrl aborts the branch and leaves
                    // the bg placeholder.
                    if (bean.getIsComing() == 0){
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            String smallPicUrl = jsonObject.getString("thumbUrl");
                            String bigPicUrl = jsonObject.getString("imgUrl");
                            // Without both size keys, a recycled image view keeps whatever size
                            // its last bind gave it.
                            if(jsonObject.has("width") && jsonObject.has("height")) {
                                int width = jsonObject.getInt("width");
                                int height = jsonObject.getInt("height");
                                showImageView(width, height);
                            }
                            // If the full image is already in the disk cache, it is shown at once
                            // and marked loaded. Otherwise the thumbnail loads first and its
                            // callback then starts the full image, so the bubble fills quickly and
                            // sharpens later.
                            File imgFile = bitmapUtils.getBitmapFileFromDiskCache(bigPicUrl);
                            if (Tools.isFile(imgFile)){
                                bitmapUtils.display(imgView, bigPicUrl);
                                bean.downLoadMode = 0;
                                progressBar.setVisibility(View.INVISIBLE);
                                msgState.setVisibility(View.INVISIBLE);
                            }else {
                                bitmapUtils.display(imgView, smallPicUrl,
                                        new BitmapLoadCallBack<BubbleImageView>() {
                                            @Override
                                            public void onLoadCompleted(BubbleImageView container, String uri, Bitmap bitmap,
                                                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                                                // downLoadMode 0 marks the image as loaded for this
                                                // bean.
                                                bean.downLoadMode = 0;
                                                progressBar.setVisibility(View.INVISIBLE);
                                                msgState.setVisibility(View.INVISIBLE);
                                                container.setImageBitmap(bitmap);
                                                bitmapUtils.display(imgView, bigPicUrl);
                                            }

                                            @Override
                                            public void onLoadFailed(BubbleImageView container, String uri, Drawable d) {

                                            }
                                        });
                            }
                            // The full url is also what setOnLinePhoto lists for a received image
                            // without a native path, so the tap can find it in the gallery.
                            imgPath = bigPicUrl;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Sent image: the size keys are read without a has-check, so content
                        // without them only logs the exception and skips resizing.
                        String nativeImgPath = bean.getMediaThumbNativePath();
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            int width = jsonObject.getInt("width");
                            int height = jsonObject.getInt("height");
                            showImageView(width, height);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(nativeImgPath)) {//发出去的
                            if (nativeImgPath.contains("http://")){
                                getOnlineImg(bean);
                            }else {
                                bitmapUtils.display(imgView, bean.getMediaNativePath());
                                imgPath = bean.getMediaNativePath();
                            }
                        }else {
                            imgPath = bean.getMediaNativePath();
                            bitmapUtils.display(imgView, bean.getMediaNativePath());
                        }
                    }
                    break;
                case "msg_type_text":
                    text_view.setVisibility(View.VISIBLE);
                    // Content containing "[/g" is shown as raw text, without emoji conversion,
                    // link handling or translation. The inner break leaves the switch before that
                    // plain setText.
                    if (bean.getContent() != null && !bean.getContent().contains("[/g")) {
                    // NewExpressionUtil turns the content into a SpannableString with emoji images
                    // at scale 0.5f.
                    SpannableString content = NewExpressionUtil.getText(context, bean.getContent(), 0.5f);
                    txt_msg.setText(content);

                    // The span over the whole text removes link underlines. It only applies when
                    // the TextView stored the text as a Spannable.
                    NoUnderLineSpan mNoUnderlineSpan = new NoUnderLineSpan();
                    if (txt_msg.getText() instanceof Spannable) {
                        Spannable s = (Spannable) txt_msg.getText();
                        s.setSpan(
                                mNoUnderlineSpan,
                                0,
                                s.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // Links in the text are handed to ChatUtils.interceptHyperLink after the span
                    // is set.
                    ChatUtils.interceptHyperLink(context, txt_msg);

                    //手动翻译显示
                    if (bean.getBak5() != null&&bean.getBak5().equals("translate")) {
                        translate_view.setVisibility(View.VISIBLE);
                        state_translate.setVisibility(View.GONE);
                        txt_msg_translate.setVisibility(View.VISIBLE);
                        txt_msg_translate.setText(bean.getBak4());
                    }else {
                        translate_view.setVisibility(View.GONE);
                        txt_msg_translate.setText("");
                    }

                    break;
                    }
                    txt_msg.setText(bean.getContent());
                    break;
                case "msg_type_recall":
                    // Recall notice: the sender's nickname for received messages, the you-recalled
                    // text for sent ones.
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    if (bean.getIsComing() == 0){
                        special_text.setText(context.getString(R.string.sChatOtherRecall,bean.getFromUserNickName()));
                    }else {
                        special_text.setText(R.string.sChatYouRecall);
                    }
                    break;
                case "msg_type_file":
                    // Received and sent files both need fileName and fileSize in the content. The
                    // size is formatted by UnitConvert.getVideoSize.
                    file.setVisibility(View.VISIBLE);
                    if (bean.getIsComing() == 0){
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            String displayName = jsonObject.getString("fileName");
                            long displaySize = jsonObject.getLong("fileSize");
                            tv_fileName.setText(displayName);
                            tv_fileSize.setText(UnitConvert.getVideoSize(displaySize));
                            // For received files, downLoadMode 0 shows the downloaded icon, 1 is a
                            // finished download, 2 failed, and 3 downloading with the bar at the
                            // bean's progress. acceptViewStateClick acts on the same values when
                            // the icon is tapped.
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
                                    msgState.setImageResource(com.synoria.booking.R.drawable.icon_exclamation);
                                    file_progress_bar.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(com.synoria.booking.R.drawable.icon_location_delete);
                                    file_progress_bar.setVisibility(View.VISIBLE);
                                    file_progress_bar.setMax(bean.max);
                                    file_progress_bar.setProgress(bean.progress);
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            String displayName = jsonObject.getString("fileName");
                            long displaySize = jsonObject.getLong("fileSize");
                            tv_fileName.setText(displayName);
                            tv_fileSize.setText(UnitConvert.getVideoSize(displaySize));
                            // For sent files, mode 0 starts the upload during the bind. uploadFile
                            // switches to 3 before the transfer, so a rebind during the upload
                            // reaches case 3 instead.
                            switch (bean.downLoadMode) {
                                case 0:
                                    uploadFile(bean,position);
                                    break;
                                case 1:
                                    msgState.setVisibility(View.INVISIBLE);
                                    file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(com.synoria.booking.R.drawable.icon_exclamation);
                                    file_progress_bar.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    msgState.setVisibility(View.VISIBLE);
                                    msgState.setImageResource(com.synoria.booking.R.drawable.icon_location_delete);
                                    file_progress_bar.setVisibility(View.VISIBLE);
                                    file_progress_bar.setMax(bean.max);
                                    file_progress_bar.setProgress(bean.progress);
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "msg_type_video":
                    rl_chat_video.setVisibility(View.VISIBLE);
                    // Received videos need videoSize, videoDuration and firstFrameThumbUrl. Width
                    // and height are optional and resize the frame when both are present.
                    if (bean.getIsComing()==0){
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            long size = jsonObject.getLong("videoSize");
                            long dration = jsonObject.getLong("videoDuration");
                            if (jsonObject.has("width") && jsonObject.has("height")) {
                                int width = jsonObject.getInt("width");
                                int height = jsonObject.getInt("height");
                                showVideoView(width, height);
                            }
                            String firstFrameThumbUrl = jsonObject.getString("firstFrameThumbUrl");
                            img_play_video.setVisibility(View.VISIBLE);
                            // The first frame loads from its remote url with the bg placeholder
                            // meanwhile.
                            bitmapUtils.display(img_first_frame,firstFrameThumbUrl);
                            videoSize.setText("");
                            videoDuration.setText("");
                            videoSize.setText(UnitConvert.getVideoSize(size));
                            // The duration is formatted as mm:ss by DateUtils.longToStr and the
                            // size by UnitConvert.getVideoSize.
                            videoDuration.setText(DateUtils.longToStr(dration, "mm:ss"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Sent videos read all four keys together. Any failure, JSON or other, is
                        // only logged and leaves the old size labels of a recycled row.
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            int width = jsonObject.getInt("width");
                            int height = jsonObject.getInt("height");
                            long size = jsonObject.getLong("videoSize");
                            long dration = jsonObject.getLong("videoDuration");
                            showVideoView(width, height);
                            videoSize.setText("");
                            videoDuration.setText("");
                            videoSize.setText(UnitConvert.getVideoSize(size));
                            videoDuration.setText(DateUtils.longToStr(dration,"mm:ss"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A sent video's thumbnail path is read here without a null check. Both
                        // branches display it from that path, whether remote or local.
                        String nativeImgPath = bean.getMediaThumbNativePath();
                        if (nativeImgPath.contains("http://")){
                            bitmapUtils.display(img_first_frame, chatBean.getMediaThumbNativePath());
                        }else {
                            bitmapUtils.display(img_first_frame, bean.getMediaThumbNativePath());
                        }
                        // Sent video modes: 0 starts the upload during the bind, 1 shows play, 2
                        // shows retry, 3 shows the round bar at the bean's progress with cancel;
                        // any other value shows play.
                        switch (bean.downLoadMode) {
                            case 0:
                                uploadvideo(bean,position);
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
                case "msg_type_voice":
                    rl_chat_voice.setVisibility(View.VISIBLE);
                    // Sizes the bubble and sets the unread and download indicators before any
                    // download starts.
                    showVoiceView();
                    if (bean.getIsComing()==0){
                        // Received voices start their download on bind when no local file exists
                        // yet.
                        downLoadVoice();
                    }
                    break;
                case "msg_type_voice_call":

                    break;
                case "msg_type_video_call":
                    break;
                case "msg_type_location":
                    // The content "real_time_location_start" shows the join card. Any other
                    // location content shows the share-ended notice, naming the sender or the
                    // current user.
                    if (bean.getContent().equals("real_time_location_start")){
                        rl_chat.setVisibility(View.VISIBLE);
                        real_time_loc_start.setVisibility(View.VISIBLE);
                    }else {
                        special_text.setVisibility(View.VISIBLE);
                        rl_chat.setVisibility(View.GONE);
                        if (bean.getIsComing() == 0){
                            special_text.setText(context.getString(R.string.sChatEndLocationTip,bean.getFromUserNickName()));
                        }else {
                            special_text.setText(context.getString(R.string.sChatEndLocationTip,context.getString(R.string.sYou)));
                        }
                    }
                    break;
                case "4":
                    // Member-removal notice: the content holds the removed member's name, and the
                    // wording depends on who removed them.
                    circle_head.setVisibility(View.GONE);
                    special_text.setVisibility(View.VISIBLE);
                    String displayContent1 = bean.getIsComing()
                            == 0 ? Tools.formateString(R.string.sDeleteGroupMember,
                            bean.getFromUserNickName(), bean.getContent())
                            : Tools.formateString(R.string.sYouDeleteGroupMember,
                            bean.getContent());
                    special_text.setText(displayContent1);
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    text_view.setVisibility(View.GONE);
                    break;
                case "3":
                    // Member-invite notice built from invitedUserId and invitedName. optLong gives
                    // 0 and optString an empty name when a key is missing. An invite of the
                    // current user reads as being added yourself.
                    long inviteMemberId = 0;
                    String inviteMemberName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getContent());
                        inviteMemberId = jsonObject.optLong("invitedUserId");
                        inviteMemberName = jsonObject.optString("invitedName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    circle_head.setVisibility(View.GONE);
                    special_text.setVisibility(View.VISIBLE);
                    String displayContent = "";
                    if (bean.getIsComing() == 0){
                        if (inviteMemberId == SettingUtil.getInstance().getUserId()){
                            displayContent = Tools.formateString(R.string.sAddYouGroupMember,bean.getFromUserNickName());

                        }else {
                            displayContent = Tools.formateString(R.string.sAddGroupMember, bean.getFromUserNickName(), inviteMemberName);
                        }
                    }else if(bean.getIsComing() == 1){
                        displayContent = Tools.formateString(R.string.sYouAddGroupMember, inviteMemberName);
                    }
                    special_text.setText(displayContent);
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    text_view.setVisibility(View.GONE);
                    break;
                // These types only keep the reset state: the bubble frame stays visible with no
                // content part turned on.
                case "2":
                    break;
                case "msg_type_reserved_field":
                    break;
                case "msg_type_nodisplay":
                    break;
                case "msg_type_share_poi":
                    // Share cards read a type key from the content. Without it the card stays
                    // blank and the exception is only logged.
                    share_msg.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getContent());
                        String type = jsonObject.getString("type");
                        // POI card: name and address as title and content, with the icon chosen by
                        // ChatUtils.setPoiIcon from the POI type and the static position and name.
                        if (type.equals("msg_type_poi")){
                            String poiName = jsonObject.optString("m_strSimpleName");
                            String address = jsonObject.optString("address");
                            if (!poiName.isEmpty()){
                                share_title.setText(poiName);
                            }else {
                                share_title.setText("");
                            }
                            if (!address.isEmpty()){
                                share_content.setText(address);
                            }else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.VISIBLE);
                            share_circle_img.setVisibility(View.GONE);
                            long m_nStaticLat = jsonObject.optLong("m_nStaticLat");
                            long m_nStaticLng = jsonObject.optLong("m_nStaticLng");
                            String m_sStaticName = jsonObject.optString("m_sStaticName");
                            int m_poiType = jsonObject.getInt("m_poiType");
                            ChatUtils.setPoiIcon(context,share_normal_img,m_poiType,m_nStaticLat,m_nStaticLng, m_sStaticName);
                        }else if (type.equals("msg_type_boobuz")){//boobuz好友
                            // Contact card: the nickname or a default label, and the avatar from
                            // its url or, when absent, fetched by userId.
                            String address = jsonObject.optString("address");
                            String nickName = jsonObject.optString("nickName");
                            if (!nickName.isEmpty()){
                                share_title.setText(nickName);
                            }else {
                                share_title.setText(context.getString(R.string.sBoobuz));
                            }
                            if (!address.isEmpty()){
                                share_content.setText(address);
                            }else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.GONE);
                            share_circle_img.setVisibility(View.VISIBLE);
                            String userAvatar = jsonObject.optString("userAvatar");
                            if (!TextUtils.isEmpty(userAvatar)){
                                bitmapUtils.display(share_circle_img,userAvatar);
                            }else {
                                long userId = jsonObject.optLong("userId");
                                Tools.fillUserInfo(context,userId,share_title,share_circle_img,null);
                            }
                        }else if (type.equals("msg_type_snap")){//bmoment
                            // Moment card: the name or a default label, the address, and the
                            // picture from photoString.
                            String poiName = jsonObject.optString("m_strSimpleName");
                            String address = jsonObject.optString("address");
                            if (!poiName.isEmpty()){
                                share_title.setText(poiName);
                            }else {
                                share_title.setText(context.getString(R.string.sMoments));
                            }
                            if (!address.isEmpty()){
                                share_content.setText(address);
                            }else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.VISIBLE);
                            share_circle_img.setVisibility(View.GONE);
                            String photoString = jsonObject.optString("photoString");
                            bitmapUtils.display(share_normal_img,photoString);
                        }else if (type.equals("msg_type_travelbook")){//行程本
                            // Travel-book card: the book name and content, or a default label and
                            // empty content.
                            String poiName = jsonObject.optString("travelBookName","");
                            String address = jsonObject.optString("travelBookContent","");
                            if (!poiName.isEmpty()){
                                share_title.setText(poiName);
                            }else {
                                share_title.setText(context.getString(R.string.sTravelBook));
                            }
                            if (!address.isEmpty()){
                                share_content.setText(address);
                            }else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.VISIBLE);
                            share_circle_img.setVisibility(View.GONE);
                            long picId = jsonObject.optLong("photoId");
                            String m_sOnlineRelativePath = jsonObject.optString("m_sOnlineRelativePath","");
                            if (!TextUtils.isEmpty(m_sOnlineRelativePath)){//有网络图片
                                // The picture folder comes from m_sOnlineRelativePath by dropping
                                // its last character and adding "s/". For example, "album/"
                                // becomes "albums/", which Tools.getOnlinePicUrl then combines
                                // with photoId.
                                String picPathFactor = m_sOnlineRelativePath.substring(0, m_sOnlineRelativePath.length() - 1) + "s/";
                                bitmapUtils.display(share_normal_img, Tools.getOnlinePicUrl(picPathFactor, picId+"", false),
                                        new BitmapLoadCallBack<ImageView>() {
                                            @Override
                                            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                                                // container is share_normal_img itself here, so the
                                                // view ends up visible with the loaded bitmap.
                                                if (bitmap != null){
                                                    container.setVisibility(View.GONE);
                                                    share_normal_img.setVisibility(View.VISIBLE);
                                                    share_normal_img.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(ImageView container, String uri, Drawable d) {
                                                // On load failure, or when there is no path, a
                                                // drawable from the current theme's attribute array
                                                // is shown. The TypedArray is recycled right after
                                                // use.
                                                TypedArray viewTyped = ThemeChangeLogic.getViewTyped((Activity) context);
                                                Drawable drawable = viewTyped.getDrawable(223);
                                                container.setImageDrawable(drawable);
                                                viewTyped.recycle();
                                            }
                                        });

                            }else {
                                TypedArray viewTyped = ThemeChangeLogic.getViewTyped((Activity) context);
                                Drawable drawable = viewTyped.getDrawable(223);
                                share_normal_img.setImageDrawable(drawable);
                                viewTyped.recycle();
                            }
                        }else if (type.equals("msg_type_trip")){//行程
                            // Trip card: same layout as the travel-book card with the trip keys
                            // and a different theme drawable.
                            String poiName = jsonObject.optString("tripName","");
                            String address = jsonObject.optString("tripContent","");
                            if (!poiName.isEmpty()){
                                share_title.setText(poiName);
                            }else {
                                share_title.setText(context.getString(R.string.sTrip));
                            }
                            if (!address.isEmpty()){
                                share_content.setText(address);
                            }else {
                                share_content.setText("");
                            }
                            share_normal_img.setVisibility(View.VISIBLE);
                            share_circle_img.setVisibility(View.GONE);
                            long picId = jsonObject.optLong("photoId");
                            String m_sOnlineRelativePath = jsonObject.optString("m_sOnlineRelativePath","");
                            if (!TextUtils.isEmpty(m_sOnlineRelativePath)){//有网络图片
                                String picPathFactor = m_sOnlineRelativePath.substring(0, m_sOnlineRelativePath.length() - 1) + "s/";
                                bitmapUtils.display(share_normal_img, Tools.getOnlinePicUrl(picPathFactor, picId+"", false),
                                        new BitmapLoadCallBack<ImageView>() {
                                            @Override
                                            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                                                if (bitmap != null){
                                                    container.setVisibility(View.GONE);
                                                    share_normal_img.setVisibility(View.VISIBLE);
                                                    share_normal_img.setImageBitmap(bitmap);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(ImageView container, String uri, Drawable d) {
                                                TypedArray viewTyped = ThemeChangeLogic.getViewTyped((Activity) context);
                                                Drawable drawable = viewTyped.getDrawable(222);
                                                container.setImageDrawable(drawable);
                                                viewTyped.recycle();
                                            }
                                        });

                            }else {
                                TypedArray viewTyped = ThemeChangeLogic.getViewTyped((Activity) context);
                                Drawable drawable = viewTyped.getDrawable(222);
                                share_normal_img.setImageDrawable(drawable);
                                viewTyped.recycle();
                            }
                        }else {//其他类型
                            // Unknown share types on received rows are replaced by the
                            // not-supported notice. On sent rows the empty card stays.
                            if (bean.getIsComing() == 0){
                                share_msg.setVisibility(View.GONE);
                                noFunctionView.setVisibility(View.VISIBLE);
                                noFunctionTripTv.setText(R.string.sMsgNotSupport);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown message types show the not-supported notice only on received rows,
                    // where noFunctionView exists.
                    if (bean.getIsComing() == 0){
                        noFunctionView.setVisibility(View.VISIBLE);
                        noFunctionTripTv.setText(R.string.sMsgNotSupport);
                    }
                    break;
            }
        }

        /**
         * Fits the image bubble within half the screen width in portrait, or half the height in
         * landscape. The longer image side gets that length and the other side is scaled to keep
         * the ratio. On a 1080-wide portrait screen, maxLength is 540, so 800x600 becomes 540x405
         * and a square image 540x540. The cast requires imgView's parent to be a FrameLayout. The
         * bg placeholder replaces the recycled view's old bitmap at the new size.
         */
        private void showImageView(int width,int height){
            //重设图片/视频size start
            int maxLength = 0;
            int screenWidth = 0;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                screenWidth = Tools.getScreenHeight(context)/2;
            }else {
                screenWidth = Tools.getScreenWidth(context)/2;
            }
            maxLength = screenWidth;
            int imgWidth =0;
            int imgHeight = 0;
            if(width > height){
                imgWidth = maxLength;
                imgHeight = (int)((maxLength/(width * 1.0)) * height);
            }else if(width == height){
                imgHeight = maxLength;
                imgWidth = maxLength;
            }else{
                imgHeight = maxLength;
                // Taller-than-wide case; for example, 600x800 gives a height of 540 and a width of
                // (540/800)*600 = 405.
                imgWidth = (int)((maxLength/(height *1.0)) * width);
            }
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)imgView.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            imgView.setLayoutParams(layoutParams);
            imgView.setImageResource(R.drawable.bg);
            //重设图片/视频size end
        }

        /**
         * Same sizing as showImageView, applied to the first-frame container, whose parent must be
         * a RelativeLayout for the cast. For example, a 1920x1080 video on a 1080-wide portrait
         * screen gets 540x303.
         */
        private void showVideoView(int width,int height){
            //重设图片/视频size start
            int maxLength = 0;
            int screenWidth = 0;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                screenWidth = Tools.getScreenHeight(context)/2;
            }else {
                screenWidth = Tools.getScreenWidth(context)/2;
            }
            maxLength = screenWidth;
            int imgWidth = 0;
            int imgHeight = 0;
            if(width > height){
                imgWidth = maxLength;
                imgHeight = (int)((maxLength/(width * 1.0)) * height);
            }else if(width == height){
                imgHeight = maxLength;
                imgWidth = maxLength;
            }else{
                imgHeight = maxLength;
                imgWidth = (int)((maxLength/(height *1.0)) * width);
            }
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)rl_first_frame.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            rl_first_frame.setLayoutParams(layoutParams);
            img_first_frame.setImageResource(R.drawable.bg);
            //重设图片/视频size end
        }
        /**
         * 断点续传补偿上传视频
         */
        public void resumeUploadvideo(final MultiChatMsgBean bean, final int position) {
            // Resumes the transfer whose id uploadvideo stored in bak6. A bak6 that is not an
            // integer throws NumberFormatException here. The listener repeats uploadvideo's
            // handling but builds the url from observer.getKey().
            final TransferObserver observer = transferUtility.resume(Integer.parseInt(bean.getBak6()));
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Completion sets mode 1, saves, and shows the play button. Then, on a new
                    // thread, it uploads the first-frame image and sends the group message with
                    // both urls. The first-frame upload returns its url directly, which is why it
                    // runs off the callback thread.
                    if (state.equals(TransferState.COMPLETED)) {
                        bean.downLoadMode = 1;
                        setInList(bean);
                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_SUCCESS, position, 0, bean);
                        handler.sendMessage(msg);

                        //is China IP?
                        final String videoUrl;
                        // The url prefix depends on whether CommonAmazonS3Util judges the device
                        // to be on a China IP, choosing between its two base file urls.
                        if(CommonAmazonS3Util.isChinaIp(SynoriaApplication.getInstance()))
                            videoUrl = CommonAmazonS3Util.FILE_URL_CN+observer.getKey();
                        else
                            videoUrl = CommonAmazonS3Util.FILE_URL_EU+observer.getKey();
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                //upload first frame photo
                                File firstFrame = new File(bean.getMediaThumbNativePath());
                                String firstFrameUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(),firstFrame, firstFrame.getName(),SettingUtil.getInstance().getUserId());
                                MultiChatLogic.getInstance().sendMsgVideo(bean, videoUrl,firstFrameUrl, new MultiChatLogic.SendMultiMsgCallback() {
                                    @Override
                                    public void onSuccess(Object data, boolean isError,String errorMsg, String msgBody, long msgTime, String historyServerMsgId) {
                                        // Both outcomes mark the message sent. isError also sets
                                        // bak2 to "1", which fillView draws as the
                                        // removed-from-group notice. Success stores the server
                                        // history id in bak8 and the body returned by the server
                                        // as the new content.
                                        if (isError) {
                                            bean.setMessageId((String)data);
                                            bean.setBak2("1");
                                            bean.setSendStatus(1);
                                        }else {
                                            bean.setBak8(historyServerMsgId);
                                            bean.setMessageId((String)data);
                                            bean.setContent(msgBody);
                                            bean.setSendStatus(1);
                                        }
                                        setInList(bean);
                                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                    }

                                    @Override
                                    public void onFailed(Object data) {
                                        // A failed send marks sendStatus 2; fillView then shows
                                        // the state icon, and a tap resends through
                                        // sendViewStateClick.
                                        bean.setSendStatus(2);
                                        setInList(bean);
                                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                    }
                                });
                            }
                        }).start();
                    }

                    // Failure and cancel both go to mode 2, so the row offers a retry.
                    if (state.equals(TransferState.FAILED)) {
                        bean.downLoadMode = 2;
                        setInList(bean);
                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                        handler.sendMessage(msg);
                    }

                    if (state.equals(TransferState.CANCELED)) {
                        bean.downLoadMode = 2;
                        setInList(bean);
                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                        handler.sendMessage(msg);
                    }

                    // Waiting for network keeps mode 3 and sends no UI message, so the round bar
                    // stays where it was.
                    if (state.equals(TransferState.WAITING_FOR_NETWORK)) {
                        bean.downLoadMode = 3;
                        setInList(bean);
                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    // Byte counts are narrowed to int for the progress bar; counts beyond the int
                    // range wrap.
                    int progress = (int) current;
                    int max = (int) total;
                    bean.progress = progress;
                    bean.max = max;
                    setInList(bean);
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    Message msg = handler.obtainMessage(VIDEO_UPLOADING, position, 0, bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int id, Exception ex) {

                }
            });
        }

        /**
         * 上传视频
         */
        public void uploadvideo(final MultiChatMsgBean bean, final int position) {
            // Starts a new video upload. Mode 3 is stored before the transfer begins, so a rebind
            // during the upload does not start another one. The transfer id is written to bak6
            // after the call returns; cancel_video and resumeUploadvideo read it from there.
            // The callbacks write the bean back where it now stands in the list (setInList).
            bean.downLoadMode = 3;
            list.set(position, bean);
            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
            // The video file comes from the native path; new File throws NullPointerException if
            // that path is null.
            final File videoFile = new File(bean.getMediaNativePath());
            // Upload goes through CommonAmazonS3Util under the "groupchat" folder name and the
            // current user id. The listener receives the China-IP choice and the object key
            // directly.
            TransferObserver observer = CommonAmazonS3Util.transferUtiluploadFile(
                    SynoriaApplication.getInstance(), videoFile.getName(),
                    videoFile, "groupchat",
                    SettingUtil.getInstance().getUserId(),
                    new CommonAmazonS3Util.MyTransferListener() {

                        @Override
                        public void onStateChanged(int id, TransferState newState,
                                                   boolean isChinaIp, String fileKey) {
                            // Same completion sequence as resumeUploadvideo: mode 1, save, play
                            // button, then first-frame upload and the group video message on a new
                            // thread.
                            if (newState.equals(TransferState.COMPLETED)) {
                                bean.downLoadMode = 1;
                                setInList(bean);
                                MultiChatOperDb.getInstance().updateMUltiChatMsg2(
                                        bean);
                                Message msg = handler.obtainMessage(
                                        VIDEO_UPLOAD_SUCCESS, position, 0, bean);
                                handler.sendMessage(msg);
                                //is China IP?
                                String videoUrl;
                                if (isChinaIp) {
                                    videoUrl = CommonAmazonS3Util.FILE_URL_CN
                                            + fileKey;
                                } else {
                                    videoUrl = CommonAmazonS3Util.FILE_URL_EU
                                            + fileKey;
                                }
                                // Copied to a final local so the Runnable can capture it.
                                final String finalVideoUrl = videoUrl;
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        //upload first frame photo
                                        File firstFrame = new File(bean.getMediaThumbNativePath());
                                        String firstFrameUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(),firstFrame, firstFrame.getName(),SettingUtil.getInstance().getUserId());
                                        MultiChatLogic.getInstance().sendMsgVideo(
                                                bean, finalVideoUrl, firstFrameUrl,
                                                new MultiChatLogic.SendMultiMsgCallback() {

                                                    @Override
                                                    public void onSuccess(Object data,
                                                                          boolean isError,
                                                                          String errorMsg,
                                                                          String msgBody,
                                                                          long msgTime,
                                                                          String historyServerMsgId) {
                                                        if (isError) {
                                                            bean.setMessageId((String) data);
                                                            bean.setBak2("1");
                                                            bean.setSendStatus(1);
                                                        } else {
                                                            bean.setBak8(historyServerMsgId);
                                                            bean.setMessageId((String) data);
                                                            bean.setContent(msgBody);
                                                            bean.setSendStatus(1);
                                                        }
                                                        setInList(bean);
                                                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                                    }

                                                    @Override
                                                    public void onFailed(Object data) {
                                                        bean.setSendStatus(2);
                                                        setInList(bean);
                                                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                                    }
                                                });
                                    }
                                }).start();
                            }
                            if (newState.equals(TransferState.FAILED)) {
                                bean.downLoadMode = 2;
                                setInList(bean);
                                MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
                                handler.sendMessage(msg);
                            }
                            if (newState.equals(TransferState.CANCELED)) {
                                bean.downLoadMode = 2;
                                setInList(bean);
                                MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE,position, 0, bean);
                                handler.sendMessage(msg);
                            }
                            if (newState.equals(TransferState.WAITING_FOR_NETWORK)) {
                                bean.downLoadMode = 3;
                                setInList(bean);
                                MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                            }
                        }

                        // This upload uses the key-based overload above; the map-based one does
                        // nothing here.
                        @Override
                        public void onStateChanged(int id, TransferState state,
                                                   boolean isChinaIp,
                                                   Map<String, String> fileUrlMap,
                                                   String fileUrl) {
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            int progress = (int) current;
                            int max = (int) total;
                            bean.progress = progress;
                            bean.max = max;
                            // Unlike the other progress callbacks, this one looks the bean up by
                            // id each time and saves before checking. It skips the row update once
                            // the bean has left the list. The message carries the current index,
                            // so the right row is found even after rows were inserted above it.
                            int index = indexOfMsg(bean);
                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                            if (index < 0) {
                                return;
                            }
                            list.set(index, bean);
                            Message msg = handler.obtainMessage(VIDEO_UPLOADING, index, 0, bean);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(int id, Exception ex) {

                        }
                    });
            bean.setBak6(observer.getId() + "");
            list.set(position, bean);
            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
        }

        /**
         * Downloads a received file into Tools.getFilePath under the last segment of its fileUrl;
         * for example, ".../files/report.pdf" is saved as report.pdf. Before the request it shows
         * the cancel icon and an empty bar, sets mode 3 and saves. The HttpHandler is kept on the
         * bean so a tap on the state icon can cancel it. Progress, failure and success reach the
         * Handler with the position captured at the start.
         */
        private void downloadFile(final MultiChatMsgBean bean,  final int position) {
            msgState.setImageResource(0);
            msgState.setImageResource(com.synoria.booking.R.drawable.icon_location_delete);
            file_progress_bar.setVisibility(View.VISIBLE);
            file_progress_bar.setMax(0);
            file_progress_bar.setProgress(0);
            bean.downLoadMode = 3;
            list.set(position, bean);
            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
            String fileUrl = "";
            try {
                JSONObject jsonObject = new JSONObject(bean.getContent());
                fileUrl = jsonObject.getString("fileUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            final File file = new File(Tools.getFilePath(context), fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            // The two true flags are xUtils' autoResume and autoRename arguments of
            // HttpUtils.download.
            HttpHandler<File> httpHandlerDown = http.download(fileUrl, file.getAbsolutePath(),true,true, new RequestCallBack<File>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Only max and progress change here. The list already holds this same object
                    // from the set above.
                    bean.max = (int)total;
                    bean.progress = (int)current;
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    msg = handler.obtainMessage(FILE_DOWNLOADING,position,0,bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    bean.downLoadMode = 2;
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    ViewHolder.this.msg = handler.obtainMessage(FILE_DOWNLOAD_FAILURE,position,0,bean);
                    handler.sendMessage(ViewHolder.this.msg);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    bean.downLoadMode = 1;
                    // The downloaded path becomes the native path, which a tap on the file card
                    // opens.
                    bean.setMediaNativePath(responseInfo.result.getPath());
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    msg = handler.obtainMessage(FILE_DOWNLOAD_SUCCESS,position,0,bean);
                    handler.sendMessage(msg);
                }

            });
            // Stored on the bean, so acceptViewStateClick can cancel the download while it runs in
            // mode 3.
            bean.setHttpHandler(httpHandlerDown);
            list.set(position, bean);
        }

        /**
         * Resumes a file upload by the transfer id in bak6. On completion it sends the file
         * message with the url built from observerFile.getKey(). Only COMPLETED and FAILED change
         * the bean's mode; progress is drawn through the Handler by the captured position.
         */
        private void resumeUploadFile(final MultiChatMsgBean bean, final int position) {
            final TransferObserver observerFile = transferUtility.resume(Integer.parseInt(bean.getBak6()));
            observerFile.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {

                    if (state.equals(TransferState.COMPLETED)) {
                        bean.downLoadMode = 1;
                        setInList(bean);
                        MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        Message msg = handler.obtainMessage(FILE_UPLOAD_SUCCESS, position, 0, bean);
                        handler.sendMessage(msg);
                        //is China IP?
                        final String fileUrl;
                        if(CommonAmazonS3Util.isChinaIp(SynoriaApplication.getInstance()))
                            fileUrl = CommonAmazonS3Util.FILE_URL_CN+observerFile.getKey();
                        else
                            fileUrl = CommonAmazonS3Util.FILE_URL_EU+observerFile.getKey();
                        // On a new thread, the name and size are read back from the content and
                        // the group file message is sent. The bean is also written back and saved
                        // right after the send call, besides in its callbacks.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(bean.getContent());
                                    String displayName = jsonObject.getString("fileName");
                                    long displaySize = jsonObject.getLong("fileSize");
                                    MultiChatLogic.getInstance().sendMsgFile(bean, bean.getRoomJid(),bean.getRoomID(), bean.getRoomName(), fileUrl,displayName,displaySize, new MultiChatLogic.SendMultiMsgCallback() {
                                        @Override
                                        public void onSuccess(Object data, boolean isError, String errorMsg, String msgBody, long msgTime, String historyServerMsgId) {
                                            if (isError) {
                                                bean.setMessageId((String)data);
                                                bean.setBak2("1");
                                                bean.setSendStatus(1);
                                            }else {
                                                bean.setBak8(historyServerMsgId);
                                                bean.setMessageId((String)data);
                                                bean.setContent(msgBody);
                                                bean.setSendStatus(1);
                                            }
                                            setInList(bean);
                                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        }
                                        @Override
                                        public void onFailed(Object data) {
                                            bean.setSendStatus(2);
                                            setInList(bean);
                                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        }
                                    });
                                    setInList(bean);
                                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }}).start();
                    }
                    // Failure sets mode 2, so the state icon offers a new upload through
                    // sendViewStateClick.
                    if (state.equals(TransferState.FAILED)) {
                        if (state.equals(TransferState.FAILED)) {
                            bean.downLoadMode = 2;
                            setInList(bean);
                            Message msg = handler.obtainMessage(FILE_UPLOAD_FAILURE, position, 0, bean);
                            handler.sendMessage(msg);
                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long current, long total) {
                    int progress = (int) current;
                    int max = (int) total;
                    bean.progress = progress;
                    bean.max = max;
                    setInList(bean);
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                    Message msg = handler.obtainMessage(FILE_UPLOADING, position, 0, bean);
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(int id, Exception ex) {

                }
            });
        }

        /**
         * 上传文件
         */
        private void uploadFile(final MultiChatMsgBean bean,final int position) {
            // Mode 3 and the save come before the transfer starts, so a rebind during the upload
            // shows progress instead of starting another one.
            bean.downLoadMode = 3;
            list.set(position, bean);
            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
            // The bar starts empty and the cancel icon shows; tapping it in mode 3 cancels through
            // sendViewStateClick.
            file_progress_bar.setVisibility(View.VISIBLE);
            file_progress_bar.setProgress(0);
            file_progress_bar.setMax(0);
            msgState.setVisibility(View.VISIBLE);
            msgState.setImageResource(com.synoria.booking.R.drawable.icon_location_delete);
            // The file comes from the native path and goes up under the "groupchat" folder name
            // and the current user id.
            final File file = new File(bean.getMediaNativePath());
            TransferObserver observerFile = CommonAmazonS3Util.transferUtiluploadFile(SynoriaApplication.getInstance(), file.getName(), file, "groupchat",
                    SettingUtil.getInstance().getUserId(), new CommonAmazonS3Util.MyTransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState newState, boolean isChinaIp, String fileKey) {
                            // Completion follows the same steps as resumeUploadFile, but the
                            // China-IP choice and key come from the listener arguments.
                            if (newState.equals(TransferState.COMPLETED)) {
                                bean.downLoadMode = 1;
                                setInList(bean);
                                MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                Message msg = handler.obtainMessage(FILE_UPLOAD_SUCCESS, position, 0, bean);
                                handler.sendMessage(msg);
                                //is China IP?
                                String fileUrl;
                                if(isChinaIp) {
                                    fileUrl = CommonAmazonS3Util.FILE_URL_CN + fileKey;
                                } else {
                                    fileUrl = CommonAmazonS3Util.FILE_URL_EU + fileKey;
                                }
                                final String finalFileUrl = fileUrl;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jsonObject = new JSONObject(bean.getContent());
                                            String displayName = jsonObject.getString("fileName");
                                            long displaySize = jsonObject.getLong("fileSize");
                                            MultiChatLogic.getInstance().sendMsgFile(bean, bean.getRoomJid(),bean.getRoomID(), bean.getRoomName(), finalFileUrl,displayName,displaySize, new MultiChatLogic.SendMultiMsgCallback() {
                                                @Override
                                                public void onSuccess(Object data, boolean isError, String errorMsg, String msgBody, long msgTime, String historyServerMsgId) {

                                                    if (isError) {
                                                        bean.setMessageId((String)data);
                                                        bean.setBak2("1");
                                                        bean.setSendStatus(1);
                                                    }else {
                                                        bean.setBak8(historyServerMsgId);
                                                        bean.setMessageId((String)data);
                                                        bean.setContent(msgBody);
                                                        bean.setSendStatus(1);
                                                    }
                                                    setInList(bean);
                                                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                                }

                                                @Override
                                                public void onFailed(Object data) {
                                                    bean.setSendStatus(2);
                                                    setInList(bean);
                                                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                                }
                                            });
                                            setInList(bean);
                                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }}).start();
                            }
                            if (newState.equals(TransferState.FAILED)) {
                                if (newState.equals(TransferState.FAILED)) {
                                    bean.downLoadMode = 2;
                                    setInList(bean);
                                    Message msg = handler.obtainMessage(FILE_UPLOAD_FAILURE, position, 0, bean);
                                    handler.sendMessage(msg);
                                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                                }
                            }
                        }
                        @Override
                        public void onStateChanged(int id, TransferState state, boolean isChinaIp, Map<String, String> fileUrlMap, String fileUrl) {

                        }
                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            // Progress is drawn for the position captured when the upload started.
                            int progress = (int) current;
                            int max = (int) total;
                            bean.progress = progress;
                            bean.max = max;
                            setInList(bean);
                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
                            Message msg = handler.obtainMessage(FILE_UPLOADING, position, 0, bean);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(int id, Exception ex) {

                        }
                    });
            // The observer id is stored after the call returns, so sendViewStateClick can cancel
            // the transfer by id.
            bean.setBak6(observerFile.getId()+"");
            list.set(position, bean);
            MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
        }

        /**
         * Shows a remote first frame from firstFrameThumbUrl. The opening switch sets the
         * indicators from the current mode: 0 none, 1 the state icon, 2 the spinner. Then it marks
         * mode 2 while loading and 0 once the frame is shown, either from the disk cache or after
         * the network load.
         */
        private void getOnlineVideoFirstFrame(final MultiChatMsgBean bean) {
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
                default:
                    break;
            }
            try {
                JSONObject jsonObject = new JSONObject(bean.getContent());
                final String firstFrameUrl = jsonObject
                        .getString("firstFrameThumbUrl");
                bean.downLoadMode = 2;
                progressBar.setVisibility(View.VISIBLE);
                File file = bitmapUtils.getBitmapFileFromDiskCache(firstFrameUrl);
                if (Tools.isFile(file)) {
                    bitmapUtils.display(img_first_frame,firstFrameUrl);
                    bean.downLoadMode = 0;
                    progressBar.setVisibility(View.INVISIBLE);
                    msgState.setVisibility(View.INVISIBLE);
                } else {
                    bitmapUtils.display(img_first_frame,firstFrameUrl, new BitmapLoadCallBack<BubbleImageView>() {
                        @Override
                        public void onLoadCompleted(BubbleImageView container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            bean.downLoadMode = 0;
                            progressBar.setVisibility(View.INVISIBLE);
                            msgState.setVisibility(View.INVISIBLE);
                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(BubbleImageView container, String uri, Drawable d) {
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * For a sent image whose thumbnail path is remote: shows the full image straight from the
         * disk cache if present, otherwise the thumbnail first and then the full image. It uses
         * mode 2 while loading and 0 when done, and imgPath becomes the full url.
         */
        private void getOnlineImg(final MultiChatMsgBean bean) {
            try {
                JSONObject jsonObject = new JSONObject(bean.getContent());
                final String smallPicUrl = jsonObject.getString("thumbUrl");
                final String bigPicUrl = jsonObject.getString("imgUrl");
                imgPath = bigPicUrl;
                imgView.setImageResource(R.drawable.bg);
                bean.downLoadMode = 2;
                progressBar.setVisibility(View.VISIBLE);
                File file = bitmapUtils.getBitmapFileFromDiskCache(bigPicUrl);
                if (Tools.isFile(file)){
                    bitmapUtils.display(imgView, bigPicUrl);
                    bean.downLoadMode = 0;
                    progressBar.setVisibility(View.INVISIBLE);
                    msgState.setVisibility(View.INVISIBLE);
                }else {
                    bitmapUtils.display(imgView, smallPicUrl,
                            new BitmapLoadCallBack<BubbleImageView>() {
                                @Override
                                public void onLoadCompleted(BubbleImageView container, String uri, Bitmap bitmap,
                                                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                                    bean.downLoadMode = 0;
                                    progressBar.setVisibility(View.INVISIBLE);
                                    msgState.setVisibility(View.INVISIBLE);
                                    container.setImageBitmap(bitmap);
                                    bitmapUtils.display(imgView, bigPicUrl);
                                }

                                @Override
                                public void onLoadFailed(BubbleImageView container, String uri, Drawable d) {
                                }
                            });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A long press on any listened part opens the menu for the bound message. Returning true
         * consumes it so no click follows, and upReturn makes txt_msg consume the matching up
         * event.
         */
        @Override
        public boolean onLongClick(View v) {
            showChatDialog(chatPosition, chatBean, chatView);
            upReturn = true;
            return true;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the view id. All data comes from the bean bound last by fillView.
            Intent intent = null;
            switch (v.getId()) {
                case com.synoria.booking.R.id.msg_state:
                    // The state icon means download or cancel on received rows and resend or
                    // cancel on sent rows.
                    if (chatBean.getIsComing() == 0){
                        acceptViewStateClick();
                    }else {
                        sendViewStateClick();
                    }
                    break;
                case com.synoria.booking.R.id.circle_head:
                    // Received: the sender's contact page with the sender's id, nickname and
                    // avatar url. Sent: the page for the bean's toUserId, with the current user's
                    // local avatar path.
                    if (chatBean.getIsComing() == 0) {
                        ContactLogic.getInstance().jump2contactInfoPage(context, chatBean.getSendUseId(), chatBean.getFromUserNickName(), chatBean.getFromUserImgUrl(), 0);
                    } else {
                        String userNativeImg = FileUtils.getPath(SettingUtil.getInstance().getUserId(), context);
                        ContactLogic.getInstance().jump2contactInfoPage(context, chatBean.getToUserId(), chatBean.getToUserNickName(), userNativeImg, 0);
                    }
                    break;
                case com.synoria.booking.R.id.share_app_view:
                    // Tools.wechatShare gets 0 for the friend item and 1 for the moment item. The
                    // more item uses the host activity's title, which needs an Activity context.
                    dialog = new ShareAppDialog(context);
                    dialog.show();
                    dialog.setAppShareDialogClickListener(new ShareAppDialog.AppShareDialogClickListener() {
                        @Override
                        public void onClick(int id) {
                            switch (id) {
                                case R.id.cancel:
                                    dialog.dismiss();
                                    break;
                                case com.synoria.booking.R.id.share_wx_friend:
                                    Tools.wechatShare(context, 0);
                                    dialog.dismiss();
                                    break;
                                case com.synoria.booking.R.id.share_wx_moment:
                                    Tools.wechatShare(context, 1);
                                    dialog.dismiss();
                                    break;
                                case com.synoria.booking.R.id.more:
                                    Tools.shareMsg(context, "" + ((Activity) context).getTitle(), "", context.getString(R.string.sharetext_booking), null);
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }

                    });
                    break;
                case com.synoria.booking.R.id.file:
                    // Opens the local copy only once a native path is stored, by downloadFile or
                    // at sending; otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(chatBean.getMediaNativePath())){
                        FileUtils.openFile(context,new File(chatBean.getMediaNativePath()));
                    }
                    break;
                case com.synoria.booking.R.id.real_time_loc_start:
                    // Only received start cards react. A non-zero realTimeLocId means location
                    // sharing is already running, so a toast is shown instead of calling the
                    // callback.
                    if (chatBean.getIsComing() == 0){
                        //判断是否已经开启实时地址
                        if (SynoriaApplication.realTimeLocId != 0){
                            Tools.showToast(R.string.sMultiShareLocationTip);
                        }else {
                            realTimeLocationCallback.realtime(chatBean);
                        }
                    }
                    break;
                case com.synoria.booking.R.id.share_msg:
                    // Reopens the shared item from the same JSON the card was drawn from. A
                    // missing type key is only logged.
                    try {
                        JSONObject jsonObject = new JSONObject(chatBean.getContent());
                        String type = jsonObject.getString("type");
                        if (type.equals("msg_type_boobuz")){
                            long userId = jsonObject.optLong("userId");
                            List<Long> friendIds = new LinkedList<>();
                            friendIds.add(userId);
                            ContactLogic.jump2ContactInfopage(context,friendIds,userId,null);
                        }else if (type.equals("msg_type_travelbook")){//路书
                            // Travel book: the id, coordinates, POI type, name and photo id are
                            // copied, and the book name fills both the simple name and the result
                            // text.
                            InfoBarItem InfoBarItem = new InfoBarItem();
                            InfoBarItem.m_fx = jsonObject.optDouble("m_fx",0.0);
                            InfoBarItem.m_fy = jsonObject.optDouble("m_fy",0.0);
                            InfoBarItem.m_nPoiId = jsonObject.optLong("travelBookId");
                            InfoBarItem.m_OrigPoitype = jsonObject.optInt("m_poiType",0);
                            InfoBarItem.m_strSimpleName = jsonObject.optString("travelBookName");
                            InfoBarItem.m_strResultText = jsonObject.optString("travelBookName");
                            InfoBarItem.m_nSmallPicId = jsonObject.optLong("photoId");
                            ChatUtils.jump2TravelBook(context,InfoBarItem);
                        }else if (type.equals("msg_type_trip")){//行程
                            // Trip: like the travel book, with tripId filling both the POI id and
                            // the trip id.
                            InfoBarItem InfoBarItem = new InfoBarItem();
                            InfoBarItem.m_fx = jsonObject.optDouble("m_fx",0.0);
                            InfoBarItem.m_fy = jsonObject.optDouble("m_fy",0.0);
                            InfoBarItem.m_nPoiId = jsonObject.optLong("tripId");
                            InfoBarItem.m_OrigPoitype = jsonObject.optInt("m_poiType",0);
                            InfoBarItem.m_strSimpleName = jsonObject.optString("tripName");
                            InfoBarItem.m_strResultText = jsonObject.optString("tripContent");
                            InfoBarItem.m_nSmallPicId = jsonObject.optLong("photoId");
                            InfoBarItem.m_lTripId = jsonObject.optLong("tripId");
                            ChatUtils.jump2Trip(context,InfoBarItem);
                        }else {
                            // Any other share type opens as a POI. Every key falls back to 0 or an
                            // empty string when missing.
                            InfoBarItem InfoBarItem = new InfoBarItem();
                            InfoBarItem.m_fx = jsonObject.optDouble("m_fx",0.0);
                            InfoBarItem.m_fy = jsonObject.optDouble("m_fy",0.0);
                            InfoBarItem.m_nStaticLat = jsonObject.optLong("m_nStaticLat",0);
                            InfoBarItem.m_nStaticLng = jsonObject.optLong("m_nStaticLng",0);
                            InfoBarItem.m_sStaticName = jsonObject.optString("m_sStaticName","");
                            InfoBarItem.m_strSimpleName = jsonObject.optString("m_strSimpleName","");
                            InfoBarItem.m_strResultText = jsonObject.optString("m_strResultText","");
                            InfoBarItem.address = jsonObject.optString("address","");
                            InfoBarItem.m_OrigPoitype = jsonObject.optInt("m_poiType",0);
                            InfoBarItem.m_lBoobuzUserId = jsonObject.optInt("userId",0);
                            InfoBarItem.nickName = jsonObject.optString("nickName","");
                            InfoBarItem.userAvatar = jsonObject.optString("userAvatar","");
                            InfoBarItem.photoString = jsonObject.optString("photoString","");
                            InfoBarItem.snapShotId = jsonObject.optInt("snapshotId",0);
                            ChatUtils.jump2Poi(context,InfoBarItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case com.synoria.booking.R.id.text_view:
                    // From navigation the displayed text, with emoji already converted, is spoken.
                    // Otherwise the raw content opens in its own screen.
                    if (isFromNavi){
                        SynoriaApplication.m_topWnd.JavaSpeak(txt_msg.getText().toString(),0);
                    }else {
                        intent = new Intent(context, ShowChatTextActivity.class);
                        intent.putExtra("text", chatBean.getContent());
                        context.startActivity(intent);
                    }
                    break;
                case com.synoria.booking.R.id.imgView:
                    // The gallery is rebuilt from the whole list on each tap. The loop has no
                    // break, so if several entries share imgPath the last one wins; with no match
                    // the preview opens at 0.
                    onLinePhoto.clear();
                    setOnLinePhoto(list);
                    Intent imgIntent = new Intent();
                    int imgClickPos = 0;
                    for (int i = 0; i < onLinePhoto.size(); i++) {
                        String url = onLinePhoto.get(i).getUrl();
                        if (url != null) {
                            if (url.equals(imgPath)) {
                                imgClickPos = i;
                            }
                        }
                    }
                    imgIntent.putExtra("clickPos", imgClickPos);
                    imgIntent.putExtra("autoPlay", true);
                    imgIntent.putExtra("linePictures", (Serializable) onLinePhoto);
                    imgIntent.setClass(context, ImgPreviewActivity.class);
                    context.startActivity(imgIntent);
                    break;
                case com.synoria.booking.R.id.img_play_video:
                    playVideo();
                    break;
                case com.synoria.booking.R.id.img_fail_video:
                    // The two reads only check that the keys exist. If either is missing, the
                    // upload is not restarted.
                    try {
                        JSONObject jsonObject = new JSONObject(chatBean.getContent());
                        long videoSize = jsonObject.getLong("videoSize");
                        long dration = jsonObject.getLong("videoDuration");
                        uploadvideo(chatBean, chatPosition);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case com.synoria.booking.R.id.cancel_video:
                    // Cancels the S3 transfer by the id in bak6 and shows the retry state at once.
                    // The transfer's CANCELED callback also sets mode 2. A bak6 that is not a
                    // number throws NumberFormatException.
                    transferUtility.cancel(Integer.parseInt(chatBean.getBak6()));
                    img_play_video.setVisibility(View.GONE);
                    img_fail_video.setVisibility(View.VISIBLE);
                    roundProgressBarFL.setVisibility(View.GONE);
                    cancel_video.setVisibility(View.GONE);
                    chatBean.downLoadMode = 2;
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                    break;
                default:
                    break;
            }
        }

        /**
         * Handles a tap on a received row's state icon. Files: mode 1 does nothing, 0 and 2 start
         * a download, and 3 cancels the running one through the HttpHandler on the bean, shows the
         * failure icon and saves mode 2. Voices: the icon is hidden and the download retried.
         * Other types ignore the tap.
         */
        private void acceptViewStateClick() {
            switch (chatBean.getType()) {
                case "msg_type_text":
                    break;
                case "msg_type_file":
                    switch (chatBean.downLoadMode) {
                        case 1:
                            break;
                        case 0:
                            downloadFile(chatBean,chatPosition);
                            break;
                        case 2:
                            downloadFile(chatBean,chatPosition);
                            break;
                        case 3:
                            HttpHandler<File> httpHandler = chatBean.getHttpHandler();
                            if (httpHandler != null){
                                httpHandler.cancel();
                            }
                            msgState.setVisibility(View.VISIBLE);
                            msgState.setImageResource(com.synoria.booking.R.drawable.icon_exclamation);
                            file_progress_bar.setVisibility(View.INVISIBLE);
                            chatBean.downLoadMode = 2;
                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                            break;
                        default:
                            break;
                    }
                    break;
                case "msg_type_voice":
                    msgState.setVisibility(View.INVISIBLE);
                    downLoadVoice();
                    break;
                default:
                    break;
            }

        }
        /**
         * Handles a tap on a sent row's state icon. Most types show the spinner and ask
         * MultiChatLogic to resend. Files restart the upload in modes 0 and 2, cancel it by the
         * bak6 transfer id in mode 3, and do nothing once uploaded.
         */
        private void sendViewStateClick() {
            switch (chatBean.getType()) {
                case "msg_type_text":
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);
                    MultiChatLogic.getInstance().reSendMsgText(chatBean);
                    break;
                case "msg_type_img":
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);
                    MultiChatLogic.getInstance().reSendMsgImg(chatBean);
                    break;
                case "msg_type_file":
                    switch (chatBean.downLoadMode) {
                        case 1:
                            break;
                        case 0:
                            uploadFile(chatBean,chatPosition);
                            break;
                        case 2:
                            uploadFile(chatBean,chatPosition);
                            break;
                        case 3:
                            transferUtility.cancel(Integer.parseInt(chatBean.getBak6()));
                            msgState.setVisibility(View.VISIBLE);
                            msgState.setImageResource(com.synoria.booking.R.drawable.icon_exclamation);
                            file_progress_bar.setVisibility(View.INVISIBLE);
                            chatBean.downLoadMode = 2;
                            MultiChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                            break;
                        default:
                            break;
                    }
                    break;
                case "msg_type_video":
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);
                    MultiChatLogic.getInstance().reSendMsgVideo(chatBean);
                    break;
                case "msg_type_voice":
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);
                    MultiChatLogic.getInstance().reSendMsgVoice(chatBean);
                    break;
                case "msg_type_share_poi":
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);
                    MultiChatLogic.getInstance().reSendSharePoiMsgText(chatBean);
                    break;
                default:
                    // Other types only switch the indicators; no resend is requested.
                    progressBar.setVisibility(View.VISIBLE);
                    msgState.setVisibility(View.GONE);
                    break;
            }
        }

        private void playVideo() {
            onLinePhoto.clear();
            setOnLinePhoto(list);
            Intent videoIntent = new Intent();
            int videoclickPos = 0;
            String videoUrl = "";
            try {
                if (chatBean.getMediaNativePath() == null){
                    JSONObject jsonObject = new JSONObject(chatBean.getContent());
                    videoUrl = jsonObject.getString("videoUrl");
                }else {
                    videoUrl = chatBean.getMediaNativePath();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < onLinePhoto.size(); i++) {
                String url = onLinePhoto.get(i).getVideoUrl();
                if (url != null) {
                    String path;
                    if (videoUrl.contains("file://")){
                        path = videoUrl.substring(7);
                    }else {
                        path = videoUrl;
                    }
                    if (url.equals(path)) {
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
         * Makes sure a voice message has a local file. An existing file just becomes the native
         * path. Otherwise it sets mode 2 with the spinner and downloads. Failure clears the
         * handler, sets mode 1, deletes the partial file and shows the state icon for a retry.
         * Success clears the handler, sets mode 0 and saves the path. Content without voiceUrl
         * does nothing.
         */
        private void downLoadVoice(){
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(chatBean.getContent());
                String voiceUrl = jsonObject.getString("voiceUrl");
                final MultiChatMsgBean voiceBean = chatBean;
                // The name is the url's tail from its last "/" including that slash, so
                // "a/b/c.amr" gives "/c.amr" inside Tools.getVoicePath.
                final File file = new File(Tools.getVoicePath(context),voiceUrl.substring(voiceUrl.lastIndexOf("/")));
                if (Tools.isFile(file)){
                    chatBean.setMediaNativePath(file.getAbsolutePath());
                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                }else if (chatBean.getHttpHandler() == null) {
                    // A download of this message still running (its handler kept on the bean) is
                    // not started again.
                    chatBean.downLoadMode = 2;
                    progressBar.setVisibility(View.VISIBLE);
                    HttpUtils http = new HttpUtils();
                    voiceBean.setHttpHandler(http.download(voiceUrl,
                            file.getAbsolutePath(),true,true,
                            new RequestCallBack<File>() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // Clearing the handler on both outcomes lets a later bind or
                                    // state-icon tap start a new download.
                                    voiceBean.setHttpHandler(null);
                                    voiceBean.downLoadMode = 1;
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Tools.deleteFile(file);
                                    msgState.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    voiceBean.setHttpHandler(null);
                                    voiceBean.downLoadMode = 0;
                                    progressBar.setVisibility(View.INVISIBLE);
                                    msgState.setVisibility(View.INVISIBLE);
                                    voiceBean.setMediaNativePath(responseInfo.result.getPath());
                                    MultiChatOperDb.getInstance().updateMUltiChatMsg2(voiceBean);
                                }
                            }));
                }
            } catch (JSONException e) {
            }
        }
        /**
         * Writes bean back, on the main thread, at its current index in the list, which may
         * differ from the position captured when a transfer started. Does nothing once the bean
         * has left the list.
         */
        private void setInList(final MultiChatMsgBean bean) {
            // Posting to the Handler runs the write on the main thread, after any row updates
            // already queued there.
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
         * Sizes the voice bubble from the duration in ms: width = 70 + 150·sin(seconds/60/2·π) dp.
         * So 0 s gives 70 dp, 30 s about 176 dp, and 60 s the widest, 220 dp; longer clips narrow
         * again, with 120 s back at 70 dp. Seconds are whole, so 59,900 ms counts as 59.
         */
        private void showVoiceView() {
            try {
                JSONObject jsonObject = new JSONObject(chatBean.getContent());
                String voicedration = jsonObject.getString("duration");
                // The duration is stored as a string. A non-numeric one throws
                // NumberFormatException, which the JSONException catch does not cover.
                long duration = Long.parseLong(voicedration);

                RelativeLayout.LayoutParams para;

                para = (RelativeLayout.LayoutParams) voiceView.getLayoutParams();
                int voiceLength = (int) (duration / 1000);
                float angle = (float) (voiceLength / 60.0f / 2 * Math.PI);
                float sinValue = (float) Math.sin(angle);
                float valuess = 70 + 150 * sinValue;
                int mWidth = Tools.dp2Px(context, valuess);
                para.width = mWidth;
                voiceView.setLayoutParams(para);

                int mSecond = (int) (duration / 1000);
                // The label shows whole seconds followed by a double quote; for example, 12500 ms
                // reads 12".
                soundView.setText(""+mSecond);
                soundView.append("\"");
                //判断声音的读取状态
                if (chatBean.getIsComing() == 0){
                    // Received rows show the unread dot while voiceReaded is 0 and hide it at 1.
                    if (chatBean.getVoiceReaded() == 0){
                        img_unread.setVisibility(View.VISIBLE);
                    }else if(chatBean.getVoiceReaded() == 1){
                        img_unread.setVisibility(View.INVISIBLE);
                    }
                }

                //判断声音下载状态
                if (chatBean.getIsComing() == 0){
                    // Indicators follow downLoadVoice's modes: 0 none, 1 the state icon for a
                    // retry, 2 the spinner.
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
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //判断消息是否需要显示保存按钮
        private String getSavePath(MultiChatMsgBean bean) {
            // Returns a local file that can be saved, or null, which hides the save item. A
            // received image counts once its full image is in the disk cache. A sent image counts
            // by its cached full image when the thumbnail path is remote, else by its native file.
            // A voice counts when its native file exists.
            String saveUrl = null;
            if (bean.getType()==null) {
                saveUrl = null;
            }else {
                if (bean.getType().equals("msg_type_img")) {                        //接收的图片
                    if (bean.getIsComing() == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            String bigPicUrl = jsonObject.getString("imgUrl");
                            File file = bitmapUtils.getBitmapFileFromDiskCache(bigPicUrl);
                            if (Tools.isFile(file)) {
                                saveUrl = file.getAbsolutePath();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String nativeImgPath = bean.getMediaThumbNativePath();
                        if (!TextUtils.isEmpty(nativeImgPath)) {
                            if (nativeImgPath.contains("http://")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(bean.getContent());
                                    String bigPicUrl = jsonObject.getString("imgUrl");
                                    File file = bitmapUtils.getBitmapFileFromDiskCache(bigPicUrl);
                                    if (Tools.isFile(file)) {
                                        saveUrl = file.getAbsolutePath();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (Tools.isFile(bean.getMediaNativePath())) {
                                    saveUrl = bean.getMediaNativePath();
                                }
                            }
                        } else {
                            if (Tools.isFile(bean.getMediaNativePath())) {
                                saveUrl = bean.getMediaNativePath();
                            }
                        }
                    }
                }
                // Native video paths must exist as files. A received video without a native path,
                // or a sent one whose native path is not a file, is looked up by the url's last
                // segment in Tools.getVideoPath; ".../v/clip.mp4" gives getVideoPath plus
                // "clip.mp4". A received content without firstFrameThumbUrl throws before saveUrl
                // is set, giving null.
                if (bean.getType().equals("msg_type_video")) {
                    boolean isNativeVideo = false;
                    if (bean.getIsComing() == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getContent());
                            jsonObject.getString("firstFrameThumbUrl");
                            if (bean.getMediaNativePath() == null) {
                                String videoUrl = jsonObject.getString("videoUrl");
                                saveUrl = videoUrl;
                            } else {
                                saveUrl = bean.getMediaNativePath();
                                isNativeVideo = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        saveUrl = bean.getMediaNativePath();
                        isNativeVideo = Tools.isFile(saveUrl);
                    }
                    if (saveUrl != null) {
                        if (isNativeVideo) {
                            if (!Tools.isFile(saveUrl)) {
                                saveUrl = null;
                            }
                        } else {
                            saveUrl = Tools.getVideoPath(context) + saveUrl.substring(saveUrl.lastIndexOf("/") + 1);
                            if (!Tools.isFile(saveUrl)) {
                                saveUrl = null;
                            }
                        }
                    }
                }
                if (bean.getType().equals("msg_type_voice")) {
                    if (Tools.isFile(bean.getMediaNativePath())) {
                        saveUrl = bean.getMediaNativePath();
                    }
                }
            }
            return saveUrl;
        }

        /**
         * Builds the long-press menu. Forward is offered for delivered sent messages and received
         * ones, save when getSavePath finds a local file, translate for text without "[/g", and
         * recall for sent messages only.
         */
        private void showChatDialog(final int position, final MultiChatMsgBean chatBean, final View view) {
            final ChatMsgDialog chatMsgDialog = new ChatMsgDialog(context,chatBean.getType());
            // True for sendStatus 1 or a received message. The same test is repeated when forward
            // is tapped.
            boolean showForwardView = chatBean.getSendStatus() == 1 || chatBean.getIsComing() == 0;//当发送成功和收远人发的消息都显示转发界面
            chatMsgDialog.setVisibleForward(showForwardView);
            //判断收到的图片和视频是否需要显示保存功能
            final String saveUrl = getSavePath(chatBean);
            chatMsgDialog.setVisibleSave(saveUrl != null);
            if (chatBean.getType().equals("msg_type_text")&& chatBean.getContent()!=null && !chatBean.getContent().contains("[/g")) {
                chatMsgDialog.showTranslateView(chatBean);
            }
            if (chatBean.getIsComing() == 1){
                chatMsgDialog.showRecallView();
            }
            chatMsgDialog.showDelDialog(new ChatMsgDialog.ChatDialogCallback() {

                @Override
                public void onClickBack(int id) {
                    switch (id) {
                        case com.synoria.booking.R.id.translate_view:
                            // bak5 "translate" means the translation is open, so the tap closes it
                            // and clears the flag. Otherwise the tap opens it: the saved
                            // translation in bak4 is shown, or, if none, a state text while
                            // MultiChatTranslateAsyncTask translates the content into the given
                            // row view. The translation key is fetched first when the app has
                            // none.
                            if (chatBean.getBak5() != null&&chatBean.getBak5().equals("translate")) {
                                chatBean.setBak5("");
                                view.findViewById(com.synoria.booking.R.id.translate_view).setVisibility(View.GONE);
                                MultiChatOperDb.getInstance().updateMUltiChatMsg2(chatBean);
                            }else {
                                view.findViewById(com.synoria.booking.R.id.translate_view).setVisibility(View.VISIBLE);
                                TextView state_translate = (TextView) view.findViewById(com.synoria.booking.R.id.state_translate);
                                if (TextUtils.isEmpty(chatBean.getBak4())){
                                    state_translate.setVisibility(View.VISIBLE);
                                    if (SynoriaApplication.isRegistTranslate){//已获取翻译key
                                        MultiChatTranslateAsyncTask translateAsyncTask = new MultiChatTranslateAsyncTask(context, view,chatBean);
                                        translateAsyncTask.execute(new String[] { chatBean.getContent()});
                                    }else {//未获取翻译key
                                        Tools.getTranslationkey(context, new SynoriaApplication.TranslationkeyCallback() {

                                            @Override
                                            public void getSuccess() {
                                                SynoriaApplication.isRegistTranslate = true;
                                                MultiChatTranslateAsyncTask translateAsyncTask = new MultiChatTranslateAsyncTask(context, view,chatBean);
                                                translateAsyncTask.execute(new String[] {chatBean.getContent()});
                                            }

                                            @Override
                                            public void getFailure() {
                                                // A failed key fetch leaves the state text showing
                                                // and starts no translation.
                                                SynoriaApplication.isRegistTranslate = false;
                                            }
                                        });
                                    }
                                }else {
                                    TextView txt_translate = (TextView) view.findViewById(com.synoria.booking.R.id.txt_msg_translate);
                                    txt_translate.setVisibility(View.VISIBLE);
                                    state_translate.setVisibility(View.GONE);
                                    txt_translate.setText(chatBean.getBak4());
                                }
                            }
                            chatMsgDialog.dismiss();
                            break;
                        case com.synoria.booking.R.id.recall_view:
                            // The progress dialog gets DialogOnKeyListener so the back key can
                            // close it while the recall request continues.
                            DialogShowLogic.showDialog(context, context.getString(R.string.sChatRecalling), false);
                            DialogShowLogic.dialog.setOnKeyListener(new DialogOnKeyListener());
                            MultiChatLogic.getInstance().sendRecallMsg(chatBean, new MultiChatLogic.RecallCallBack() {
                                @Override
                                public void recallSuccess() {
                                    // On success, the holder's notice is drawn through the
                                    // Handler, and the type becomes msg_type_recall and is saved,
                                    // so later binds draw the recall notice. The list slot is the
                                    // position captured when the menu opened.
                                    Message msg = handler.obtainMessage(RECALL,chatPosition,0,chatBean);
                                    handler.sendMessage(msg);
                                    chatBean.setType("msg_type_recall");
                                    MultiChatOperDb.getInstance().updateMUltiChatMsg(chatBean);
                                    list.set(position, chatBean);
                                    DialogShowLogic.dimissDialog();
                                }
                                @Override
                                public void recallFailed() {
                                    // Failure closes the progress dialog and shows a toast; the
                                    // message stays as it was.
                                    DialogShowLogic.dimissDialog();
                                    Tools.showToast(R.string.sChatRecallFail);
                                }
                            });
                            chatMsgDialog.dismiss();
                            break;
                        case com.synoria.booking.R.id.del_view:
                            // Deletes one message by its database id and removes the same object
                            // from the list before redrawing.
                            MultiChatOperDb.getInstance().deleteMultiMsgById(chatBean.getId());
                            list.remove(chatBean);
                            notifyDataSetChanged();
                            chatMsgDialog.dismiss();
                            break;
                        case com.synoria.booking.R.id.delete_all_view:
                            AlertDialog dialog = new AlertDialog.Builder(context).setMessage(context.getString(R.string.sConfirmToDelete))
                                    .setPositiveButton(context.getString(R.string.sYes), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,int which) {
                                            // Delete all: the room's messages are removed from the
                                            // database on a background thread while the list is
                                            // cleared and redrawn at once.
                                            new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    MultiChatOperDb.getInstance().deleteMultiMsgs(chatBean.getRoomJid(),chatBean.getToUserId());
                                                }
                                            }).start();
                                            list.clear();
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.sNo), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dialog.show();
                            chatMsgDialog.dismiss();
                            break;
                        case com.synoria.booking.R.id.forward_view:
                            // Forwarding opens CreateGroupActivity in forward mode, with the whole
                            // bean passed as the forwardText extra.
                            if (chatBean.getSendStatus() == 1 || chatBean.getIsComing() == 0) {
                                Intent intent = new Intent(context, CreateGroupActivity.class);
                                intent.putExtra("bForward", true);
                                intent.putExtra("forwardText", chatBean);
                                context.startActivity(intent);
                            }
                            chatMsgDialog.dismiss();
                            break;
                        case com.synoria.booking.R.id.save_view:
                            // The target in the DCIM folder is named by the current time in ms
                            // with an extension by type: .jpg, .mp4 or .amr. Any other type leaves
                            // targetFile null.
                            File targetFile = null;
                            switch (chatBean.getType()) {
                                case "msg_type_img":
                                    targetFile = new File(FileUtils.getDCIMPath(),System.currentTimeMillis()+".jpg");
                                    break;
                                case "msg_type_video":
                                    targetFile = new File(FileUtils.getDCIMPath(),System.currentTimeMillis()+".mp4");
                                    break;
                                case "msg_type_voice":
                                    targetFile = new File(FileUtils.getDCIMPath(),System.currentTimeMillis()+".amr");
                                    break;
                                default:
                                    break;
                            }
                            // Copies from the path found by getSavePath; a toast follows only when
                            // FileUtils.saveImageOrVideo reports success.
                            if (FileUtils.saveImageOrVideo(new File(saveUrl), targetFile)){
                                Tools.showToast(String.format(SynoriaApplication.getInstance().getApplicationContext().getString(R.string.sSavedSusscess),"/storage/emulated/0/DCIM/boobuz"));
                            }
                            chatMsgDialog.dismiss();
                            break;
                        case com.synoria.booking.R.id.copy_view:
                            // Copies the raw content, vibrates for 100 ms and confirms with a
                            // toast.
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(chatBean.getContent());
                            Vibrator vibr = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vibr.vibrate(100);

                            Tools.showToast(R.string.sCopySuccess);
                            chatMsgDialog.dismiss();
                            break;
                        case R.id.cancel_view:
                            chatMsgDialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Dismisses the dialog on the back key and returns false, so the key event is not consumed
         * and still reaches the dialog's own handling.
         */
        public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(KeyEvent.KEYCODE_BACK==keyCode) //按返回键时执行
                    dialog.dismiss();
                return false;
            }

        }

    }

    /**
     * Called with the tapped received real-time location start message when no location sharing is
     * running.
     */
    public interface RealTimeLocationCallback{
        void realtime(MultiChatMsgBean chatBean);
    }

    /** The index of the message with bean's id in the list, or -1 when it is not there. */
    private int indexOfMsg(MultiChatMsgBean bean) {
        // Linear scan comparing ids with ==. The first match is returned, so with duplicate ids
        // the earliest entry wins.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == bean.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies a new state of a message from outside the adapter. The bean replaces the list entry
     * with the same id. If its row is on screen, a sent image, text or share-app message updates
     * its indicators from sendStatus: 1 hides both, 2 shows the state icon. Other types and
     * received messages only change the list.
     */
    public void updateMsg(MultiChatMsgBean chatBean){
        int pos = indexOfMsg(chatBean);
        if (pos < 0) {
            return;
        }
        list.set(pos, chatBean);
        // The child index is the list position minus the first visible position; for example,
        // position 12 with 10 first visible gives child 2.
        View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
        //该条目不在屏幕上时没有对应的view
        if (view == null) {
            return;
        }
        ImageView msgState=(ImageView)view.findViewById(com.synoria.booking.R.id.msg_state);
        ProgressBar progressBar = (ProgressBar)view.findViewById(com.synoria.booking.R.id.progress_bar);
        switch (chatBean.getType()) {
            case "msg_type_img":
            case "msg_type_text":
            case "msg_type_share_app":
                if (chatBean.getIsComing() == 0){

                }else {
                    if (chatBean.getSendStatus()==1){//发送成功
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.GONE);
                    }else if (chatBean.getSendStatus()==2){//发送失败
                        progressBar.setVisibility(View.GONE);
                        msgState.setVisibility(View.VISIBLE);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Reapplies the window settings of the last share dialog opened from any row. Before any was
     * opened, the field is null and nothing happens.
     */
    public void initShareAppDialog(){
        if(dialog != null){
            dialog.setWindow();
        }
    }
}
