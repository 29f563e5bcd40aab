/*
 * Runs one group room: onCreate turns the passed session into a GroupRoomBean that every later
 * send, member query, invite and removal uses. The members grid lists the stored members followed
 * by two extra cells, and onMemberClick tells them apart by position alone. Invites and removals
 * run on worker threads and the code here waits for no result; the grid is reloaded when a type
 * "3" or "4" message of the room arrives while it is open. Location sharing writes its state into
 * SynoriaApplication's static fields.
 */
package com.synoria.chat.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.synoria.booking.R;
import com.synoria.chat.adapters.ManageGroupAdapter;
import com.synoria.chat.adapters.MultiChatAdapter;
import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.ContactOperDb;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import java.util.List;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * A group chat: the extra "ChatSessionBean" names the room (roomJid, roomID, roomName). Shows the
 * stored messages (MultiChatOperDb) through MultiChatAdapter, sends through MultiChatLogic and
 * adds or refreshes a row for every message of the room it posts. The members button shows the
 * members (ManageGroupAdapter) with an add cell (contacts picked in CreateGroupActivity are
 * invited) and a remove cell (then a tapped member is removed).
 */
public class MultiChatActivity extends BaseChatActivity<MultiChatMsgBean> {
	/**
	 * Request code for the contact picker; onActivityResult passes any other code to the
	 * superclass.
	 */
	private static final int REQUEST_INVITE = 10;

	/**
	 * Built once from the intent's session; only jid, id and name are set.
	 */
	private GroupRoomBean room;
	private GridView membersView;
	/**
	 * The members last loaded by showMembers; onMemberClick indexes it, so it must match the list
	 * the grid's adapter was given.
	 */
	private List<ChatGroupMemberBean> members;
	/**
	 * While true, the next tap on a member removes it; it is reset by toggling the grid and after
	 * one removal.
	 */
	private boolean removeMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatSessionBean session = (ChatSessionBean) getIntent().getSerializableExtra("ChatSessionBean");
		room = new GroupRoomBean();
		room.setRoomJid(session.getRoomJid());
		room.setRoomID(session.getRoomID());
		room.setRoomName(session.getRoomName());
		initChatView(1, room.getRoomName());
		list = MultiChatOperDb.getInstance().getMultiChatMsgs(room.getRoomJid(), SettingUtil.getInstance().getUserId());
		MultiChatAdapter chatAdapter = new MultiChatAdapter(this, list, false);
		chatAdapter.setRealTimeLocationCallback(new MultiChatAdapter.RealTimeLocationCallback() {
			@Override
			public void realtime(MultiChatMsgBean multiChatMsgBean) {
				startRealTimeLocation();
			}
		});
		adapter = chatAdapter;
		listView.setAdapter(adapter);
		scrollToLast();
		membersView = (GridView) findViewById(R.id.gv_members);
		membersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMemberClick(position);
			}
		});
		View groupBtn = findViewById(R.id.btn_group);
		groupBtn.setVisibility(View.VISIBLE);
		groupBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_group) {
			// Toggling the grid always leaves remove mode, so an old mode cannot remove someone
			// the next time the grid opens.
			removeMode = false;
			if (membersView.getVisibility() == View.VISIBLE) {
				membersView.setVisibility(View.GONE);
			} else {
				showMembers();
				membersView.setVisibility(View.VISIBLE);
			}
		} else {
			super.onClick(v);
		}
	}

	private void showMembers() {
		// Reloaded from the store on each open and on member notices, so the grid follows the
		// latest stored list.
		members = MultiChatOperDb.getInstance().getGroupMembers(room.getRoomJid());
		membersView.setAdapter(new ManageGroupAdapter(this, members, 0));
	}

	/**
	 * The add cell picks contacts to invite, the remove cell turns on the remove mode, in which a
	 * tapped member (not the user) is removed.
	 */
	private void onMemberClick(int position) {
		// Positions past the members are the extra cells, e.g. with 3 members, 0 to 2 are members,
		// 3 is the add cell and 4 the remove cell.
		if (position == members.size()) {
			Intent intent = new Intent(this, CreateGroupActivity.class);
			// Only-select mode makes CreateGroupActivity return the picks as "list" instead of
			// creating a group.
			intent.putExtra("bOnlySelectContacts", true);
			startActivityForResult(intent, REQUEST_INVITE);
		} else if (position == members.size() + 1) {
			removeMode = true;
			Tools.showToast(com.dorlanor.R.string.sChatTapMemberToRemove);
		} else if (removeMode && members.get(position).getUserId() != SettingUtil.getInstance().getUserId()) {
			final long memberId = members.get(position).getUserId();
			// The name comes from the user's contacts, falling back to the numeric id when the
			// member is not a contact.
			ContactBean contact = ContactOperDb.getInstance().getContact(memberId, SettingUtil.getInstance().getUserId());
			final String name = contact == null ? String.valueOf(memberId) : contact.getNickName();
			// Remove mode ends before the call, so each entry into remove mode removes at most one
			// member.
			removeMode = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					MultiChatLogic.getInstance().removeMember(room, memberId, name);
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_INVITE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// A cancel or a missing result does nothing, and an empty pick list sends no invite.
		if (resultCode == RESULT_OK && data != null) {
			final List<ContactBean> contacts = (List<ContactBean>) data.getSerializableExtra("list");
			if (contacts != null && !contacts.isEmpty()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						MultiChatLogic.getInstance().inviteMembers(room, contacts);
					}
				}).start();
			}
		}
	}

	/**
	 * A message of this room was stored or changed (a member notice refreshes the members shown).
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEvent(MultiChatMsgBean bean) {
		// Only messages of this room addressed to the logged-in user are shown.
		if (!room.getRoomJid().equals(bean.getRoomJid()) || bean.getToUserId() != SettingUtil.getInstance().getUserId()) {
			return;
		}
		// Types "3" and "4" reload the members, but only while the grid is showing; the message is
		// shown either way.
		if (membersView.getVisibility() == View.VISIBLE && ("3".equals(bean.getType()) || "4".equals(bean.getType()))) {
			showMembers();
		}
		showMsg(bean);
	}

	@Override
	protected MultiChatMsgBean newMsg(String type, String content, String path, String thumbPath) {
		// The message is built for this room, gets its media paths and is stored before it is
		// returned for sending.
		MultiChatMsgBean bean = MultiChatLogic.getInstance().newSentMsg(room, type, content);
		bean.setMediaNativePath(path);
		bean.setMediaThumbNativePath(thumbPath);
		MultiChatOperDb.getInstance().saveMultiChatMsg(bean);
		return bean;
	}

	@Override
	protected int idOf(MultiChatMsgBean bean) {
		return bean.getId();
	}

	@Override
	protected void sendMsg(MultiChatMsgBean bean) {
		MultiChatLogic.getInstance().sendMsgText(bean);
	}

	@Override
	protected void sendImageMsg(MultiChatMsgBean bean) {
		MultiChatLogic.getInstance().sendMsgImg(bean);
	}

	/**
	 * Starts sharing the location with the group, unless a share already runs.
	 */
	@Override
	protected void startRealTimeLocation() {
		// realTimeLocId is app-wide: a non-zero value means a share is already running, from this
		// or any other chat, so only one starts at a time.
		if (SynoriaApplication.realTimeLocId != 0) {
			Tools.showToast(com.dorlanor.R.string.sMultiShareLocationTip);
			return;
		}
		SynoriaApplication.realTimeLocType = "multichat";
		// The room's id marks the share as running, and its jid and name are kept beside it in the
		// app-wide state.
		SynoriaApplication.realTimeLocId = room.getRoomID();
		SynoriaApplication.roomJid = room.getRoomJid();
		SynoriaApplication.roomName = room.getRoomName();
		// The user's own id is added to userIds before the start message goes out.
		SynoriaApplication.userIds.add(SettingUtil.getInstance().getUserId());
		MultiChatLogic.getInstance().sendRealTimeLocation(room.getRoomJid(), room.getRoomID(), "real_time_location_start",
				room.getRoomName(), null);
	}
}
