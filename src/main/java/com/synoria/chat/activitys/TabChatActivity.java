/*
 * Builds the chat list anew each time the screen resumes, from three sources: one-to-one messages,
 * group rooms and customer-service rooms. Each source adds one ChatSessionBean per conversation
 * with messages, holding the last message's type, content and time, and the merged list is sorted
 * by that time. Rows show the room name and, for plain text, the message itself. Customer-service
 * rows also need their room bean, kept in a map by jid so open can pass it to
 * CallcenterChatActivity.
 */
package com.synoria.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.common.utils.tools.CommonAmazonS3Util;
import com.synoria.booking.R;
import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.CallcenterChatOperDb;
import com.synoria.db.ChatOperDb;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.SettingUtil;
import com.synoria.views.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat tab: the user's chats (one-to-one, groups, customer service) with their last message,
 * newest first; a tap opens the chat with its ChatSessionBean.
 */
public class TabChatActivity extends SwipeBackActivity {
	/**
	 * Shared with the ArrayAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private final List<ChatSessionBean> sessions = new ArrayList<ChatSessionBean>();
	/**
	 * Customer-service rooms that have messages, by jid; rebuilt together with sessions so open
	 * finds the room of any listed row.
	 */
	private final Map<String, CallCenterRoomBean> callcenterRooms = new LinkedHashMap<String, CallCenterRoomBean>();
	private ArrayAdapter<ChatSessionBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_chat);
		SetTitleText(com.dorlanor.R.string.sChats);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// simple_list_item_2 has two text lines; text1 is passed so the base adapter can bind it,
		// and getView then overwrites both lines.
		adapter = new ArrayAdapter<ChatSessionBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, sessions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ChatSessionBean session = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(session.getRoomName());
				((TextView) view.findViewById(android.R.id.text2)).setText("msg_type_text".equals(session.getType())
						? session.getContent() : getString(com.dorlanor.R.string.sChatOtherMsg));
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.lv_sessions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(sessions.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up messages sent or received while another screen was
		// open.
		loadSessions();
	}

	/**
	 * The transfer utility the message rows upload videos and files through (CommonAmazonS3Util).
	 */
	public TransferUtility getTransferUtility() {
		return CommonAmazonS3Util.getTransferUtility(this);
	}

	/** Gathers the chats that have messages, each with its last one, newest first. */
	private void loadSessions() {
		long myId = SettingUtil.getInstance().getUserId();
		sessions.clear();
		// Sender id to message: a later message of the same sender replaces the earlier value, so
		// each sender keeps one row, the last one returned by getAllChatMsgs.
		Map<Long, ChatMsgBean> lastByUser = new LinkedHashMap<Long, ChatMsgBean>();
		for (ChatMsgBean msg : ChatOperDb.getInstance().getAllChatMsgs(myId)) {
			lastByUser.put(msg.getFromUserId(), msg);
		}
		for (ChatMsgBean msg : lastByUser.values()) {
			// roomID is 0 for one-to-one rows; SingleChatActivity gets the user from the jid
			// instead.
			sessions.add(session("singleChat", ChatLogic.getUserJid(msg.getFromUserId()), 0, msg.getFromUserNickName(),
					msg.getType(), msg.getContent(), msg.getTime()));
		}
		for (GroupRoomBean room : MultiChatOperDb.getInstance().getRooms()) {
			List<MultiChatMsgBean> msgs = MultiChatOperDb.getInstance().getMultiChatMsgs(room.getRoomJid(), myId);
			// Rooms without stored messages get no row.
			if (!msgs.isEmpty()) {
				// The last message in the stored list is taken as the room's latest.
				MultiChatMsgBean last = msgs.get(msgs.size() - 1);
				sessions.add(session("multiChat", room.getRoomJid(), room.getRoomID(), room.getRoomName(),
						last.getType(), last.getContent(), last.getDate()));
			}
		}
		callcenterRooms.clear();
		// The rooms come from CallCenterLogic, while their messages come from the local store.
		for (CallCenterRoomBean room : CallCenterLogic.getInstance().getWorldCallcenter()) {
			List<CallCenterChatMsgBean> msgs = CallcenterChatOperDb.getInstance().getCallcenterMsgs(room.getCallcenterJID(), myId);
			if (!msgs.isEmpty()) {
				CallCenterChatMsgBean last = msgs.get(msgs.size() - 1);
				callcenterRooms.put(room.getCallcenterJID(), room);
				sessions.add(session("callcenterChat", room.getCallcenterJID(), room.getCallcenterID(), room.getCallcenterName(),
						last.getType(), last.getContent(), last.getDate()));
			}
		}
		Collections.sort(sessions, new Comparator<ChatSessionBean>() {
			@Override
			public int compare(ChatSessionBean a, ChatSessionBean b) {
				// Later time first, e.g. 200 before 100; longs are compared directly instead of
				// subtracted, so a large difference cannot overflow the int result, and the stable
				// sort keeps equal times in load order.
				return a.getTime() > b.getTime() ? -1 : a.getTime() == b.getTime() ? 0 : 1;
			}
		});
		adapter.notifyDataSetChanged();
	}

	private static ChatSessionBean session(String chatType, String roomJid, long roomID, String roomName, String type,
										   String content, long time) {
		ChatSessionBean session = new ChatSessionBean();
		session.setChatType(chatType);
		session.setRoomJid(roomJid);
		session.setRoomID(roomID);
		session.setRoomName(roomName);
		session.setToUserId(SettingUtil.getInstance().getUserId());
		session.setType(type);
		session.setContent(content);
		session.setTime(time);
		return session;
	}

	private void open(ChatSessionBean session) {
		Intent intent;
		if ("singleChat".equals(session.getChatType())) {
			intent = new Intent(this, SingleChatActivity.class);
		} else if ("multiChat".equals(session.getChatType())) {
			intent = new Intent(this, MultiChatActivity.class);
		} else {
			intent = new Intent(this, CallcenterChatActivity.class);
			// Only customer-service rows need the room bean, looked up in the map filled by the
			// last loadSessions.
			intent.putExtra("CallCenterRoomBean", callcenterRooms.get(session.getRoomJid()));
		}
		// The session goes to every chat screen; the one-to-one and group screens build their room
		// from it.
		intent.putExtra("ChatSessionBean", session);
		startActivity(intent);
	}
}
