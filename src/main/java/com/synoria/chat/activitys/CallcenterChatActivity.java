package com.synoria.chat.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.synoria.booking.R;
import com.synoria.chat.adapters.CallcenterChatAdapter;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;
import com.synoria.db.CallcenterChatOperDb;
import com.synoria.utils.SettingUtil;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The customer-service chat of a call-center room: the extra "CallCenterRoomBean" is the room
 * (with the user's role in it), "softinput" opens the keyboard at once. Shows the stored messages
 * (CallcenterChatOperDb) through CallcenterChatAdapter, sends through CallCenterLogic and shows
 * every message of the room it posts. Replying to an agent's message (the adapter opens the reply
 * bar) sends the next messages as answers to that agent until the reply bar is closed.
 */
public class CallcenterChatActivity extends BaseChatActivity<CallCenterChatMsgBean> {
	private CallCenterRoomBean room;
	private boolean replyMsg;
	private long replyUserId;
	private String replyNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		room = (CallCenterRoomBean) getIntent().getSerializableExtra("CallCenterRoomBean");
		initChatView(2, room.getCallcenterName());
		if (getIntent().getBooleanExtra("softinput", false)) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		list = CallcenterChatOperDb.getInstance().getCallcenterMsgs(room.getCallcenterJID(), SettingUtil.getInstance().getUserId());
		CallcenterChatAdapter chatAdapter = new CallcenterChatAdapter(this, list, false);
		chatAdapter.setCallcenterRoom(room);
		chatAdapter.setReplyClickListener(new CallcenterChatAdapter.ReplyClickListener() {
			@Override
			public void reply(boolean isReply, long toUserid, String toUserNickName, int msgId) {
				replyMsg = isReply;
				replyUserId = toUserid;
				replyNickName = toUserNickName;
			}
		});
		adapter = chatAdapter;
		listView.setAdapter(adapter);
		scrollToLast();
		findViewById(R.id.reply_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reply_cancel) {
			replyMsg = false;
			findViewById(R.id.reply_view).setVisibility(View.GONE);
		} else {
			super.onClick(v);
		}
	}

	/** A message of this room was stored or changed. */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(CallCenterChatMsgBean bean) {
		if (room.getCallcenterJID().equals(bean.getRoomJid()) && bean.getToUserId() == SettingUtil.getInstance().getUserId()) {
			showMsg(bean);
		}
	}

	/** A new message, as an answer while replying. */
	@Override
	protected CallCenterChatMsgBean newMsg(String type, String content, String path, String thumbPath) {
		CallCenterChatMsgBean bean = CallCenterLogic.getInstance().newSentMsg(room, type, content);
		bean.setReplyMsg(replyMsg);
		if (replyMsg) {
			bean.setReplyUserId(replyUserId);
			bean.setReplyNickName(replyNickName);
		}
		bean.setMediaNativePath(path);
		bean.setMediaThumbNativePath(thumbPath);
		CallcenterChatOperDb.getInstance().saveCallcenterMsg(bean);
		return bean;
	}

	@Override
	protected int idOf(CallCenterChatMsgBean bean) {
		return bean.getId();
	}

	@Override
	protected void sendMsg(CallCenterChatMsgBean bean) {
		CallCenterLogic.getInstance().sendMsgText(bean);
	}

	@Override
	protected void sendImageMsg(CallCenterChatMsgBean bean) {
		CallCenterLogic.getInstance().sendMsgImg(bean);
	}
}
