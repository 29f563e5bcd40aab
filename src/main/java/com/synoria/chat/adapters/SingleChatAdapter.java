/*
 * Binds a conversation's ChatMsgBean list to a ListView, picking the received or sent row layout
 * from each bean's isComing value and letting a ViewHolder fill text, image, voice, video, file,
 * call, location, share and recall content. The holder also handles taps, long-press menus and
 * state-icon taps that retry, cancel or resend. Video and file uploads run through S3 transfer
 * observers and file or voice downloads through xUtils HttpUtils. Their callbacks record mode and
 * progress on the bean, persist it with ChatOperDb, and post to a main-thread Handler that finds
 * the visible row by the position stored in its lv_chatlist tag.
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
import com.synoria.chat.activitys.ShowChatTextActivity;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.activitys.TabChatActivity;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.utils.ChatUtils;
import com.synoria.chat.utils.ChatVoicePlayClickListener;
import com.synoria.chat.utils.SingleChatTranslateAsyncTask;
import com.synoria.chat.views.BubbleImageView;
import com.synoria.chat.views.ChatMsgDialog;
import com.synoria.chat.views.MyGifView;
import com.synoria.chat.views.RoundProgressBar;
import com.synoria.chat.views.expression.NewExpressionUtil;
import com.synoria.db.ChatOperDb;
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

/**
 * The adapter keeps the list object the caller passed in rather than a copy. insertMsg, setData,
 * the holders' transfer callbacks and the delete actions all read and write that same object, so
 * the caller sees those changes.
 */
public class SingleChatAdapter extends BaseAdapter {
	
	/**
	 * ListView needs getItemViewType to stay within 0 to TYPE_COUNT minus 1, so a bean's isComing
	 * must be 0 (received row) or 1 (sent row).
	 */
	private final int TYPE_COUNT = 2;
	private List<ChatMsgBean> list;
	private Context context;
	/**
	 * When true, tapping a text message speaks it through SynoriaApplication.m_topWnd instead of
	 * opening ShowChatTextActivity.
	 */
	private boolean isFromNavi;


	/**
	 * Loads message images, video frames and share pictures with R.drawable.bg as the loading and
	 * failure image. Its disk cache under Tools.getPhotoPath is also probed with
	 * getBitmapFileFromDiskCache to decide whether a full image is already local.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Uses the same cache folder as bitmapUtils, but with login_nophoto instead of bg as the
	 * loading and failure image.
	 */
	private BitmapUtils circleBitmapUtils;
    /**
     * Taken from the host activity only when it is a SingleChatActivity or TabChatActivity. With
     * any other host it stays null, so the resume and cancel paths that call it need one of those
     * hosts.
     */
    private TransferUtility transferUtility;
	/**
	 * Holds the voice listener most recently built by any holder's listener(). Each row's
	 * voiceView keeps its own instance; this field only remembers the last one created.
	 */
	private ChatVoicePlayClickListener chatVoicePlayClickListener;
	
	/**
	 * Rebuilt from the whole list by setOnLinePhoto each time an image or video is opened. It is
	 * then handed to ImgPreviewActivity together with the index of the tapped entry.
	 */
	private List<PhotoInfo> onLinePhoto;

    /**
     * The last ShareAppDialog opened from a share-app row, kept so initShareAppDialog can call
     * setWindow on it.
     */
    private ShareAppDialog dialog;
    private RealTimeLocationCallback realTimeLocationCallback;

    /**
     * Implemented by the host to start a real-time location share. It is called when a received
     * start card is tapped while SynoriaApplication.realTimeLocId is 0.
     */
    public interface RealTimeLocationCallback{
        void realtime();
    }

    /**
     * Must be set before a received real-time location start card can be tapped, because onClick
     * calls the callback without a null check.
     */
    public void setRealTimeLocationCallback(RealTimeLocationCallback realTimeLocationCallback){
        this.realTimeLocationCallback=realTimeLocationCallback;
    }

    private void setOnLinePhoto(List<ChatMsgBean> list){
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				ChatMsgBean bean = list.get(i);
				// For images, a stored native path wins. Without one, imgUrl, originimgUrl and
				// originimgSize come from the JSON content. A parse failure still adds an empty
				// PhotoInfo, so the entry count still matches the number of image and video
				// messages.
				if(bean.getType().equals("msg_type_img")) {
					PhotoInfo photoInfo = new PhotoInfo();
					String mediaPath = bean.getMediaNativePath();
					if (!TextUtils.isEmpty(mediaPath)) {
						if(mediaPath.contains("http://")){
							photoInfo.setbLocal(false);
						}
						else{
							photoInfo.setbLocal(true);
						}
						photoInfo.setUrl(bean.getMediaNativePath());
					} else {
						try {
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
				// Videos use local data only when both the native video path and the native
				// thumbnail path are non-empty. If either is empty, the thumbnail and video URLs
				// come from firstFrameThumbUrl and videoUrl in the JSON content.
				if(bean.getType().equals("msg_type_video")){
					PhotoInfo photoInfo = new PhotoInfo();
					String mediaPath = bean.getMediaNativePath();
					String mediaThumbPath = bean.getMediaThumbNativePath();
					if (!TextUtils.isEmpty(mediaPath) && !TextUtils.isEmpty(mediaThumbPath)) {
						if(mediaPath.contains("http://")){
							photoInfo.setbLocal(false);
						}
						else{
							photoInfo.setbLocal(true);
						}
						photoInfo.setUrl(mediaThumbPath);
						photoInfo.setVideoUrl(mediaPath);
					} else {
						try {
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
	/**
	 * Reads the TransferUtility from the host activity and builds two BitmapUtils that share one
	 * cache folder. The list may be null until setData; getCount then reports 0.
	 */
	public SingleChatAdapter(Context context, List<ChatMsgBean> list, boolean isFromNavi){
		this.context = context;
		this.list = list;
		this.isFromNavi = isFromNavi;

        if(context instanceof SingleChatActivity){
            transferUtility = ((SingleChatActivity)context).getTransferUtility();
        }
        if(context instanceof  TabChatActivity){
            transferUtility = ((TabChatActivity)context).getTransferUtility();
        }

		bitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg);

		circleBitmapUtils = new BitmapUtils(context, Tools.getPhotoPath(context));
		circleBitmapUtils.configDefaultLoadingImage(R.drawable.login_nophoto);
		circleBitmapUtils.configDefaultLoadFailedImage(R.drawable.login_nophoto);
		
		onLinePhoto=new ArrayList<PhotoInfo>();
	}
	
	/**
	 * Swaps in a new list reference and redraws, leaving the old list untouched. mlist must not be
	 * null, because its size is logged first.
	 */
	public void setData(List<ChatMsgBean> mlist) {
		list=mlist;
		 Debuglog.i("updatemsg:",list.size()+"setdata"); 
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/**
	 * Returns the bean's isComing flag unchanged as the view type: 0 leads getView to the received
	 * layout and 1 to the sent layout.
	 */
	@Override
	public int getItemViewType(int pos) {
		ChatMsgBean chatBean = (ChatMsgBean) getItem(pos);
		return chatBean.getIsComing();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when messages are inserted or removed before
		// a row.
		return position;
	}
	
	private ListView listView;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		listView = (ListView) parent;
		int msgType = getItemViewType(position);
		switch (msgType) {
		case 0:
			convertView = createAcceptItemView(convertView, position);
			break;
		case 1:
			convertView = createSendItemView(convertView, position);
			break;

		default:
			break;
		}
		return convertView;
	}

	/**
	 * Binds a received-message row. A recycled view's holder may have shown any message type, so
	 * every optional section is hidden again and fillView then shows only the one this message
	 * needs. A fresh view is inflated from ease_row_received_message, each child is looked up once
	 * into a new holder, and the holder is stored as the view tag.
	 */
	private View createAcceptItemView(View convertView, int position){
		ViewHolder acceptHolderView;
    	if (convertView != null && convertView.getTag() != null) {
    		acceptHolderView = (ViewHolder) convertView.getTag();
			
    		acceptHolderView.text_view.setVisibility(View.GONE);
    		acceptHolderView.translate_view.setVisibility(View.GONE);
			acceptHolderView.imgView.setVisibility(View.GONE);
    		acceptHolderView.noFunctionView.setVisibility(View.GONE);
			acceptHolderView.rl_chat_video.setVisibility(View.GONE);
    		acceptHolderView.rl_chat_voice.setVisibility(View.GONE);
    		acceptHolderView.myGifView.setVisibility(View.GONE);
			acceptHolderView.msgState.setVisibility(View.INVISIBLE);
			acceptHolderView.progressBar.setVisibility(View.INVISIBLE);
			acceptHolderView.share_msg.setVisibility(View.GONE);
			// rl_chat is made visible again because recall and location-end messages hide the
			// whole bubble and show special_text in its place.
			acceptHolderView.rl_chat.setVisibility(View.VISIBLE);
            acceptHolderView.special_text.setVisibility(View.GONE);
            acceptHolderView.real_time_loc_start.setVisibility(View.GONE);
            acceptHolderView.callView.setVisibility(View.GONE);
            acceptHolderView.file.setVisibility(View.GONE);
            acceptHolderView.share_app_view.setVisibility(View.GONE);
    	} else {
    		acceptHolderView = new ViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_received_message, null);
    		
    		acceptHolderView.rl_chat = (RelativeLayout) convertView.findViewById(R.id.rl_chat);
    		acceptHolderView.time = (TextView) convertView.findViewById(R.id.time);
            acceptHolderView.callView=convertView.findViewById(R.id.call_view);
            acceptHolderView.callTv= (TextView) convertView.findViewById(R.id.call_txt);
            acceptHolderView.callImg=(ImageView)convertView.findViewById(R.id.call_img);
            acceptHolderView.special_text = (TextView)convertView.findViewById(R.id.special_msg_tv);
    		acceptHolderView.text_view = (LinearLayout) convertView.findViewById(R.id.text_view);
    		acceptHolderView.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
    		acceptHolderView.translate_view = (LinearLayout) convertView.findViewById(R.id.translate_view);
    		acceptHolderView.state_translate = (TextView)convertView.findViewById(R.id.state_translate);
    		acceptHolderView.txt_msg_translate = (TextView)convertView.findViewById(R.id.txt_msg_translate);
    		acceptHolderView.noFunctionView = convertView.findViewById(R.id.no_function_view);
    		acceptHolderView.noFunctionTripTv = (TextView) convertView.findViewById(R.id.no_function_trip_tv);
    		
    		acceptHolderView.circle_head = (CircleImageView) convertView.findViewById(R.id.circle_head); 
    		acceptHolderView.imgView = (BubbleImageView) convertView.findViewById(R.id.imgView);
    		
    		acceptHolderView.rl_chat_voice = (RelativeLayout) convertView.findViewById(R.id.rl_chat_voice);
    		acceptHolderView.voiceView = (RelativeLayout) convertView.findViewById(R.id.voiceView);
    		acceptHolderView.img_voice = (ImageView) convertView.findViewById(R.id.img_voice);
    		acceptHolderView.soundView = (TextView) convertView.findViewById(R.id.soundView); 
    		acceptHolderView.img_unread = (ImageView) convertView.findViewById(R.id.img_unread);
    		
    		acceptHolderView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);

			acceptHolderView.rl_chat_video = (RelativeLayout) convertView.findViewById(R.id.rl_chat_video);
			acceptHolderView.rl_first_frame = (RelativeLayout) convertView.findViewById(R.id.rl_first_frame);
			acceptHolderView.img_first_frame = (BubbleImageView) convertView.findViewById(R.id.img_first_frame);
			acceptHolderView.img_play_video = (ImageView) convertView.findViewById(R.id.img_play_video);
			acceptHolderView.img_fail_video = (ImageView) convertView.findViewById(R.id.img_fail_video);
    		acceptHolderView.myGifView = (MyGifView) convertView.findViewById(R.id.my_gif_view);
    		acceptHolderView.roundProgressBarFL = (FrameLayout) convertView.findViewById(R.id.roundProgressBarFL);
			acceptHolderView.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
    		acceptHolderView.cancel_video = (ImageView) convertView.findViewById(R.id.cancel_video);
    		acceptHolderView.videoSize = (TextView) convertView.findViewById(R.id.videoSize);
    		acceptHolderView.videoDuration = (TextView) convertView.findViewById(R.id.videoDuration);
			
			acceptHolderView.progressBar = convertView.findViewById(R.id.progress_bar);
			acceptHolderView.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
			acceptHolderView.share_msg = convertView.findViewById(R.id.share_msg);
			acceptHolderView.share_normal_img = (ImageView) convertView.findViewById(R.id.share_normal_img);
			acceptHolderView.share_circle_img = (CircleImageView) convertView.findViewById(R.id.share_circle_img);
			acceptHolderView.share_title = (TextView) convertView.findViewById(R.id.share_title);
			acceptHolderView.share_content = (TextView) convertView.findViewById(R.id.share_content);
            acceptHolderView.real_time_loc_start=(LinearLayout)convertView.findViewById(R.id.real_time_loc_start);
            acceptHolderView.tv_fileName = (TextView) convertView.findViewById(R.id.fileName);
            acceptHolderView.tv_fileSize = (TextView) convertView.findViewById(R.id.fileSize);
            acceptHolderView.file = (LinearLayout) convertView.findViewById(R.id.file);
            acceptHolderView.file_progress_bar = (ProgressBar) convertView.findViewById(R.id.file_progress_bar);
            acceptHolderView.share_app_view = (RelativeLayout)convertView.findViewById(R.id.share_app_view);
    		
    		convertView.setTag(acceptHolderView);
    	}

		// The position stored under lv_chatlist is what the holder Handler compares with msg.arg1
		// to find which visible row a transfer event belongs to. It must be refreshed on every
		// bind, because the view is recycled across positions.
		convertView.setTag(R.id.lv_chatlist, position); 
    	acceptHolderView.fillView(convertView, list.get(position), position);
		return convertView;
	}

	/**
	 * Binds a sent-message row the same way, from ease_row_sent_message. This layout is not
	 * searched for noFunctionView, noFunctionTripTv or img_unread. fillView touches those only for
	 * received messages, so they can stay null in sent holders.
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
			sendHolderView.share_msg.setVisibility(View.GONE);
			sendHolderView.rl_chat.setVisibility(View.VISIBLE);
            sendHolderView.special_text.setVisibility(View.GONE);
            sendHolderView.real_time_loc_start.setVisibility(View.GONE);
            sendHolderView.callView.setVisibility(View.GONE);
            sendHolderView.file.setVisibility(View.GONE);
            sendHolderView.share_app_view.setVisibility(View.GONE);
    	} else {
    		sendHolderView = new ViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_sent_message, null);
    		
    		sendHolderView.rl_chat = (RelativeLayout) convertView.findViewById(R.id.rl_chat);
    		sendHolderView.time = (TextView) convertView.findViewById(R.id.time);
            sendHolderView.callView=convertView.findViewById(R.id.call_view);
            sendHolderView.callTv= (TextView) convertView.findViewById(R.id.call_txt);
            sendHolderView.callImg=(ImageView)convertView.findViewById(R.id.call_img);
            sendHolderView.special_text = (TextView)convertView.findViewById(R.id.special_msg_tv);
    		sendHolderView.text_view = (LinearLayout) convertView.findViewById(R.id.text_view);
    		sendHolderView.txt_msg = (TextView) convertView.findViewById(R.id.txt_msg);
    		sendHolderView.translate_view = (LinearLayout) convertView.findViewById(R.id.translate_view);
    		sendHolderView.translate_view = (LinearLayout) convertView.findViewById(R.id.translate_view);
    		sendHolderView.state_translate = (TextView)convertView.findViewById(R.id.state_translate);
    		sendHolderView.txt_msg_translate = (TextView)convertView.findViewById(R.id.txt_msg_translate);
    		
    		sendHolderView.circle_head = (CircleImageView) convertView.findViewById(R.id.circle_head); 

    		sendHolderView.imgView = (BubbleImageView) convertView.findViewById(R.id.imgView);
    		sendHolderView.voiceView = (RelativeLayout) convertView.findViewById(R.id.voiceView);
    		sendHolderView.img_voice = (ImageView) convertView.findViewById(R.id.img_voice);
    		sendHolderView.soundView = (TextView) convertView.findViewById(R.id.soundView); 
    		
    		sendHolderView.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			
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
			sendHolderView.videoSize = (TextView) convertView.findViewById(R.id.videoSize);
			sendHolderView.videoDuration = (TextView) convertView.findViewById(R.id.videoDuration);

			sendHolderView.share_msg = convertView.findViewById(R.id.share_msg);
			sendHolderView.share_normal_img = (ImageView) convertView.findViewById(R.id.share_normal_img);
			sendHolderView.share_circle_img = (CircleImageView) convertView.findViewById(R.id.share_circle_img);
			sendHolderView.share_title = (TextView) convertView.findViewById(R.id.share_title);
			sendHolderView.share_content = (TextView) convertView.findViewById(R.id.share_content);
            sendHolderView.real_time_loc_start=(LinearLayout)convertView.findViewById(R.id.real_time_loc_start);
            sendHolderView.tv_fileName = (TextView) convertView.findViewById(R.id.fileName);
            sendHolderView.tv_fileSize = (TextView) convertView.findViewById(R.id.fileSize);
            sendHolderView.file = (LinearLayout) convertView.findViewById(R.id.file);
            sendHolderView.file_progress_bar = (ProgressBar) convertView.findViewById(R.id.file_progress_bar);
            sendHolderView.share_app_view = (RelativeLayout)convertView.findViewById(R.id.share_app_view);
    		convertView.setTag(sendHolderView);    
    	}
		convertView.setTag(R.id.lv_chatlist, position); 
    	sendHolderView.fillView(convertView, list.get(position), position);
		
		return convertView;
	}
	
	/**
	 * Appends to the shared list and redraws, so the list must already exist.
	 */
	public void insertMsg(ChatMsgBean bean){
		list.add(bean);
		notifyDataSetChanged();
	}
	
	/** The index of the message with bean's id in the list, or -1 when it is not there. */
	private int indexOfMsg(ChatMsgBean bean) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == bean.getId()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the stored bean that has the same id and updates only the send-state widgets of its
	 * row, without notifyDataSetChanged. The row must be on screen and getView must have run to
	 * set listView. For sent text, image and share-app messages, status 1 hides both the spinner
	 * and the state icon, and status 2 shows the state icon. Status 0, received messages and
	 * videos change nothing here; videos are updated by their transfer callbacks.
	 */
	public void updateMsg(ChatMsgBean bean){
		int pos = indexOfMsg(bean);
		if (pos < 0) {
			return;
		}
		Debuglog.i("updatemsg:",list.size()+"list==pos="+pos); 
        list.set(pos, bean);
        // The child index is the list index minus the first visible position: for a message at
        // index 12 with first visible position 9, the row is child 3.
        View view=listView.getChildAt(pos - listView.getFirstVisiblePosition());
        Debuglog.i("updatemsg:",listView.getChildCount()+"listview==pos="+pos); 
        ImageView msg_state=(ImageView) view.findViewById(R.id.msg_state);
        ProgressBar progress_bar=(ProgressBar)view.findViewById(R.id.progress_bar);
		String msgType = bean.getType();
		switch (msgType) {
		case "msg_type_text":
			if (bean.getIsComing() != 0) {
				if(bean.getSendStatus()==1){

					progress_bar.setVisibility(View.GONE);
					msg_state.setVisibility(View.GONE);
				}else if(bean.getSendStatus()==2){
					progress_bar.setVisibility(View.GONE);
					msg_state.setVisibility(View.VISIBLE);
					
				}	
			}
			
			break;
		case "msg_type_img":
			
			if (bean.getIsComing() != 0) {
				if(bean.getSendStatus()==1){
					
					progress_bar.setVisibility(View.GONE);
					msg_state.setVisibility(View.GONE);
				}else if(bean.getSendStatus()==2){
					progress_bar.setVisibility(View.GONE);
					msg_state.setVisibility(View.VISIBLE);
				}	
			}
			break;

        	case "msg_type_share_app":
			if (bean.getIsComing() != 0) {
				if(bean.getSendStatus()==1){
					progress_bar.setVisibility(View.GONE);
					msg_state.setVisibility(View.GONE);
				}else if(bean.getSendStatus()==2){
					progress_bar.setVisibility(View.GONE);
					msg_state.setVisibility(View.VISIBLE);
				}
			}
            break;
			
		case "msg_type_video":

			break;
	
		default:
			break;
		}

	}

    /**
     * Calls setWindow on the share dialog last opened from a share-app row; does nothing before
     * one has been opened.
     */
    public void initShareAppDialog(){
        if (dialog!=null){
            dialog.setWindow();
        }
    }
	
	/**
	 * Holds one row's child views plus the message it currently shows (chatBean, chatPosition,
	 * chatView), and listens for clicks and long clicks on them. Its Handler is created when
	 * getView builds the holder on the main thread, so transfer callbacks that post to it touch
	 * views on that thread.
	 */
	public class ViewHolder  implements View.OnLongClickListener, View.OnClickListener{
		
		RelativeLayout rl_chat;
		TextView time;
		TextView special_text;
        View callView;
        TextView callTv;
        ImageView callImg;
        
        LinearLayout text_view;
		TextView txt_msg;
		LinearLayout translate_view;
		TextView state_translate;

		TextView txt_msg_translate;
		View noFunctionView;

		TextView noFunctionTripTv;
		
		CircleImageView circle_head;
		BubbleImageView imgView;

		/**
		 * Re-registers every listener on each fillView, so the handlers always see the current
		 * chatBean and chatPosition. A new ChatVoicePlayClickListener is built each time from the
		 * list, listView and this row's position, and it replaces the adapter's shared field.
		 */
		public void listener(){

            share_app_view.setOnClickListener(this);
            share_app_view.setOnLongClickListener(this);
			msgState.setOnClickListener(this);
            file.setOnClickListener(this);
			share_msg.setOnClickListener(this);
			share_msg.setOnLongClickListener(this);
			text_view.setOnLongClickListener(this);
			imgView.setOnLongClickListener(this);
			myGifView.setOnLongClickListener(this);
			voiceView.setOnLongClickListener(this);
            real_time_loc_start.setOnLongClickListener(this);
            img_first_frame.setOnLongClickListener(this);
			circle_head.setOnClickListener(this);
			text_view.setOnClickListener(this);
			imgView.setOnClickListener(this);
			img_first_frame.setOnClickListener(this);
			img_play_video.setOnClickListener(this);
            img_fail_video.setOnClickListener(this);
            cancel_video.setOnClickListener(this);
            callView.setOnClickListener(this);
            callView.setOnLongClickListener(this);
            file.setOnLongClickListener(this);
            real_time_loc_start.setOnClickListener(this);
			chatVoicePlayClickListener = new ChatVoicePlayClickListener(list, listView, chatPosition, (Activity) context);
			voiceView.setOnClickListener(chatVoicePlayClickListener);
			// upReturn is cleared on each ACTION_DOWN and set by onLongClick. Returning it for
			// ACTION_UP consumes the up event that ends a long press, so txt_msg's own touch
			// handling does not also act on it, while ordinary taps pass through.
			txt_msg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean upReturn=false;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						upReturn= ViewHolder.this.upReturn;
					}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ViewHolder.this.upReturn = false;
					}
					return upReturn;
				}
			});
		}
		
		RelativeLayout voiceView;
		ImageView img_voice;
		TextView soundView;
		ImageView img_unread; 
		
		TextView txt_name;

		RelativeLayout rl_chat_voice;
		RelativeLayout rl_chat_video;
		RelativeLayout rl_first_frame;
		BubbleImageView img_first_frame;
		ImageView img_play_video;
		ImageView img_fail_video;

		View share_msg;
		ImageView share_normal_img;
		CircleImageView share_circle_img;
		TextView share_title;
		TextView share_content;

		View progressBar;
		ImageView msgState;
		
		MyGifView myGifView;

        LinearLayout real_time_loc_start;
        TextView tv_fileName;
        TextView tv_fileSize;
        LinearLayout file;
        ProgressBar file_progress_bar;
       
        private FrameLayout roundProgressBarFL;
		private RoundProgressBar roundProgressBar;
		private ImageView cancel_video;
		private TextView videoSize;
		private TextView videoDuration;

		/**
		 * The position this holder was last bound to. The transfer and click code use it to index
		 * the list and to tag Handler messages.
		 */
		private int chatPosition;
		private ChatMsgBean chatBean;
		/**
		 * The row view. The translate menu action searches it for translate_view, state_translate
		 * and txt_msg_translate.
		 */
		private View chatView;

        private RelativeLayout share_app_view;
		
		/**
		 * Binds one message in order: record it in the holder, re-register listeners, fill the
		 * avatar and send state, decide the time header, then show the one content section that
		 * matches the type. Binding also has side effects. A stale pending message is marked
		 * failed in the database, and a sent video or file whose downLoadMode is 0 starts its
		 * upload here.
		 */
		public void fillView(View view, final ChatMsgBean bean, final int position){
			this.chatBean = bean;
			this.chatPosition = position;
			this.chatView = view;
			listener();
			// Received rows load the sender's avatar. Sent rows load the current user's avatar and
			// reflect sendStatus: 0 while pending, 1 after the send callback reports success, and
			// 2 after it reports failure.
			if (bean.getIsComing() == 0) {
				Tools.fillUserInfo(context,bean.getFromUserId(), null, circle_head, null);
			} else {
				if(bean.getSendStatus()==0){
					// A message pending more than 60*60*1000 ms (one hour) away from now, in
					// either direction, is treated as failed and persisted so it is not revived on
					// the next bind. For example, one still at 0 sixty-one minutes after its
					// timestamp becomes 2 and shows the state icon; within the hour the spinner
					// stays.
					if (Math.abs(System.currentTimeMillis() - bean.getTime()) > 60 * 60 * 1000) {
						bean.setSendStatus(2);
						ChatOperDb.getInstance().updateChatMsg(bean);
						msgState.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.VISIBLE);
						msgState.setVisibility(View.INVISIBLE);
					}
				}else if(bean.getSendStatus()==2){
					msgState.setVisibility(View.VISIBLE);
				}else{
					msgState.setVisibility(View.INVISIBLE);
				}
	            Tools.fillUserInfo(context, SettingUtil.getInstance().getUserId(), null, circle_head, null);   
			}
			
			// The first row always gets a time header; later rows get one only when
			// DateUtils.isShowTimeView accepts the gap from the previous message. Times are kept
			// in milliseconds and passed to getChatShowTimeStr in seconds.
			if (position > 0) {
				ChatMsgBean lastMsg = (ChatMsgBean) getItem(position - 1);
				if (lastMsg != null
						&& DateUtils.isShowTimeView(lastMsg.getTime(), bean.getTime())) {
					time.setVisibility(View.VISIBLE);
					time.setText(Tools.getChatShowTimeStr(context, bean.getTime() / 1000));
				} else {
					time.setVisibility(View.GONE);
				}
			} else {
				time.setVisibility(View.VISIBLE);
				time.setText(Tools.getChatShowTimeStr(context, bean.getTime() / 1000));
			}
			
			String msgType = bean.getType();
			switch (msgType) {
			case "msg_type_text":

				text_view.setVisibility(View.VISIBLE);
				// Content that is null or contains the "[/g" marker is set as plain text, without
				// expressions, links or translation. showChatDialog uses the same test to hide the
				// translate option.
				if((bean.getContent() != null && bean.getContent().contains("[/g")) || bean.getContent()==null){
					txt_msg.setText(bean.getContent());
				} else {
					
					// Turns the content into a SpannableString through NewExpressionUtil.
					// NoUnderLineSpan is then spread over the whole text before
					// ChatUtils.interceptHyperLink processes txt_msg.
					SpannableString spannableString = NewExpressionUtil.getText(context, bean.getContent(), 0.5f);
					
					txt_msg.setText(spannableString);
					NoUnderLineSpan mNoUnderlineSpan=new NoUnderLineSpan();
					if (txt_msg.getText() instanceof Spannable) {
						Spannable s = (Spannable) txt_msg.getText();
						s.setSpan(mNoUnderlineSpan, 0, s.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					ChatUtils.interceptHyperLink(context, txt_msg);
					// bak5 equal to translate marks a translation as shown, and its text is kept
					// in bak4. Otherwise the translation box is hidden and its text cleared,
					// because the row may have shown another message's translation.
					if (bean.getBak5() != null && bean.getBak5().equals("translate")) {
						translate_view.setVisibility(View.VISIBLE);
						txt_msg_translate.setVisibility(View.VISIBLE);
						state_translate.setVisibility(View.GONE);
						txt_msg_translate.setText(bean.getBak4());
						
					} else {
						translate_view.setVisibility(View.GONE);
						txt_msg_translate.setText("");
					}

				}
				break;
				
			case "msg_type_img":
	            imgView.setVisibility(View.VISIBLE);
	            // Received images size the bubble only when both width and height exist. If the
	            // full imgUrl is already in the disk cache it is shown at once. Otherwise the
	            // thumbnail loads first, and its completion clears the state widgets and starts
	            // loading the full image into the same view. imgPath remembers imgUrl for the
	            // preview index lookup; a JSON error skips the rest of this branch.
	            if (bean.getIsComing() == 0) {
                	try {
                		JSONObject json = new JSONObject(bean.getContent());
                		String thumbUrl = json.getString("thumbUrl");
                		final String imgUrl = json.getString("imgUrl");
                		if(json.has("width") && json.has("height")){
							int width = json.getInt("width");
							int height = json.getInt("height");
							showImageView(width,height);
                		}
                		final File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
            			if (Tools.isFile(file)) {
            				bitmapUtils.display(imgView, imgUrl);
            				bean.downLoadMode = 0;
            				progressBar.setVisibility(View.INVISIBLE);
            				msgState.setVisibility(View.INVISIBLE);
	                	} else {
	                		bitmapUtils.display(imgView, thumbUrl, new BitmapLoadCallBack<BubbleImageView>() {
								@Override
								public void onLoadCompleted(BubbleImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									bean.downLoadMode = 0;
									progressBar.setVisibility(View.INVISIBLE);
									msgState.setVisibility(View.INVISIBLE);
									container.setImageBitmap(bitmap);
									bitmapUtils.display(imgView, imgUrl);
								}

								@Override
								public void onLoadFailed(BubbleImageView container, String uri, Drawable drawable) {

								}
							});
            			}

                		imgPath = imgUrl;
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                } else{
					String thumbPath = bean.getMediaThumbNativePath();
					try {
						JSONObject json = new JSONObject(bean.getContent());
						int width = json.getInt("width");
						int height = json.getInt("height");
						showImageView(width,height);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(!TextUtils.isEmpty(thumbPath)){

						if(thumbPath.contains("http://")){
							getOnlineImge(bean);
						}
						else{
							bitmapUtils.display(imgView, bean.getMediaNativePath());
							imgPath = bean.getMediaNativePath();
						}

					}else{
						imgPath = bean.getMediaNativePath();
						bitmapUtils.display(imgView, bean.getMediaNativePath());
					}

				}
				break;
				
			case "msg_type_voice":
				// Voice rows size and label the bubble first; received voices then fetch the audio
				// file unless it is already on disk.
				rl_chat_voice.setVisibility(View.VISIBLE);
				showVoiceView();
                if (bean.getIsComing() == 0){
					downLoadVoice();
                }
				break;
				
			case "msg_type_recall":
				// A recall replaces the whole bubble with a one-line notice, naming the sender for
				// received messages.
				special_text.setVisibility(View.VISIBLE);
				rl_chat.setVisibility(View.GONE);
				if (bean.getIsComing() == 0){
					special_text.setText(context.getString(R.string.sChatOtherRecall,bean.getFromUserNickName()));
				} else {
					special_text.setText(R.string.sChatYouRecall);
				}
				break;

            case "msg_type_location":
                // Only the content real_time_location_start shows the tappable start card. Any
                // other location content becomes an end notice in place of the bubble. getContent
                // must not be null here.
                if (bean.getContent().equals("real_time_location_start")){
                    rl_chat.setVisibility(View.VISIBLE);
                    real_time_loc_start.setVisibility(View.VISIBLE);
                }else {
                    special_text.setVisibility(View.VISIBLE);
                    rl_chat.setVisibility(View.GONE);
                    if (bean.getIsComing() == 0){
                        special_text.setText(context.getString(R.string.sChatEndLocationTip, bean.getFromUserNickName()));
                    } else {
                        special_text.setText(context.getString(R.string.sChatEndLocationTip, context.getString(R.string.sYou)));
                    }
                }
                break;
				
			// The JSON field type selects how the share card is filled: poi, boobuz, snap,
			// travelbook or trip. Empty names fall back to a string resource for that kind, and
			// empty addresses to blank text. A received share with any other type is shown as
			// unsupported instead.
			case "msg_type_share_poi":
				share_msg.setVisibility(View.VISIBLE);
				try {
					JSONObject obj = new JSONObject(bean.getContent());
					final String type = obj.getString("type");
					if(type.equals("msg_type_poi")) {
						String poiName = obj.optString("m_strSimpleName", "");
						String address = obj.optString("address", "");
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

						// The icon is chosen by ChatUtils.setPoiIcon from the POI type, the static
						// coordinates and the static name; type 0 is used when the field is
						// missing.
						int m_poiType = obj.optInt("m_poiType", 0);
						long m_nStaticLat = obj.optLong("m_nStaticLat");
						long m_nStaticLng = obj.optLong("m_nStaticLng");
						String m_sStaticName = obj.optString("m_sStaticName");
						
						ChatUtils.setPoiIcon(context, share_normal_img, m_poiType, m_nStaticLat, m_nStaticLng, m_sStaticName);
					}else if(type.equals("msg_type_boobuz")){
						String nickName = obj.optString("nickName", "");
						String address = obj.optString("address", "");
						if (!nickName.isEmpty()) {
							share_title.setText(nickName);
						} else {
							share_title.setText(context.getString(R.string.sBoobuz));
						}
						if (!address.isEmpty()) {
							share_content.setText(address);
						} else {
							share_content.setText("");
						}
						share_normal_img.setVisibility(View.GONE);
						share_circle_img.setVisibility(View.VISIBLE);
						// The avatar URL is displayed when present. When either the nickname or
						// the avatar is empty, Tools.fillUserInfo is also called with userId to
						// fill the title and image.
						String userAvatar = obj.optString("userAvatar", "");
						if (!TextUtils.isEmpty(userAvatar)) {
							bitmapUtils.display(share_circle_img, userAvatar);
						}
						if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(userAvatar)) {
							long userId = obj.optLong("userId");
							Tools.fillUserInfo(context, userId, share_title, share_circle_img, null);
						}
					}else if(type.equals("msg_type_snap")){
						String poiName = obj.optString("m_strSimpleName", "");
						String address = obj.optString("address", "");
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
						String photoString = obj.optString("photoString", "");
						bitmapUtils.display(share_normal_img, photoString);
					}else if(type.equals("msg_type_travelbook")){
						String poiName = obj.optString("travelBookName", "");
						String address = obj.optString("travelBookContent", "");
						if (!poiName.isEmpty()) {
							share_title.setText(poiName);
						} else {
							share_title.setText(context.getString(R.string.sTravelBook));
						}
						if (!address.isEmpty()) {
							share_content.setText(address);
						} else {
							share_content.setText("");
						}
						share_normal_img.setVisibility(View.VISIBLE);
						share_circle_img.setVisibility(View.GONE);
						// The picture URL comes from Tools.getOnlinePicUrl with photoId and a
						// relative path whose last character is replaced by s/, so a/b/ becomes
						// a/bs/. With no relative path, or when loading fails, a drawable read
						// from ThemeChangeLogic's typed array is shown, and the array is recycled
						// after use.
						long picId=obj.optLong("photoId");
						String m_sOnlineRelativePath=obj.optString("m_sOnlineRelativePath","");
						if(!TextUtils.isEmpty(m_sOnlineRelativePath)){
							m_sOnlineRelativePath=m_sOnlineRelativePath.substring(0, m_sOnlineRelativePath.length()-1)+"s/";
							bitmapUtils.display(share_normal_img, Tools.getOnlinePicUrl(m_sOnlineRelativePath, picId+"", false), new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									if(bitmap!=null){
										container.setVisibility(View.GONE);
										share_normal_img.setVisibility(View.VISIBLE);
										share_normal_img.setImageBitmap(bitmap);
									}
								}

								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
									TypedArray typeArray= ThemeChangeLogic.getViewTyped((Activity) context);
									Drawable typeArrayDrawable=typeArray.getDrawable(223);
									container.setImageDrawable(typeArrayDrawable);
									typeArray.recycle();
								}
							});
						}else{
							TypedArray typeArray=ThemeChangeLogic.getViewTyped((Activity) context);
							Drawable typeArrayDrawable=typeArray.getDrawable(223);
							share_normal_img.setImageDrawable(typeArrayDrawable);
							typeArray.recycle();
						}
					}else if(type.equals("msg_type_trip")){
						String poiName = obj.optString("tripName", "");
						String address = obj.optString("tripContent", "");
						if (!poiName.isEmpty()) {
							share_title.setText(poiName);
						} else {
							share_title.setText(context.getString(R.string.sTrip));
						}
						if (!address.isEmpty()) {
							share_content.setText(address);
						} else {
							share_content.setText("");
						}
						share_normal_img.setVisibility(View.VISIBLE);
						share_circle_img.setVisibility(View.GONE);
						// Trip cards load their picture the same way as travel books, falling back
						// to a different entry of the same typed array.
						long picId=obj.optLong("photoId");
						String m_sOnlineRelativePath=obj.optString("m_sOnlineRelativePath","");
						if(!TextUtils.isEmpty(m_sOnlineRelativePath)){
							m_sOnlineRelativePath=m_sOnlineRelativePath.substring(0, m_sOnlineRelativePath.length()-1)+"s/";
							bitmapUtils.display(share_normal_img, Tools.getOnlinePicUrl(m_sOnlineRelativePath, picId+"", false), new BitmapLoadCallBack<ImageView>() {
								@Override
								public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									if(bitmap!=null){
										container.setVisibility(View.GONE);
										share_normal_img.setVisibility(View.VISIBLE);
										share_normal_img.setImageBitmap(bitmap);
									}
								}

								@Override
								public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
									TypedArray typeArray= ThemeChangeLogic.getViewTyped((Activity) context);
									Drawable typeArrayDrawable=typeArray.getDrawable(222);
									container.setImageDrawable(typeArrayDrawable);
									typeArray.recycle();
								}
							});
						}else{
							TypedArray typeArray=ThemeChangeLogic.getViewTyped((Activity) context);
							Drawable typeArrayDrawable=typeArray.getDrawable(222);
							share_normal_img.setImageDrawable(typeArrayDrawable);
							typeArray.recycle();
						}
					}else{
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
				
			case "msg_type_video":
				rl_chat_video.setVisibility(View.VISIBLE);
                // Received videos require videoSize and videoDuration, while width and height are
                // optional. The play button is always shown, and the size and duration labels are
                // formatted by UnitConvert.getVideoSize and by DateUtils.longToStr with mm:ss.
                if (bean.getIsComing() == 0){
                    try {
						JSONObject json = new JSONObject(bean.getContent());
						long size = json.getLong("videoSize");
						long duration = json.getLong("videoDuration");
						if(json.has("width") && json.has("height")){
							int width = json.getInt("width");
							int height = json.getInt("height");
							showVideoView(width,height);
						}
						String firstFrameThumbUrl = json.getString("firstFrameThumbUrl");
						img_play_video.setVisibility(View.VISIBLE);

						bitmapUtils.display(img_first_frame, firstFrameThumbUrl);

						videoSize.setText("");
						videoDuration.setText("");
						videoSize.setText(UnitConvert.getVideoSize(size));
						videoDuration.setText(DateUtils.longToStr(duration,"mm:ss"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }else {


					// Sent videos require all of videoSize, videoDuration, width and height; if
					// any is missing, the labels and sizing are skipped. The frame comes from the
					// stored thumbnail path, which must not be null.
					try {
						JSONObject json = new JSONObject(bean.getContent());
						long size = json.getLong("videoSize");
						long duration = json.getLong("videoDuration");
						int width = json.getInt("width");
						int height = json.getInt("height");
						videoSize.setText("");
						videoDuration.setText("");
						videoSize.setText(UnitConvert.getVideoSize(size));
						videoDuration.setText(DateUtils.longToStr(duration,"mm:ss"));
						showVideoView(width,height);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String path = bean.getMediaThumbNativePath();
					if(path.contains("http://")) {
						bitmapUtils.display(img_first_frame, chatBean.getMediaThumbNativePath());
					}
					else{
						bitmapUtils.display(img_first_frame, bean.getMediaThumbNativePath());
					}

					// downLoadMode drives the overlay for sent videos. 0 means never uploaded, so
					// binding starts the upload. 1 shows the play button, 2 the retry icon, and 3
					// the progress ring with cancel, restoring the max and progress last recorded
					// on the bean so a rebound row shows the current state.
					switch(bean.downLoadMode) {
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
			// Reserved and hidden types bind no content section, leaving only the time header and
			// avatar from the reset.
			case "msg_type_reserved_field":
			case "msg_type_nodisplay":
				break;
            case "msg_type_share_app":
                // Share-app rows just show their card; tapping it opens the share dialog in
                // onClick.
                share_app_view.setVisibility(View.VISIBLE);
                break;
            case "msg_type_file":
                // File rows show the name and formatted size from the JSON content, then reflect
                // downLoadMode. For received files, 0 shows the icon_downloaded image, 1 a
                // finished file, 2 the retry icon, and 3 the running progress with a cancel icon.
                // acceptViewStateClick acts on the same values when the icon is tapped.
                file.setVisibility(View.VISIBLE);
                if (bean.getIsComing()==0){
                    try {
                        JSONObject obj=new JSONObject(bean.getContent());
                        String fileName=obj.getString("fileName");
                        long fileSize=obj.getLong("fileSize");
                        tv_fileName.setText(fileName);
                        tv_fileSize.setText(UnitConvert.getVideoSize(fileSize));
						switch(bean.downLoadMode){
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
                }else {
                    try {
						JSONObject obj=new JSONObject(bean.getContent());
                        String fileName = obj.getString("fileName");
                        long fileSize = obj.getLong("fileSize");
                        tv_fileName.setText(fileName);
                        tv_fileSize.setText(UnitConvert.getVideoSize(fileSize));

						// For sent files, mode 0 starts the upload during binding, as for videos.
						// Modes 1 to 3 match the received case, except that the failed state
						// leaves the bar INVISIBLE rather than GONE.
						switch(bean.downLoadMode) {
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
            case "msg_type_video_call":
                // Content that is not a valid JSON object falls back to an empty one, so it reads
                // as a cancelled call. A non-empty callDuration is shown through
                // sChatDurationWithColon. Without one, a connState of failed shows a connection
                // failure, and anything else shows a cancel text that differs for received and
                // sent calls.
                callView.setVisibility(View.VISIBLE);
                if (bean.getIsComing() == 0) {
                    callImg.setImageResource(R.drawable.icon_chat_receive_video);
                } else {
                    callImg.setImageResource(R.drawable.icon_chat_send_video);
                }
                String content=bean.getContent();
                JSONObject jsonObj=new JSONObject();
                try {
                    jsonObj=new JSONObject(content);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                String callDuration=jsonObj.optString("callDuration","");
                if(TextUtils.isEmpty(callDuration)){
                    String connState = jsonObj.optString("connState", "");
                    if("failed".equals(connState)){
                        callTv.setText(R.string.sChatConnectFail);
                    }else{
                        if(bean.getIsComing() == 0){
                            callTv.setText(R.string.sChatCancelledByCaller);
                        }else{
                            callTv.setText(R.string.sCanceled);
                        }
                    }
                }else{
                    callTv.setText(Tools.formateString(R.string.sChatDurationWithColon,new String[]{callDuration}));
                }
                break;
            case "msg_type_voice_call":
                // Voice calls follow the same rules as video calls, with their own icons.
                callView.setVisibility(View.VISIBLE);
                if (bean.getIsComing() == 0) {
                    callImg.setImageResource(R.drawable.icon_chat_send_receive_voice_call);
                } else {
                    callImg.setImageResource(R.drawable.icon_chat_send_voice);
                }
                String voiceContent=bean.getContent();
                JSONObject voiceJsonObject=new JSONObject();
                try {
                    voiceJsonObject=new JSONObject(voiceContent);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                String voiceCallDuration=voiceJsonObject.optString("callDuration","");
                if(TextUtils.isEmpty(voiceCallDuration)){
                    String connState = voiceJsonObject.optString("connState", "");
                    if("failed".equals(connState)){
                        callTv.setText(R.string.sChatConnectFail);
                    }else{
                        if(bean.getIsComing() == 0){
                            callTv.setText(R.string.sChatCancelledByCaller);
                        }else{
                            callTv.setText(R.string.sCanceled);
                        }
                    }
                }else{
                    callTv.setText(Tools.formateString(R.string.sChatDurationWithColon,new String[]{voiceCallDuration}));
                }
                break;
            // For any unhandled type, received rows show the unsupported notice and sent rows show
            // no content section.
            default:
            	if(bean.getIsComing() == 0){
        			noFunctionView.setVisibility(View.VISIBLE);
        			noFunctionTripTv.setText(R.string.sMsgNotSupport);
            	}
				break;
			}
			if(bean.getType() == "" && bean.getIsComing() == 0){
				txt_name.setVisibility(View.VISIBLE);
				txt_name.setText(bean.getFromUserNickName());
			}else{
				txt_name.setVisibility(View.GONE);
			}
		}

		/**
		 * Fits a bubble into a square box of half the screen height in landscape or half the width
		 * in portrait. The longer image side fills the box and the other side scales by the aspect
		 * ratio. On a 1080 px wide portrait screen the box is 540, so 1200x800 becomes 540x360 and
		 * 800x1200 becomes 360x540. The view is then reset to the bg image so a recycled bubble
		 * shows no old picture while loading.
		 */
		private void showImageView(int width, int height) {
			int landWidth=0;
			int landHeight=0;
			if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				int screenHeight=Tools.getScreenHeight(context);
				landWidth=screenHeight/2;
				landHeight=landWidth;
			}else{
				int screenWidth=Tools.getScreenWidth(context);
				landWidth=screenWidth/2;
				landHeight=landWidth;
			}
			if (width > height){
				landHeight = (int) ((landWidth / (width*1.0)) * height);
			}else if (width == height){
				landHeight = landWidth;
			}else {
				landWidth = (int) ((landHeight / (height*1.0)) * width);
			}
			// imgView's parent must be a FrameLayout, or this cast fails.
			FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) imgView.getLayoutParams();
			para.width = landWidth;
			para.height = landHeight;
			imgView.setLayoutParams(para);

			imgView.setImageResource(R.drawable.bg);
		}

		/**
		 * Same sizing rule as showImageView, applied to rl_first_frame, whose parent must be a
		 * RelativeLayout; img_first_frame is reset to the bg image.
		 */
		private void showVideoView(int width, int height) {
			int landWidth=0;
			int landHeight=0;
			if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				int screenHeight=Tools.getScreenHeight(context);
				landWidth=screenHeight/2;
				landHeight=landWidth;
			}else{
				int screenWidth=Tools.getScreenWidth(context);
				landWidth=screenWidth/2;
				landHeight=landWidth;
			}
			if (width > height){
				landHeight = (int) ((landWidth / (width*1.0)) * height);
			}else if (width == height){
				landHeight = landWidth;
			}else {
				landWidth = (int) ((landHeight / (height*1.0)) * width);
			}
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) rl_first_frame.getLayoutParams();
			para.width = landWidth;
			para.height = landHeight;
			rl_first_frame.setLayoutParams(para);

			img_first_frame.setImageResource(R.drawable.bg);
		}

		/**
		 * Downloads a received file into Tools.getFilePath under the URL's last path segment, so
		 * .../docs/report.pdf is saved as report.pdf. Mode 3 is stored and persisted before the
		 * request so that a rebind shows progress. The callbacks update max, progress and mode on
		 * the bean, persist it, and post FILE_DOWNLOAD messages with the position in arg1. The
		 * returned HttpHandler is kept on the bean so the cancel icon can stop it.
		 */
		private void downloadFile(final ChatMsgBean bean, final int position) {
			msgState.setImageResource(0);
			msgState.setImageResource(R.drawable.icon_location_delete);
			file_progress_bar.setVisibility(View.VISIBLE);
			file_progress_bar.setMax(0);
			file_progress_bar.setProgress(0);
			bean.downLoadMode=3;
			list.set(position,bean);
			ChatOperDb.getInstance().updateChatMsg2(bean);
			String fileUrl="";
			try {
				JSONObject obj=new JSONObject(bean.getContent());
				fileUrl=obj.getString("fileUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils();
			final File file = new File(Tools.getFilePath(context),fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
			final HttpHandler<File> httpHandler=http.download(fileUrl,file.getAbsolutePath(),true,true,new RequestCallBack<File>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					// Byte counts are narrowed to int for the progress bar, so they are exact only
					// up to Integer.MAX_VALUE, about 2.1 GB.
					bean.max = (int) total;
					bean.progress = (int) current;
					ChatOperDb.getInstance().updateChatMsg2(bean);
					msg = handler.obtainMessage(FILE_DOWNLOADING,position,0,bean);
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					bean.downLoadMode = 2;
					ChatOperDb.getInstance().updateChatMsg2(bean);
					// The callback's String parameter is also named msg, so the holder's Message
					// field has to be reached as ViewHolder.this.msg here.
					ViewHolder.this.msg = handler.obtainMessage(FILE_DOWNLOAD_FAILURE, position, 0, bean);
					handler.sendMessage(ViewHolder.this.msg);
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					bean.downLoadMode = 1;
					// On success the downloaded path becomes the bean's native path, which the
					// file tap later opens.
					bean.setMediaNativePath(responseInfo.result.getPath());
					ChatOperDb.getInstance().updateChatMsg2(bean);
					msg = handler.obtainMessage(FILE_DOWNLOAD_SUCCESS,position,0,bean);
					handler.sendMessage(msg);
				}
			});
			bean.setHttpHandler(httpHandler);
			list.set(position,bean);
		}

		/**
		 * Resumes a file upload by the TransferUtility id saved in bak6, so bak6 must hold a
		 * number and transferUtility must exist. Events are handled as in uploadFile.
		 */
		private void resumeUploadFile(final ChatMsgBean bean, final int position) {
			final TransferObserver resume=transferUtility.resume(Integer.parseInt(bean.getBak6()));
			resume.setTransferListener(new TransferListener() {
				@Override
				public void onStateChanged(int i, TransferState transferState) {
					if(transferState.equals(TransferState.COMPLETED)){
						bean.downLoadMode = 1;
						setInList(bean);
						ChatOperDb.getInstance().updateChatMsg2(bean);
						Message msg = handler.obtainMessage(FILE_UPLOAD_SUCCESS, position, 0, bean);
						handler.sendMessage(msg);

						String fileUrl = "";
						// The resumed observer reports only its key, so the region prefix is
						// chosen here from CommonAmazonS3Util.isChinaIp.
						if (CommonAmazonS3Util.isChinaIp(SynoriaApplication.getInstance())) {
							fileUrl = CommonAmazonS3Util.FILE_URL_CN + resume.getKey();
						} else {
							fileUrl = CommonAmazonS3Util.FILE_URL_EU + resume.getKey();
						}
						final String finalFileUrl = fileUrl;

						// The chat message carrying the uploaded file's URL, name and size is sent
						// off the main thread. Its callback records the new content, the server id
						// in bak8 and the sendStatus. Once sendMsgFile returns, the bean is
						// written back to the list and the database.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject obj = new JSONObject(bean.getContent());
									String fileName = obj.getString("fileName");
									long fileSize = obj.getLong("fileSize");
									ChatLogic.getInstance().sendMsgFile(bean, bean.getFromUserId(), finalFileUrl, fileName, fileSize, new ChatLogic.SendMsgCallback() {
										@Override
										public void onSuccess(Object userID, String msgBody, long sendMsgTime, String historyServerMsgId) {
											bean.setContent(msgBody);
											bean.setBak8(historyServerMsgId);
											bean.setSendStatus(1);
											progressBar.setVisibility(View.GONE);
											msgState.setVisibility(View.GONE);
										}

										@Override
										public void onFailed(Object userID) {
											bean.setSendStatus(2);
											progressBar.setVisibility(View.GONE);
											msgState.setVisibility(View.VISIBLE);
										}
									});

									setInList(bean);
									ChatOperDb.getInstance().updateChatMsg2(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					if(transferState.equals(TransferState.FAILED)){
						if (transferState.equals(TransferState.FAILED)) {
							bean.downLoadMode = 2;
							setInList(bean);
							Message msg = handler.obtainMessage(FILE_UPLOAD_FAILURE, position, 0, bean);
							handler.sendMessage(msg);
							ChatOperDb.getInstance().updateChatMsg2(bean);
						}
					}
				}

				// l is the number of bytes transferred and l1 the total, both narrowed to int.
				// Every progress event also writes the bean to the database.
				@Override
				public void onProgressChanged(int i, long l, long l1) {
					bean.progress = (int) l;
					bean.max = (int) l1;
					setInList(bean);
					ChatOperDb.getInstance().updateChatMsg2(bean);
					Message msg = handler.obtainMessage(FILE_UPLOADING, position, 0, bean);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(int i, Exception e) {

				}
			});
		}

		/**
		 * Starts a file upload to the chat folder through CommonAmazonS3Util, setting mode 3 and
		 * showing an empty progress bar with the cancel icon before any event arrives. On
		 * COMPLETED the mode becomes 1, a success message hides the bar, and the public URL is the
		 * CN or EU prefix plus the key the listener reports. FAILED sets mode 2 and posts a
		 * failure message that shows the retry icon.
		 */
		private void uploadFile(final ChatMsgBean bean, final int position){
			bean.downLoadMode = 3;
			list.set(position, bean);
			ChatOperDb.getInstance().updateChatMsg2(bean);
			file_progress_bar.setVisibility(View.VISIBLE);
			file_progress_bar.setProgress(0);
			file_progress_bar.setMax(0);
			msgState.setVisibility(View.VISIBLE);
			msgState.setImageResource(R.drawable.icon_location_delete);
			final File file= new File(bean.getMediaNativePath());
			TransferObserver transferObserver=CommonAmazonS3Util.transferUtiluploadFile(SynoriaApplication.getInstance(), file.getName(), file, "chat", SettingUtil.getInstance().getUserId(), new CommonAmazonS3Util.MyTransferListener() {
				@Override
				public void onStateChanged(int i, TransferState transferState, boolean isChinaIp, String fileKey) {
					if(transferState.equals(TransferState.COMPLETED)){
						bean.downLoadMode = 1;
						setInList(bean);
						ChatOperDb.getInstance().updateChatMsg2(bean);
						Message msg = handler.obtainMessage(FILE_UPLOAD_SUCCESS, position, 0, bean);
						handler.sendMessage(msg);

						String fileUrl = "";
						if (isChinaIp) {
							fileUrl = CommonAmazonS3Util.FILE_URL_CN + fileKey;
						} else {
							fileUrl = CommonAmazonS3Util.FILE_URL_EU + fileKey;
						}
						final String finalFileUrl = fileUrl;

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject obj = new JSONObject(bean.getContent());
									String fileName = obj.getString("fileName");
									long fileSize = obj.getLong("fileSize");
									ChatLogic.getInstance().sendMsgFile(bean, bean.getFromUserId(), finalFileUrl, fileName, fileSize, new ChatLogic.SendMsgCallback() {
										@Override
										public void onSuccess(Object userID, String msgBody, long sendMsgTime, String historyServerMsgId) {
											bean.setContent(msgBody);
											bean.setBak8(historyServerMsgId);
											bean.setSendStatus(1);
											progressBar.setVisibility(View.GONE);
											msgState.setVisibility(View.GONE);
										}

										@Override
										public void onFailed(Object userID) {
											bean.setSendStatus(2);
											progressBar.setVisibility(View.GONE);
											msgState.setVisibility(View.VISIBLE);
										}
									});

									setInList(bean);
									ChatOperDb.getInstance().updateChatMsg2(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
					if(transferState.equals(TransferState.FAILED)){
						bean.downLoadMode = 2;
						setInList(bean);
						Message msg = handler.obtainMessage(FILE_UPLOAD_FAILURE, position, 0, bean);
						handler.sendMessage(msg);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
				}

				@Override
				public void onProgressChanged(int i, long l, long l1) {
					bean.progress = (int) l;
					bean.max = (int) l1;
					setInList(bean);
					ChatOperDb.getInstance().updateChatMsg2(bean);
					Message msg = handler.obtainMessage(FILE_UPLOADING, position, 0, bean);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(int i, Exception e) {

				}

				// Only the single-key onStateChanged above drives this upload; this overload does
				// nothing.
				@Override
				public void onStateChanged(int i, TransferState transferState, boolean isChinaIp, Map<String, String> fileUrls, String oldUrl) {

				}
			});
			// bak6 keeps the observer id as text, persisted so that cancel and resume can parse it
			// back with Integer.parseInt.
			bean.setBak6(""+transferObserver.getId());
			list.set(position,bean);
			ChatOperDb.getInstance().updateChatMsg2(bean);
		}

		/**
		 * Set by onLongClick and read by txt_msg's touch listener to swallow the up event that
		 * ends a long press.
		 */
		private boolean upReturn;
		
		/**
		 * Image location of the bound message, compared with each PhotoInfo url to pick the
		 * preview's starting page.
		 */
		private String imgPath;

		/**
		 * Shows a sent image whose thumbnail path is remote. Mode 2 and the spinner are set first.
		 * The full imgUrl is then shown straight from the disk cache when present; otherwise the
		 * thumbnail loads and its completion clears the spinner and starts the full image.
		 */
		private void getOnlineImge(ChatMsgBean bean) {
			try {
				JSONObject imgJson = new JSONObject(bean.getContent());
				String thumbUrl = imgJson.getString("thumbUrl");
				final String imgUrl = imgJson.getString("imgUrl");
				imgPath = imgUrl;

				imgView.setImageResource(R.drawable.bg);

				bean.downLoadMode = 2;
				progressBar.setVisibility(View.VISIBLE);
				final File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
				if (Tools.isFile(file)) {
					bitmapUtils.display(imgView, imgUrl);
					bean.downLoadMode = 0;
					progressBar.setVisibility(View.INVISIBLE);
					msgState.setVisibility(View.INVISIBLE);
				} else {
					bitmapUtils.display(imgView, thumbUrl, new BitmapLoadCallBack<BubbleImageView>() {
						@Override
						public void onLoadCompleted(BubbleImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							bean.downLoadMode = 0;
							progressBar.setVisibility(View.INVISIBLE);
							msgState.setVisibility(View.INVISIBLE);
							container.setImageBitmap(bitmap);
							bitmapUtils.display(imgView, imgUrl);
						}

						@Override
						public void onLoadFailed(BubbleImageView container, String uri, Drawable drawable) {

						}
					});
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Maps downLoadMode to the state widgets (0 none, 1 state icon, 2 spinner), then loads
		 * firstFrameThumbUrl into the video frame. It uses the disk cache when the frame is there
		 * and sets mode 0 once the frame is shown.
		 */
		private void getOnlineVideoFirstFrame(ChatMsgBean bean) {
			switch(bean.downLoadMode) {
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
				JSONObject imgJson = new JSONObject(bean.getContent());
				final String firstFrameThumbUrl = imgJson.getString("firstFrameThumbUrl");
				final File file = bitmapUtils.getBitmapFileFromDiskCache(firstFrameThumbUrl);
				if (Tools.isFile(file)) {
					bitmapUtils.display(img_first_frame, firstFrameThumbUrl);
					bean.downLoadMode = 0;
					progressBar.setVisibility(View.INVISIBLE);
					msgState.setVisibility(View.INVISIBLE);
				} else {
					bitmapUtils.display(img_first_frame, firstFrameThumbUrl, new BitmapLoadCallBack<BubbleImageView>() {
						@Override
						public void onLoadCompleted(BubbleImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							bean.downLoadMode = 0;
							progressBar.setVisibility(View.INVISIBLE);
							msgState.setVisibility(View.INVISIBLE);
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(BubbleImageView container, String uri, Drawable drawable) {

						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Every view registered for long clicks in listener() appears in this case list, so each
		 * long press opens the message menu and is consumed by returning true.
		 */
		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
				case R.id.text_view:
				case R.id.imgView:
				case R.id.my_gif_view:
				case R.id.voiceView:
				case R.id.img_first_frame:
				case R.id.call_view:
				case R.id.file:
				case R.id.real_time_loc_start:
				case R.id.share_app_view:
				case R.id.share_msg:
					showChatDialog();
					upReturn = true;
					break;
			}

			return true;
		}
		/**
		 * Lets the back key close the recall progress dialog. Returning false also leaves the key
		 * event to the dialog's normal handling.
		 */
		public class DialogOnKeyListener implements DialogInterface.OnKeyListener{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
				}
				return false;
			}
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// The state icon means something different for each direction: received rows retry
				// or cancel downloads, while sent rows retry or cancel uploads or resend.
				case R.id.msg_state:
					if (chatBean.getIsComing() == 0) {
						acceptViewStateClick();
					} else {
						sendViewStateClick();
					}
					break;
				case R.id.circle_head: {
					if (chatBean.getIsComing() == 0) {
						ContactLogic.getInstance().jump2contactInfoPage(
								context,
								chatBean.getFromUserId(),
								chatBean.getFromUserNickName(),
								chatBean.getFromUserImgUrl(), 0);
					} else {
						// For own messages the contact page opened is the peer's (toUserId),
						// passed the local path FileUtils.getPath builds from the current user id.
						String nativeImgUrl = FileUtils.getPath(
								SettingUtil.getInstance().getUserId(), context);
						ContactLogic.getInstance().jump2contactInfoPage(
								context,
								chatBean.getToUserId(),
								chatBean.getToUserNickName(),
								nativeImgUrl, 0);
					}
				}
					break;
                case R.id.share_app_view:
                    // Each tap creates a new dialog, kept in the adapter field so
                    // initShareAppDialog can reach it later. The WeChat buttons pass 0 for
                    // share_wx_friend and 1 for share_wx_moment, and more calls Tools.shareMsg
                    // with the activity title and sharetext_booking.
                    dialog = new ShareAppDialog(context);
                    dialog.show();
                    dialog.setAppShareDialogClickListener(new ShareAppDialog.AppShareDialogClickListener() {
                        @Override
                        public void onClick(int widget) {
                            switch (widget){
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
                                    Tools.shareMsg(context, ""+((Activity)context).getTitle(), "", context.getString(R.string.sharetext_booking), null);
									dialog.dismiss();
									break;
                            }
                        }
                    });
                    break;
                case R.id.file:{
                    // Opens only when a native path is known; for received files, downloadFile
                    // sets it on success.
                    if(!TextUtils.isEmpty(chatBean.getMediaNativePath())){
                        FileUtils.openFile(context,new File(chatBean.getMediaNativePath()));
                    }
                }
                    break;
                case R.id.real_time_loc_start:{
                    // Only received start cards react. While SynoriaApplication.realTimeLocId is
                    // non-zero, a toast is shown instead of starting a share.
                    if(chatBean.getIsComing() == 0){
                        if(SynoriaApplication.realTimeLocId != 0){
                            Tools.showToast(R.string.sMultiShareLocationTip);
                        }else {
                            realTimeLocationCallback.realtime();
                        }
                    }

                }
                    break;
				case R.id.share_msg: {
					try {
						// The share's type picks the destination. A user card opens that contact.
						// Travel books and trips open their pages from an InfoBarItem built from
						// ids, names and coordinates in the JSON. Any other type opens a POI page
						// filled from every field the JSON provides, with missing ones defaulting
						// to 0 or empty.
						JSONObject obj = new JSONObject(chatBean.getContent());
						final String type = obj.getString("type");
						if (type.equals("msg_type_boobuz")) {
							long userId = obj.optLong("userId");
							List<Long> userIds = new LinkedList<>();
							userIds.add(userId);
							ContactLogic.jump2ContactInfopage(context, userIds, userId, null);
						} else if (type.equals("msg_type_travelbook")) {
							InfoBarItem infoBarItem = new InfoBarItem();
							infoBarItem.m_fx = obj.optDouble("m_fx", 0);
							infoBarItem.m_fy = obj.optDouble("m_fy", 0);
							infoBarItem.m_nPoiId = (int) obj.optLong("travelBookId");
							infoBarItem.m_OrigPoitype = obj.optInt("m_poiType", 0);
							infoBarItem.m_strSimpleName = obj.optString("travelBookName");
							infoBarItem.m_strResultText = obj.optString("travelBookName");
							infoBarItem.m_nSmallPicId = obj.optLong("photoId");
							ChatUtils.jump2TravelBook(context, infoBarItem);
						}else if (type.equals("msg_type_trip")) {
							InfoBarItem infoBarItem = new InfoBarItem();
							infoBarItem.m_fx = obj.optDouble("m_fx", 0);
							infoBarItem.m_fy = obj.optDouble("m_fy", 0);
							infoBarItem.m_nPoiId = (int) obj.optLong("tripId");
							infoBarItem.m_OrigPoitype = obj.optInt("m_poiType", 0);
							infoBarItem.m_strSimpleName = obj.optString("tripName");
							infoBarItem.m_strResultText = obj.optString("tripContent");
							infoBarItem.m_nSmallPicId = obj.optLong("photoId");
							infoBarItem.m_lTripId=obj.optLong("tripId");
							ChatUtils.jump2Trip(context, infoBarItem);
						} else {
							InfoBarItem infoBarItem = new InfoBarItem();
							infoBarItem.m_fx = obj.optDouble("m_fx", 0);
							infoBarItem.m_fy = obj.optDouble("m_fy", 0);
							infoBarItem.m_nStaticLat = obj.optLong("m_nStaticLat", 0);
							infoBarItem.m_nStaticLng = obj.optLong("m_nStaticLng", 0);
							infoBarItem.m_sStaticName = obj.optString("m_sStaticName", "");
							infoBarItem.m_strSimpleName = obj.optString("m_strSimpleName", "");
							infoBarItem.m_strResultText = obj.optString("m_strResultText", "");
							infoBarItem.address = obj.optString("address", "");
							infoBarItem.m_OrigPoitype = obj.optInt("m_poiType", 0);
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
				}
					break;
				case R.id.text_view:
					// In navigation mode the displayed text, after expression conversion, is
					// spoken; otherwise the raw content is opened in ShowChatTextActivity.
					if (isFromNavi) {
						SynoriaApplication.m_topWnd.JavaSpeak(txt_msg.getText().toString(), 0);
					} else {
						Intent intent = new Intent(context, ShowChatTextActivity.class);
						intent.putExtra("text", chatBean.getContent());
						context.startActivity(intent);
					}
					break;
				case R.id.imgView: {
					// The preview receives every image and video in the conversation. The start
					// page is the last entry whose url equals imgPath, or 0 if none matches.
					onLinePhoto.clear();
					setOnLinePhoto(list);
					Intent imgIntent = new Intent();
					String url;
					int imgClickPos = 0;
					for (int i = 0; i < onLinePhoto.size(); i++) {
						url = onLinePhoto.get(i).getUrl();
						if (url != null && url.equals(imgPath)) {
							imgClickPos = i;
						}
					}
					imgIntent.putExtra("clickPos", imgClickPos);
					imgIntent.putExtra("autoPlay", true);
					imgIntent.putExtra("linePictures", (Serializable) onLinePhoto);
					imgIntent.setClass(context, ImgPreviewActivity.class);
					context.startActivity(imgIntent);
				}
					break;
				case R.id.img_play_video:
					playVideo();
					break;
				case R.id.img_fail_video:
					// Retrying a failed video starts a fresh upload through uploadvideo rather
					// than resuming the old transfer.
					uploadvideo(chatBean, chatPosition);
					break;
				case R.id.cancel_video:
					// Cancels the transfer whose id is in bak6 and shows the retry state at once.
					// The upload listener's CANCELED branch also sets mode 2 and posts
					// VIDEO_UPLOAD_FAILURE.
					transferUtility.cancel(Integer.parseInt(chatBean.getBak6()));
					img_play_video.setVisibility(View.GONE);
					img_fail_video.setVisibility(View.VISIBLE);
					roundProgressBarFL.setVisibility(View.GONE);
					cancel_video.setVisibility(View.GONE);
					chatBean.downLoadMode=2;
					ChatOperDb.getInstance().updateChatMsg2(chatBean);
					break;
			}
		}

		/**
		 * For received rows, a voice tap clears the state icon and retries the download. For
		 * files, modes 0 and 2 start a download. Mode 3 cancels the running one through the
		 * HttpHandler kept on the bean and marks it failed. Mode 1 (already downloaded) does
		 * nothing.
		 */
		private void acceptViewStateClick() {
			String msgType = chatBean.getType();
			switch (msgType) {
				case "msg_type_voice":
					msgState.setVisibility(View.INVISIBLE);
					downLoadVoice();
					break;
                case "msg_type_file":
					switch(chatBean.downLoadMode){
						case 0:
						case 2:
							downloadFile(chatBean, chatPosition);
							break;
						case 3:
							HttpHandler<File> httpHandler = chatBean.getHttpHandler();
							if (httpHandler != null) {
								httpHandler.cancel();
							}
							msgState.setVisibility(View.VISIBLE);
							msgState.setImageResource(R.drawable.icon_exclamation);
							file_progress_bar.setVisibility(View.INVISIBLE);
							chatBean.downLoadMode = 2;
							ChatOperDb.getInstance().updateChatMsg2(chatBean);
							break;
					}
			}
		}

		/**
		 * For sent rows, files mirror the received logic with uploads, cancelling through
		 * transferUtility with the id in bak6. Every other type shows the spinner; text, image,
		 * video, voice and share_poi are then resent through the matching ChatLogic method.
		 */
		private void sendViewStateClick(){
			String msgType = chatBean.getType();
			switch (msgType) {
				case "msg_type_file":
					switch (chatBean.downLoadMode) {
						case 0:
						case 2:
							uploadFile(chatBean, chatPosition);
							break;
						case 3:
							transferUtility.cancel(Integer.parseInt(chatBean.getBak6()));
							msgState.setVisibility(View.VISIBLE);
							msgState.setImageResource(R.drawable.icon_exclamation);
							file_progress_bar.setVisibility(View.INVISIBLE);
							chatBean.downLoadMode = 2;
							ChatOperDb.getInstance().updateChatMsg2(chatBean);
							break;
					}
					break;
				default: {
					progressBar.setVisibility(View.VISIBLE);
					msgState.setVisibility(View.GONE);
					String type = chatBean.getType();
					if ("msg_type_text".equals(type)) {
						ChatLogic.getInstance().reSendMsgText(chatBean);
					} else if ("msg_type_img".equals(type)) {
						ChatLogic.getInstance().reSendMsgImg(chatBean);
					} else if ("msg_type_video".equals(type)) {
						ChatLogic.getInstance().reSendMsgVideo(chatBean);
					} else if ("msg_type_voice".equals(type)) {
						ChatLogic.getInstance().reSendMsgVoice(chatBean);
					} else if ("msg_type_reserved_field".equals(type)) {

					} else if ("msg_type_nodisplay".equals(type)) {

					} else if ("msg_type_share_poi".equals(type)) {
						ChatLogic.getInstance().reSendSharePoiMsg(chatBean);
					}
				}
			}
		}
		/**
		 * The menu built by the latest long press on this row.
		 */
		private ChatMsgDialog chatMsgDialog;
		
		private void playVideo(){

			onLinePhoto.clear();
			setOnLinePhoto(list);
			Intent videoIntent = new Intent();
			String videoUrl = "";
			int videoclickPos = 0;
			try {

				if(chatBean.getMediaNativePath() == null){
					JSONObject videoJson = new JSONObject(chatBean.getContent());
					videoUrl  = videoJson.getString("videoUrl");
				}else{
					videoUrl = chatBean.getMediaNativePath();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < onLinePhoto.size(); i++) {
				String url = onLinePhoto.get(i).getVideoUrl();
				if (url != null) {
					String video = videoUrl;
					if(videoUrl.contains("file://")){
						video = videoUrl.substring(7);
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
		 * Resumes a video upload by the transfer id in bak6. COMPLETED uploads the first frame and
		 * sends the video message. FAILED and CANCELED set mode 2 with VIDEO_UPLOAD_FAILURE, and
		 * WAITING_FOR_NETWORK sets mode 3 without a UI message. The URL uses the observer's key
		 * with a region prefix chosen by CommonAmazonS3Util.isChinaIp.
		 */
		public void resumeUploadvideo( final ChatMsgBean bean, final int position){
			final TransferObserver resume=transferUtility.resume(Integer.parseInt(bean.getBak6()));
			resume.setTransferListener(new TransferListener() {
				@Override
				public void onStateChanged(int i, TransferState transferState) {
					if(transferState.equals(TransferState.COMPLETED)){
						bean.downLoadMode = 1;
						setInList(bean);
						ChatOperDb.getInstance().updateChatMsg2(bean);
						Message msg = handler.obtainMessage(VIDEO_UPLOAD_SUCCESS, position, 0, bean);
						handler.sendMessage(msg);
						String videoUrl = "";
						if (CommonAmazonS3Util.isChinaIp(SynoriaApplication.getInstance())) {
							videoUrl = CommonAmazonS3Util.FILE_URL_CN + resume.getKey();
						} else {
							videoUrl = CommonAmazonS3Util.FILE_URL_EU + resume.getKey();
						}
						final String finalVideoUrl = videoUrl;

						new Thread(new Runnable() {
							@Override
							public void run() {
								// The first-frame image is uploaded on this worker thread, and the
								// URL that uploadFile returns goes into the video message together
								// with the video URL.
								File firstFrameFile = new File(bean.getMediaThumbNativePath());
								String firstFrameUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), firstFrameFile, firstFrameFile.getName(), SettingUtil.getInstance().getUserId());
								ChatLogic.getInstance().sendMsgVideo(bean, firstFrameUrl, finalVideoUrl, new ChatLogic.SendMsgCallback() {
									@Override
									public void onSuccess(Object userID, String msgBody, long sendMsgTime, String historyServerMsgId) {
										bean.setContent(msgBody);
										bean.setBak8(historyServerMsgId);
										bean.setSendStatus(1);
									}

									@Override
									public void onFailed(Object userID) {
										bean.setSendStatus(2);
									}
								});
								setInList(bean);
								ChatOperDb.getInstance().updateChatMsg2(bean);

							}
						}).start();
					}
					if(transferState.equals(TransferState.FAILED)){
						bean.downLoadMode = 2;
						setInList(bean);
						Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
						handler.sendMessage(msg);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
					if(transferState.equals(TransferState.CANCELED)){
						bean.downLoadMode = 2;
						setInList(bean);
						Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
						handler.sendMessage(msg);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
					if(transferState.equals(TransferState.WAITING_FOR_NETWORK)) {
						bean.downLoadMode = 3;
						setInList(bean);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
				}

				@Override
				public void onProgressChanged(int i, long l, long l1) {
					bean.progress=(int)l;
					bean.max=(int)l1;
					setInList(bean);
					ChatOperDb.getInstance().updateChatMsg2(bean);
					Message msg=handler.obtainMessage(VIDEO_UPLOADING,position,0,bean);
					handler.sendMessage(msg);

				}

				@Override
				public void onError(int i, Exception e) {

				}
			});
		}
		/**
		 * Starts a video upload to the chat folder. Mode 3 is stored and persisted before the
		 * transfer, so fillView, which uploads only on mode 0, does not start a second upload when
		 * the row is rebound. The transfer id goes into bak6 and is persisted for cancel and
		 * resume.
		 */
		public void uploadvideo(final ChatMsgBean bean, final int position){
			bean.downLoadMode = 3;
			list.set(position, bean);
			ChatOperDb.getInstance().updateChatMsg2(bean);
			Debuglog.i("sendVideoTime","adapter video="+bean.getTime());
			final File file = new File(bean.getMediaNativePath());
			TransferObserver transferObserver=CommonAmazonS3Util.transferUtiluploadFile(SynoriaApplication.getInstance(), file.getName(), file, "chat", SettingUtil.getInstance().getUserId(), new CommonAmazonS3Util.MyTransferListener() {
				@Override
				public void onStateChanged(int i, TransferState transferState, boolean isChinaIp, String fileUrl) {
					Debuglog.i("onStateChanged", transferState.toString());
					if (transferState.equals(TransferState.COMPLETED)) {
						bean.downLoadMode = 1;
						setInList(bean);
						ChatOperDb.getInstance().updateChatMsg2(bean);
						Message msg = handler.obtainMessage(VIDEO_UPLOAD_SUCCESS, position, 0, bean);
						handler.sendMessage(msg);
						String videoUrl = "";
						// fileUrl here is the key reported by the listener; the public URL is the
						// CN or EU prefix plus that key.
						if (isChinaIp) {
							videoUrl = CommonAmazonS3Util.FILE_URL_CN + fileUrl;
						} else {
							videoUrl = CommonAmazonS3Util.FILE_URL_EU + fileUrl;
						}
						final String finalVideoUrl = videoUrl;

						new Thread(new Runnable() {
							@Override
							public void run() {
								File firstFrameFile = new File(bean.getMediaThumbNativePath());
								String firstFrameUrl = CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), firstFrameFile, firstFrameFile.getName(), SettingUtil.getInstance().getUserId());
								ChatLogic.getInstance().sendMsgVideo(bean, firstFrameUrl, finalVideoUrl,  new ChatLogic.SendMsgCallback() {
									@Override
									public void onSuccess(Object userID, String msgBody, long sendMsgTime, String historyServerMsgId) {
										bean.setContent(msgBody);
										bean.setBak8(historyServerMsgId);
										bean.setSendStatus(1);
									}

									@Override
									public void onFailed(Object userID) {
										bean.setSendStatus(2);
									}
								});
								setInList(bean);
								ChatOperDb.getInstance().updateChatMsg2(bean);

							}
						}).start();
					}
					if (transferState.equals(TransferState.FAILED)) {
						bean.downLoadMode = 2;
						setInList(bean);
						Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
						handler.sendMessage(msg);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
					if (transferState.equals(TransferState.CANCELED)) {
						bean.downLoadMode = 2;
						setInList(bean);
						Message msg = handler.obtainMessage(VIDEO_UPLOAD_FAILURE, position, 0, bean);
						handler.sendMessage(msg);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
					// Waiting for network keeps mode 3, so a rebound row still shows the progress
					// ring.
					if(transferState.equals(TransferState.WAITING_FOR_NETWORK)) {
						bean.downLoadMode = 3;
						setInList(bean);
						ChatOperDb.getInstance().updateChatMsg2(bean);
					}
				}

				@Override
				public void onProgressChanged(int i, long l, long l1) {
					bean.progress = (int) l;
					bean.max = (int) l1;
					setInList(bean);
					ChatOperDb.getInstance().updateChatMsg2(bean);
					Message msg = handler.obtainMessage(VIDEO_UPLOADING, position, 0, bean);
					handler.sendMessage(msg);
				}

				@Override
				public void onError(int i, Exception e) {

				}

				@Override
				public void onStateChanged(int i, TransferState transferState, boolean isChinaIp, Map<String, String> fileUrls, String oldUrl) {

				}
			});
			bean.setBak6(""+transferObserver.getId());
			list.set(position,bean);
			ChatOperDb.getInstance().updateChatMsg2(bean);
		}

		/**
		 * Writes bean back, on the main thread, at its current index in the list, which may differ
		 * from the position captured when a transfer started. Does nothing once the bean has left
		 * the list.
		 */
		private void setInList(final ChatMsgBean bean) {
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
		 * Looks for the audio under Tools.getVoicePath, named after the part of voiceUrl from its
		 * last slash on (.../voice/a1.amr gives the child /a1.amr). A file already there only
		 * records its path. Otherwise mode 2 shows the spinner and the download starts. Failure
		 * sets mode 1, deletes the partial file and shows the retry icon; success sets mode 0 and
		 * saves the path. JSON errors are ignored.
		 */
		private void downLoadVoice(){
			try {
				JSONObject voiceJson = new JSONObject(chatBean.getContent());
				String voiceUrl = voiceJson.getString("voiceUrl");
				
				File voiceFile = new File(Tools.getVoicePath(context), voiceUrl.substring(voiceUrl.lastIndexOf("/")));
				if (Tools.isFile(voiceFile)) {
					chatBean.setMediaNativePath(voiceFile.getAbsolutePath());
					ChatOperDb.getInstance().updateChatMsg2(chatBean);
				} else if (chatBean.getHttpHandler() == null) {
					// A download of this message still running (its handler kept on the bean) is
					// not started again.
					chatBean.downLoadMode = 2;
					progressBar.setVisibility(View.VISIBLE);
					HttpUtils http = new HttpUtils();
					final File finalVoiceFile = voiceFile;
					final ChatMsgBean voiceBean = chatBean;
					voiceBean.setHttpHandler(http.download(voiceUrl, voiceFile.getAbsolutePath(), true, true, new RequestCallBack<File>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The handler is cleared on both outcomes, so a later tap can start a
							// new download.
							voiceBean.setHttpHandler(null);
							voiceBean.downLoadMode = 1;
							progressBar.setVisibility(View.INVISIBLE);
							Tools.deleteFile(finalVoiceFile);
							msgState.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							voiceBean.setHttpHandler(null);
							voiceBean.downLoadMode = 0;
							progressBar.setVisibility(View.INVISIBLE);
							msgState.setVisibility(View.INVISIBLE);
							voiceBean.setMediaNativePath(responseInfo.result.getPath());
							ChatOperDb.getInstance().updateChatMsg2(voiceBean);
						}
					}));
				}
			} catch (JSONException e) {
			}
		}
		
		/**
		 * Sizes the voice bubble from the duration, stored in milliseconds. The width is 70 dp
		 * plus 150 dp times sin(seconds/60/2·π): 0 s gives 70 dp, 30 s about 176 dp, 60 s the
		 * maximum 220 dp, and 120 s back to 70 dp. The label shows whole seconds followed by a
		 * double quote, so 15400 ms shows 15".
		 */
		private void showVoiceView(){
			try{
				JSONObject object = new JSONObject(chatBean.getContent());
				String duration = object.getString("duration");
				long time = Long.parseLong(duration);
				
				float w = 70;
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) voiceView.getLayoutParams();
				int s = (int) (time / 1000);
				float angle = (float) (s/60.0f/2.0f*Math.PI);
				float sine = (float) Math.sin(angle);
				w = w + 150*sine;
				// Tools.dp2Px converts the dp width to pixels for the layout params.
				int px = Tools.dp2Px(context, w);
				para.width = px;
				voiceView.setLayoutParams(para);
				
				int i = (int) (time / 1000);
				soundView.setText("" + i);
				soundView.append("\"");
			
	    		// Received voices show the unread dot while voiceReaded is 0. The state widgets
	    		// follow the download mode: 0 done, 1 failed with the retry icon, 2 downloading
	    		// with the spinner.
	    		if (chatBean.getIsComing() == 0) {
	    			if (chatBean.getVoiceReaded() == 0) {
	    				img_unread.setVisibility(View.VISIBLE);
	    			} else if (chatBean.getVoiceReaded() == 1) {
	    				img_unread.setVisibility(View.INVISIBLE);
	    			}
	    		}
				if (chatBean.getIsComing() == 0) {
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
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Builds the long-press menu. Forward is offered only for received or successfully sent
		 * messages, recall only for own messages, and save only when getSavePath finds a file.
		 * Calls hide copy, forward, recall, translate and save.
		 */
		private void showChatDialog(){
			chatMsgDialog = new ChatMsgDialog(
					context, chatBean.getType());
            // The save path is computed once per menu and kept in the path field for the save
            // action.
            path = getSavePath();
            boolean isShowForwardView = false;
            if(chatBean.getSendStatus() == 1 || chatBean.getIsComing() == 0 ){
            	isShowForwardView = true;
            }
            chatMsgDialog.setVisibleForward(isShowForwardView);
            
            boolean isShowSaveView = true;
            if(path == null){
            	isShowSaveView = false;
            }
            chatMsgDialog.setVisibleSave(isShowSaveView);

            if(chatBean.getType().equals("msg_type_text")){
            	if((chatBean.getContent() != null && chatBean.getContent().contains("[/g")) || chatBean.getContent()==null){
            	}else{
            		chatMsgDialog.showTranslateView(chatBean);
            	}
            }
            if(chatBean.getIsComing() == 1){
            	chatMsgDialog.showRecallView();
            }
            if(chatBean.getType().equals("msg_type_voice_call")||chatBean.getType().equals("msg_type_video_call")){
            	chatMsgDialog.setGoneView(R.id.copy_view, R.id.forward_view, R.id.recall_view,R.id.translate_view, R.id.save_view);
            }
            chatMsgDialog.showDelDialog(new ChatMsgDialog.ChatDialogCallback() {

				@Override
				public void onClickBack(int viewId) {
					switch (viewId) {
						case R.id.copy_view:
							// Copies the stored content as is, then confirms with a 100 ms
							// vibration and a toast.
							ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
							cm.setText(chatBean.getContent());
							Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							Tools.showToast(R.string.sCopySuccess);
							chatMsgDialog.dismiss();
							break;
						case R.id.translate_view:
							// Toggles the translation. If it is shown, the bak5 flag is cleared,
							// the box hidden and the bean saved. Otherwise the box is shown: a
							// cached translation in bak4 is displayed directly, or the status line
							// appears and SingleChatTranslateAsyncTask translates the content.
							// When isRegistTranslate is false, a translation key is fetched first.
							if (chatBean.getBak5() != null && chatBean.getBak5().equals("translate")) {
								chatBean.setBak5("");
								chatView.findViewById(R.id.translate_view).setVisibility(View.GONE);
								ChatOperDb.getInstance().updateChatMsg2(chatBean);
							} else {
								chatView.findViewById(R.id.translate_view).setVisibility(View.VISIBLE);
								TextView state_translate = (TextView) chatView.findViewById(R.id.state_translate);
								if (TextUtils.isEmpty(chatBean.getBak4())) {
									state_translate.setVisibility(View.VISIBLE);
									if (SynoriaApplication.isRegistTranslate) {
										SingleChatTranslateAsyncTask translateAsyncTask = new SingleChatTranslateAsyncTask(context, chatView, chatBean);
										translateAsyncTask.execute(chatBean.getContent());
									} else {
										Tools.getTranslationkey(context, new SynoriaApplication.TranslationkeyCallback() {
											@Override
											public void getSuccess() {
												SynoriaApplication.isRegistTranslate = true;
												SingleChatTranslateAsyncTask translateAsyncTask = new SingleChatTranslateAsyncTask(context, chatView, chatBean);
												translateAsyncTask.execute(chatBean.getContent());
											}

											@Override
											public void getFailure() {
												SynoriaApplication.isRegistTranslate = false;
											}
										});
									}
								} else {
									TextView txt_translate = (TextView) chatView.findViewById(R.id.txt_msg_translate);
									txt_translate.setVisibility(View.VISIBLE);
									state_translate.setVisibility(View.GONE);
									txt_translate.setText(chatBean.getBak4());
								}
							}
							chatMsgDialog.dismiss();
							break;
						case R.id.recall_view:
							// Shows a progress dialog that back can close, then asks ChatLogic to
							// recall the message. On success this holder's Handler switches its
							// row to the recall notice, and the bean's type becomes
							// msg_type_recall in the database and the list, so later binds show
							// the notice too.
							DialogShowLogic.showDialog(context, context.getString(R.string.sChatRecalling), false);
							DialogShowLogic.dialog.setOnKeyListener(new DialogOnKeyListener());
							ChatLogic.getInstance().sendRecallMsg(chatBean, new ChatLogic.RecallCallBack() {
								@Override
								public void recallSuccess() {
									Message message = handler.obtainMessage();
									message.what = SPECIAL_TEXT_FOR_RECALL;
									message.obj = R.id.view;
									handler.sendMessage(message);
									chatBean.setType("msg_type_recall");
									ChatOperDb.getInstance().updateChatMsg2(chatBean);
									list.set(chatPosition, chatBean);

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
						case R.id.save_view:
							// Saves into FileUtils.getDCIMPath under the current time in
							// milliseconds, with .jpg, .mp4 or .amr by type. The toast appears
							// only when saveImageOrVideo reports success. The option is offered
							// only when getSavePath found a file, which happens only for these
							// three types.
							File fileToCreate = null;
							String type = chatBean.getType();
							if ("msg_type_img".equals(type)) {
								fileToCreate = new File(FileUtils.getDCIMPath(), System.currentTimeMillis() + ".jpg");
							} else if ("msg_type_video".equals(type)) {
								fileToCreate = new File(FileUtils.getDCIMPath(), System.currentTimeMillis() + ".mp4");
							} else if ("msg_type_voice".equals(type)) {
								fileToCreate = new File(FileUtils.getDCIMPath(), System.currentTimeMillis() + ".amr");
							}
							if (FileUtils.saveImageOrVideo(new File(path), fileToCreate)) {
								Tools.showToast(String.format((SynoriaApplication
										.getInstance()
										.getApplicationContext()
										.getString(R.string.sSavedSusscess)),
										"/storage/emulated/0/DCIM/boobuz"));
							}
							chatMsgDialog.dismiss();
							break;
						case R.id.forward_view:
							// Forwarding passes the whole bean to CreateGroupActivity under
							// forwardText, after rechecking the condition that made the menu item
							// visible.
							if (chatBean.getSendStatus() == 1 || chatBean.getIsComing() == 0) {
								Intent intent = new Intent(context, CreateGroupActivity.class);
								intent.putExtra("bForward", true);
								intent.putExtra("forwardText", chatBean);
								context.startActivity(intent);
							}
							chatMsgDialog.dismiss();
							break;
						// Deleting all removes every stored message between the bean's from and to
						// users on a background thread, while the in-memory list is cleared and
						// redrawn at once.
						case R.id.delete_all_view: {
							AlertDialog dialog = new AlertDialog.Builder(context)
									.setMessage(context.getString(R.string.sConfirmToDelete))
									.setPositiveButton(context.getString(R.string.sYes), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													ChatOperDb.getInstance().delChatMsgs(chatBean.getFromUserId(), chatBean.getToUserId());
												}
											}).start();
											list.clear();
											notifyDataSetChanged();
											dialog.dismiss();
										}
									}).setNegativeButton(context.getString(R.string.sNo), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
							chatMsgDialog.dismiss();
						}
						break;
						case R.id.del_view:
							// A single delete removes the message from the database by id on the
							// calling thread, and from the list by object.
							ChatOperDb.getInstance().delChatMsgById(chatBean.getId());
							list.remove(chatBean);
							notifyDataSetChanged();
							chatMsgDialog.dismiss();
							break;
						case R.id.cancel_view:
							chatMsgDialog.dismiss();
							break;
					}
				}
			});
		}
		
		/**
		 * what codes for the holder Handler; arg1 carries the list position and obj the bean whose
		 * max and progress are drawn.
		 */
		private static final int SPECIAL_TEXT_FOR_RECALL = 301;
		private static final int VIDEO_UPLOADING = 901;
		private static final int VIDEO_UPLOAD_SUCCESS = 902;
		private static final int VIDEO_UPLOAD_FAILURE = 903;

		private static final int FILE_UPLOADING = 801;
		private static final int FILE_UPLOAD_SUCCESS = 802;
		private static final int FILE_UPLOAD_FAILURE = 803;

        private static final int FILE_DOWNLOADING=701;
        private static final int FILE_DOWNLOAD_SUCCESS =702;
        private static final int FILE_DOWNLOAD_FAILURE=703;

        /**
         * Message field shared by downloadFile's callbacks.
         */
        private Message msg;
		/**
		 * Each transfer case walks the visible children for the one whose lv_chatlist tag equals
		 * arg1 and updates that row's holder, which need not be this one. A progress event
		 * therefore reaches whichever view now shows the position. A position scrolled off screen
		 * is skipped and redrawn from the bean's fields on its next bind. SPECIAL_TEXT_FOR_RECALL
		 * instead changes this holder's own views.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SPECIAL_TEXT_FOR_RECALL:
						special_text.setVisibility(View.VISIBLE);
						special_text.setText(R.string.sChatYouRecall);
						rl_chat.setVisibility(View.GONE);
						break;
					// Shows the progress ring on the matching row, with max and progress taken
					// from the bean in obj.
					case VIDEO_UPLOADING: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								ChatMsgBean load_bean = (ChatMsgBean) msg.obj;
								Debuglog.i("loading", "VIDEO_UPLOADING:position-->" + msg.arg1 + "max-->" + load_bean.max + "progress-->" + load_bean.progress);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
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
					case VIDEO_UPLOAD_SUCCESS: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								Debuglog.i("loading", "VIDEO_UPLOAD_SUCCESS:position-->" + msg.arg1);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.img_play_video.setVisibility(View.VISIBLE);
								load_holder.img_fail_video.setVisibility(View.GONE);
								load_holder.roundProgressBarFL.setVisibility(View.GONE);
								load_holder.cancel_video.setVisibility(View.GONE);
								break;
							}
						}
					}
					break;
					case VIDEO_UPLOAD_FAILURE: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								Debuglog.i("loading", "VIDEO_UPLOAD_FAILURE:position-->" + msg.arg1);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.img_play_video.setVisibility(View.GONE);
								load_holder.img_fail_video.setVisibility(View.VISIBLE);
								load_holder.roundProgressBarFL.setVisibility(View.GONE);
								load_holder.cancel_video.setVisibility(View.GONE);
								break;
							}

						}
					}
					// falls through to FILE_UPLOADING

					case FILE_UPLOADING: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								ChatMsgBean load_bean = (ChatMsgBean) msg.obj;
								Debuglog.i("loading", "FILE_UPLOADING:position-->" + msg.arg1 + "max-->" + load_bean.max + "progress-->" + load_bean.progress);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.file_progress_bar.setMax(load_bean.max);
								load_holder.file_progress_bar.setProgress(load_bean.progress);
								break;
							}
						}
					}
					break;
					case FILE_UPLOAD_SUCCESS: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								Debuglog.i("loading", "FILE_UPLOAD_SUCCESS:position-->" + msg.arg1);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
								load_holder.msgState.setVisibility(View.INVISIBLE);
								break;
							}
						}
					}
					break;
					case FILE_UPLOAD_FAILURE: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								Debuglog.i("loading", "FILE_UPLOAD_FAILURE:position-->" + msg.arg1);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.msgState.setVisibility(View.VISIBLE);
								load_holder.msgState.setImageResource(R.drawable.icon_exclamation);
								load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
								break;
							}

						}
					}
					break;
					case FILE_DOWNLOADING: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								ChatMsgBean load_bean = (ChatMsgBean) msg.obj;
								Debuglog.i("loading", "FILE_DOWNLOADING:position-->" + msg.arg1 + "max-->" + load_bean.max + "progress-->" + load_bean.progress);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.file_progress_bar.setMax(load_bean.max);
								load_holder.file_progress_bar.setProgress(load_bean.progress);
								break;
							}
						}
					}
					break;
					case FILE_DOWNLOAD_SUCCESS: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								Debuglog.i("loading", "FILE_DOWNLOAD_SUCCESS:position-->" + msg.arg1);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.msgState.setVisibility(View.GONE);
								load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
								break;
							}
						}
					}
					break;
					case FILE_DOWNLOAD_FAILURE: {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object obj = listView.getChildAt(i).getTag(R.id.lv_chatlist);
							if (obj == null) {
								continue;
							}
							int load_view_id = (int) obj;
							if (load_view_id == msg.arg1) {
								Debuglog.i("loading", "FILE_DOWNLOAD_FAILURE:position-->" + msg.arg1);
								View load_view = listView.getChildAt(i);
								ViewHolder load_holder = (ViewHolder) load_view.getTag();
								load_holder.file_progress_bar.setVisibility(View.INVISIBLE);
								load_holder.msgState.setVisibility(View.VISIBLE);
								load_holder.msgState.setImageResource(R.drawable.icon_exclamation);
								break;
							}
						}
					}
					break;
				}
			}
		};
		/**
		 * The last result of getSavePath, set when the menu opens and read by the save action. The
		 * local variable of the same name inside getSavePath shadows it.
		 */
		String path = "";

		/**
		 * Returns the absolute path of an existing local copy of an image, video or voice message,
		 * or null. Received images, and sent images with a remote thumbnail, use the disk-cache
		 * file of the full imgUrl; other sent images use the native path.
		 */
		private String getSavePath(){
			String path = null;
            if(chatBean.getType() == null)
            return path;
            
            if(chatBean.getType().equals("msg_type_img")){
				
				if(chatBean.getIsComing() == 0){
					try {
						JSONObject imgJson = new JSONObject(chatBean.getContent());
						String imgUrl = imgJson.getString("imgUrl");
						final File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
						if(Tools.isFile(file)){
							path = file.getAbsolutePath();
							return path;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					
					String thumbPath = chatBean.getMediaThumbNativePath();
					if(!TextUtils.isEmpty(thumbPath)){

						if(thumbPath.contains("http://")) {
							try {
								JSONObject imgJson = new JSONObject(chatBean.getContent());
								String imgUrl = imgJson.getString("imgUrl");
								final File file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
								if(Tools.isFile(file)){
									path = file.getAbsolutePath();
									return path;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							File file = new File(chatBean.getMediaNativePath());
							if (Tools.isFile(file)) {
								path = file.getAbsolutePath();
								return path;
							}
						}

					}else{
						File file = new File(chatBean.getMediaNativePath());
						if(Tools.isFile(file)){
							path = file.getAbsolutePath();
							return path;
						}
					}

				}
				
				
			}
			
            // A received video without a native path is looked for under Tools.getVideoPath by the
            // last segment of videoUrl, so .../v/clip.mp4 gives getVideoPath plus clip.mp4.
            // Otherwise the native path must be a file. Content without firstFrameThumbUrl throws
            // and leaves path null.
            if(chatBean.getType().equals("msg_type_video")){
            	path = null;
            	boolean isLocal = false;
            	if(chatBean.getIsComing() == 0){
            		JSONObject videoJson;
					try {
						videoJson = new JSONObject(chatBean.getContent());
						videoJson.getString("firstFrameThumbUrl");
						if(chatBean.getMediaNativePath() == null){
							path = videoJson.getString("videoUrl");
						}else{
							isLocal = true;
							path = chatBean.getMediaNativePath();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

            	}else{
            		isLocal = true;
            		path = chatBean.getMediaNativePath();
            	}
            	
            	if(path != null){
            		if (isLocal) {
            			if (Tools.isFile(path)) {
							return path;
						}
            		} else {
						String fileName = path.substring(path.lastIndexOf("/")+1);
						path = Tools.getVideoPath(context) + fileName;
						if (Tools.isFile(path)) {
							return path;
						}
					}
            	}
            }
            
            // Images and videos return early above when a file exists. Only a voice message with
            // an existing native file gets a non-null result here; every other case ends as null.
            if(chatBean.getType().equals("msg_type_voice") && Tools.isFile(chatBean.getMediaNativePath())){
				path = chatBean.getMediaNativePath();
            }else{
            	path = null;
            }
            
            return path;
		}
		
    }
}
