package com.synoria.chat.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.synoria.chat.tablebean.BaseMsgBean;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.CallcenterChatOperDb;
import com.synoria.db.ChatOperDb;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import java.io.IOException;
import java.util.List;

/**
 * Plays the voice message of a chat row when its voice bubble is tapped (one-to-one, group or
 * customer-service chat; the first argument of the group and customer-service constructors only
 * tells them apart). Only one recording plays at a time, through SynoriaApplication.mediaPlayer:
 * a tap on the one playing stops it. A received recording is marked as heard.
 */
public class ChatVoicePlayClickListener implements View.OnClickListener {
	/** The message whose recording plays now, or null. */
	private static BaseMsgBean playingBean;

	private final List<? extends BaseMsgBean> list;
	private final ListView listView;
	private final int position;

	public ChatVoicePlayClickListener(List<ChatMsgBean> list, ListView listView, int position, Activity activity) {
		this(list, listView, position);
	}

	public ChatVoicePlayClickListener(String multiChat, List<MultiChatMsgBean> list, ListView listView, int position, Activity activity) {
		this(list, listView, position);
	}

	public ChatVoicePlayClickListener(int callcenterChat, List<CallCenterChatMsgBean> list, ListView listView, int position, Activity activity) {
		this(list, listView, position);
	}

	private ChatVoicePlayClickListener(List<? extends BaseMsgBean> list, ListView listView, int position) {
		this.list = list;
		this.listView = listView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		BaseMsgBean bean = list.get(position);
		boolean wasPlaying = bean == playingBean;
		stopPlay();
		if (wasPlaying) {
			return;
		}
		String path = bean.getMediaNativePath();
		if (!Tools.isFile(path)) {
			Tools.showToast(com.dorlanor.R.string.sChatVoiceNotReady);
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IOException e) {
			player.release();
			Tools.showToast(com.dorlanor.R.string.sChatVoiceNotReady);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		SynoriaApplication.mediaPlayer = player;
		playingBean = bean;
		player.start();
		markHeard(bean);
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		View unread = row == null ? null : row.findViewById(com.synoria.booking.R.id.img_unread);
		if (unread != null) {
			unread.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops the recording that plays, if one does.
	 */
	public static void stopPlay() {
		MediaPlayer player = SynoriaApplication.mediaPlayer;
		if (player != null) {
			player.release();
			SynoriaApplication.mediaPlayer = null;
		}
		playingBean = null;
	}

	/** Marks a received recording as heard and stores it. */
	private static void markHeard(BaseMsgBean bean) {
		if (bean.getIsComing() != 0 || bean.getVoiceReaded() != 0) {
			return;
		}
		bean.setVoiceReaded(1);
		if (bean instanceof ChatMsgBean) {
			ChatOperDb.getInstance().updateChatMsg2((ChatMsgBean) bean);
		} else if (bean instanceof CallCenterChatMsgBean) {
			CallcenterChatOperDb.getInstance().updateMUltiChatMsg2((CallCenterChatMsgBean) bean);
		} else {
			MultiChatOperDb.getInstance().updateMUltiChatMsg2((MultiChatMsgBean) bean);
		}
	}
}
