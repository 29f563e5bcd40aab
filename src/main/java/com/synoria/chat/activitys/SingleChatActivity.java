package com.synoria.chat.activitys;

import android.os.Bundle;

import com.synoria.chat.adapters.SingleChatAdapter;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.db.ChatOperDb;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The one-to-one chat with a user: the extra "ChatSessionBean" names the user (roomJid is the
 * user's chat address, roomName the nickname). Shows the stored conversation (ChatOperDb) through
 * SingleChatAdapter, sends through ChatLogic, and shows every message of this conversation
 * ChatLogic posts (sent, received, recalled).
 */
public class SingleChatActivity extends BaseChatActivity<ChatMsgBean> {
	private long userId;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatSessionBean session = (ChatSessionBean) getIntent().getSerializableExtra("ChatSessionBean");
		userId = ChatLogic.getUserId(session.getRoomJid());
		nickName = session.getRoomName();
		initChatView(0, nickName);
		list = ChatOperDb.getInstance().getChatMsgs(userId, SettingUtil.getInstance().getUserId());
		SingleChatAdapter chatAdapter = new SingleChatAdapter(this, list, false);
		chatAdapter.setRealTimeLocationCallback(new SingleChatAdapter.RealTimeLocationCallback() {
			@Override
			public void realtime() {
				startRealTimeLocation();
			}
		});
		adapter = chatAdapter;
		listView.setAdapter(adapter);
		scrollToLast();
	}

	/** A message of this conversation was stored or changed. */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(ChatMsgBean bean) {
		if (bean.getFromUserId() == userId && bean.getToUserId() == SettingUtil.getInstance().getUserId()) {
			showMsg(bean);
		}
	}

	@Override
	protected ChatMsgBean newMsg(String type, String content, String path, String thumbPath) {
		ChatMsgBean bean = ChatLogic.getInstance().newSentMsg(userId, nickName, type, content);
		bean.setMediaNativePath(path);
		bean.setMediaThumbNativePath(thumbPath);
		ChatOperDb.getInstance().saveChatMsg(bean);
		return bean;
	}

	@Override
	protected int idOf(ChatMsgBean bean) {
		return bean.getId();
	}

	@Override
	protected void sendMsg(ChatMsgBean bean) {
		ChatLogic.getInstance().sendMsgText(bean);
	}

	@Override
	protected void sendImageMsg(ChatMsgBean bean) {
		ChatLogic.getInstance().sendMsgImg(bean);
	}

	/**
	 * Starts sharing the location with the user, unless a share already runs.
	 */
	@Override
	protected void startRealTimeLocation() {
		if (SynoriaApplication.realTimeLocId != 0) {
			Tools.showToast(com.dorlanor.R.string.sMultiShareLocationTip);
			return;
		}
		SynoriaApplication.realTimeLocType = "singlechat";
		SynoriaApplication.realTimeLocId = userId;
		SynoriaApplication.realTimeNickName = nickName;
		SynoriaApplication.userIds.add(SettingUtil.getInstance().getUserId());
		ChatLogic.getInstance().sendRealTimeLocation("real_time_location_start", userId, nickName, null);
	}
}
