package com.synoria.chat.logic;

import com.common.utils.tools.CommonVersionDef;
import com.synoria.chat.bean.GroupRoomBean;
import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Group chat over XMPP multi-user chat rooms (roomName@conference.XMPP_SERVICE_NAME), where every
 * user's nickname is their user id. Bodies are as in ChatLogic; the notices of a member invited
 * (type "3", content invitedUserId and invitedName) and removed (type "4", content the member's
 * name, removedUserId beside it) go as room messages too. An invitation names the room's id, name
 * and members. Rooms, members and messages are kept in MultiChatOperDb; every message stored or
 * changed here is posted on EventBus (the MultiChatMsgBean itself).
 */
public class MultiChatLogic extends BaseChatLogic<MultiChatMsgBean> {
	private static MultiChatLogic instance;
	/** The rooms joined on the connection (groups and call centers), by address. */
	private static final Map<String, MultiUserChat> joinedRooms = new HashMap<String, MultiUserChat>();

	/**
	 * Hears a send: onSuccess with the message's id, isError true when the signed-in user is no
	 * longer in the room (nothing was sent, errorMsg tells why), the content sent, its time and the
	 * id the message got; onFailed when it could not be sent.
	 */
	public interface SendMultiMsgCallback {
		void onSuccess(Object data, boolean isError, String errorMsg, String msgBody, long msgTime, String historyServerMsgId);

		void onFailed(Object data);
	}

	public static synchronized MultiChatLogic getInstance() {
		if (instance == null) {
			instance = new MultiChatLogic();
		}
		return instance;
	}

	/** The address of the server's room service. */
	static String getConferenceService() {
		return "conference." + CommonVersionDef.XMPP_SERVICE_NAME;
	}

	/**
	 * The room the signed-in user is in, joined first when it is not yet (without its history);
	 * null when there is no connection or the room cannot be joined.
	 */
	MultiUserChat getJoinedRoom(String roomJid) {
		synchronized (joinedRooms) {
			XMPPConnection connection = SynoriaApplication.xmppConnection;
			if (connection == null || !connection.isAuthenticated()) {
				return null;
			}
			MultiUserChat room = joinedRooms.get(roomJid);
			if (room == null || !room.isJoined()) {
				room = new MultiUserChat(connection, roomJid);
				DiscussionHistory history = new DiscussionHistory();
				history.setMaxStanzas(0);
				try {
					room.join(String.valueOf(SettingUtil.getInstance().getUserId()), null, history, connection.getPacketReplyTimeout());
				} catch (XMPPException.XMPPErrorException | SmackException e) {
					Debuglog.i("MultiChatLogic", "cannot join " + roomJid + ": " + e);
					return null;
				}
				joinedRooms.put(roomJid, room);
			}
			return room;
		}
	}

	/** Forgets the joined rooms (the connection they were joined on is closed). */
	public void clearJoinedRooms() {
		synchronized (joinedRooms) {
			joinedRooms.clear();
		}
	}

	/**
	 * Joins every stored room of the signed-in user; on the chat service's thread after sign-in.
	 */
	public void joinRooms() {
		for (GroupRoomBean room : MultiChatOperDb.getInstance().getRooms()) {
			getJoinedRoom(room.getRoomJid());
		}
	}

	/**
	 * The stored room whose address starts with roomName (the part before '@'), or null.
	 */
	public GroupRoomBean getRoomInfo(String roomName) {
		return MultiChatOperDb.getInstance().getRoom(roomName + "@" + getConferenceService());
	}

	/** Sends a message stanza into the room; false when it could not be sent. */
	boolean sendToRoom(String roomJid, String messageId, String body) {
		MultiUserChat room = getJoinedRoom(roomJid);
		if (room == null) {
			return false;
		}
		Message message = room.createMessage();
		message.setPacketID(messageId);
		message.setBody(body);
		try {
			room.sendMessage(message);
			return true;
		} catch (XMPPException | SmackException.NotConnectedException e) {
			Debuglog.i("MultiChatLogic", "not sent: " + e);
			return false;
		}
	}

	/** True when the signed-in user is a stored member of the room. */
	static boolean isMember(String roomJid) {
		long myId = SettingUtil.getInstance().getUserId();
		for (ChatGroupMemberBean member : MultiChatOperDb.getInstance().getGroupMembers(roomJid)) {
			if (member.getUserId() == myId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a room named roomName with the signed-in user as its owner and invites the contacts;
	 * the new room, or null when it could not be created. Not on the main thread.
	 */
	public GroupRoomBean createRoom(String roomName, List<ContactBean> contacts) {
		XMPPConnection connection = SynoriaApplication.xmppConnection;
		if (connection == null || !connection.isAuthenticated()) {
			return null;
		}
		long roomID = System.currentTimeMillis();
		String roomJid = "group" + roomID + "@" + getConferenceService();
		MultiUserChat room = new MultiUserChat(connection, roomJid);
		try {
			// Joining the new address makes the room with the user as its owner; the submitted
			// configuration opens it to the others.
			room.join(String.valueOf(SettingUtil.getInstance().getUserId()));
			Form form = room.getConfigurationForm().createAnswerForm();
			if (form.getField("muc#roomconfig_persistentroom") != null) {
				form.setAnswer("muc#roomconfig_persistentroom", true);
			}
			room.sendConfigurationForm(form);
		} catch (XMPPException.XMPPErrorException | SmackException e) {
			Debuglog.i("MultiChatLogic", "cannot create " + roomJid + ": " + e);
			return null;
		}
		synchronized (joinedRooms) {
			joinedRooms.put(roomJid, room);
		}
		GroupRoomBean groupRoom = new GroupRoomBean();
		groupRoom.setRoomID(roomID);
		groupRoom.setRoomJid(roomJid);
		groupRoom.setRoomName(roomName);
		MultiChatOperDb.getInstance().saveRoom(groupRoom);
		MultiChatOperDb.getInstance().addGroupMember(roomJid, SettingUtil.getInstance().getUserId());
		inviteMembers(groupRoom, contacts);
		return groupRoom;
	}

	/**
	 * Invites the contacts into the room and tells the room (a "3" notice each). Not on the main
	 * thread.
	 */
	public void inviteMembers(GroupRoomBean groupRoom, List<ContactBean> contacts) {
		MultiUserChat room = getJoinedRoom(groupRoom.getRoomJid());
		if (room == null) {
			return;
		}
		for (ContactBean contact : contacts) {
			MultiChatOperDb.getInstance().addGroupMember(groupRoom.getRoomJid(), contact.getUserId());
		}
		JSONObject reason = new JSONObject();
		try {
			reason.put("roomID", groupRoom.getRoomID());
			reason.put("roomName", groupRoom.getRoomName());
			JSONArray members = new JSONArray();
			for (ChatGroupMemberBean member : MultiChatOperDb.getInstance().getGroupMembers(groupRoom.getRoomJid())) {
				members.put(member.getUserId());
			}
			reason.put("members", members);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (ContactBean contact : contacts) {
			try {
				room.invite(ChatLogic.getUserJid(contact.getUserId()), reason.toString());
			} catch (SmackException.NotConnectedException e) {
				Debuglog.i("MultiChatLogic", "invitation not sent: " + e);
			}
			JSONObject content = new JSONObject();
			try {
				content.put("invitedUserId", contact.getUserId());
				content.put("invitedName", contact.getNickName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MultiChatMsgBean notice = newSentMsg(groupRoom, "3", content.toString());
			MultiChatOperDb.getInstance().saveMultiChatMsg(notice);
			sendBean(notice, null);
		}
	}

	/**
	 * Removes the member from the room (kicked out when present) and tells the room (a "4"
	 * notice). Not on the main thread.
	 */
	public void removeMember(GroupRoomBean groupRoom, long userId, String nickName) {
		MultiChatMsgBean notice = newSentMsg(groupRoom, "4", nickName);
		MultiChatOperDb.getInstance().saveMultiChatMsg(notice);
		sendBean(notice, userId);
		MultiChatOperDb.getInstance().deleteGroupMember(groupRoom.getRoomJid(), userId);
		MultiUserChat room = getJoinedRoom(groupRoom.getRoomJid());
		if (room != null && room.getOccupant(groupRoom.getRoomJid() + "/" + userId) != null) {
			try {
				room.kickParticipant(String.valueOf(userId), nickName);
			} catch (XMPPException.XMPPErrorException | SmackException e) {
				Debuglog.i("MultiChatLogic", "not kicked: " + e);
			}
		}
	}

	/**
	 * An invitation came in: the room and its members are stored and the room is joined.
	 */
	public void processInvitation(String roomJid, String reason) {
		try {
			JSONObject json = new JSONObject(reason);
			GroupRoomBean groupRoom = new GroupRoomBean();
			groupRoom.setRoomID(json.optLong("roomID"));
			groupRoom.setRoomJid(roomJid);
			groupRoom.setRoomName(json.optString("roomName"));
			MultiChatOperDb.getInstance().saveRoom(groupRoom);
			JSONArray members = json.optJSONArray("members");
			for (int i = 0; members != null && i < members.length(); i++) {
				MultiChatOperDb.getInstance().addGroupMember(roomJid, members.optLong(i));
			}
			MultiChatOperDb.getInstance().addGroupMember(roomJid, SettingUtil.getInstance().getUserId());
			getJoinedRoom(roomJid);
		} catch (JSONException e) {
			Debuglog.i("MultiChatLogic", "not an invitation: " + reason);
		}
	}

	/**
	 * Takes a room message that came in (not the room's copy of one the signed-in user sent): a
	 * recall turns the named message, when the sender sent it in this room, into a recall notice;
	 * a member notice updates the members; the message is stored as a received one. Either is
	 * posted on EventBus.
	 */
	public void processMessage(Message message) {
		String roomJid = StringUtils.parseBareAddress(message.getFrom());
		long senderId = ChatLogic.getUserId(StringUtils.parseResource(message.getFrom()));
		long myId = SettingUtil.getInstance().getUserId();
		if (message.getBody() == null || senderId == 0 || senderId == myId || findMsg(message.getPacketID()) != null) {
			return;
		}
		try {
			JSONObject body = new JSONObject(message.getBody());
			String type = body.optString("type");
			String content = body.optString("content");
			if ("msg_type_recall".equals(type)) {
				MultiChatMsgBean recalled = findMsg(content);
				if (recalled != null && recalled.getSendUseId() == senderId && roomJid.equals(recalled.getRoomJid())) {
					recalled.setType("msg_type_recall");
					storeType(recalled);
					EventBus.getDefault().post(recalled);
				}
				return;
			}
			MultiChatMsgBean bean = fill(newReceivedMsg(roomJid, type, content, body), message.getPacketID(),
					body.optString("nickName"), type, content, 0, 1);
			bean.setRoomJid(roomJid);
			bean.setSendUseId(senderId);
			bean.setDate(body.optLong("time", System.currentTimeMillis()));
			storeNew(bean);
			EventBus.getDefault().post(bean);
		} catch (JSONException e) {
			Debuglog.i("MultiChatLogic", "not a chat message: " + message.getBody());
		}
	}

	/**
	 * A received message of the room, with the room's id and name; a member notice ("3" invited,
	 * "4" removed) updates the stored members first.
	 */
	protected MultiChatMsgBean newReceivedMsg(String roomJid, String type, String content, JSONObject body) throws JSONException {
		if ("3".equals(type)) {
			MultiChatOperDb.getInstance().addGroupMember(roomJid, new JSONObject(content).optLong("invitedUserId"));
		} else if ("4".equals(type)) {
			MultiChatOperDb.getInstance().deleteGroupMember(roomJid, body.optLong("removedUserId"));
		}
		MultiChatMsgBean bean = new MultiChatMsgBean();
		GroupRoomBean groupRoom = MultiChatOperDb.getInstance().getRoom(roomJid);
		if (groupRoom != null) {
			bean.setRoomID(groupRoom.getRoomID());
			bean.setRoomName(groupRoom.getRoomName());
		}
		return bean;
	}

	/** The stored message with the stanza id, or null. */
	protected MultiChatMsgBean findMsg(String messageId) {
		return MultiChatOperDb.getInstance().getMultiMsgByMessageId(messageId);
	}

	/** Stores a new message. */
	protected void storeNew(MultiChatMsgBean bean) {
		MultiChatOperDb.getInstance().saveMultiChatMsg(bean);
	}

	/** Stores the message's type, content and send state. */
	protected void storeType(MultiChatMsgBean bean) {
		MultiChatOperDb.getInstance().updateMUltiChatMsg(bean);
	}

	@Override
	void store(MultiChatMsgBean bean) {
		MultiChatOperDb.getInstance().updateMUltiChatMsg2(bean);
	}

	/** True when the signed-in user may write into the room (is a stored member of it). */
	protected boolean mayWrite(String roomJid) {
		return isMember(roomJid);
	}

	/** The body of the message as it goes out. */
	protected String buildBody(MultiChatMsgBean bean) {
		return ChatLogic.buildBody(bean.getType(), bean.getContent(), bean.getDate());
	}

	/**
	 * A new pending message of the signed-in user into the room.
	 */
	public MultiChatMsgBean newSentMsg(GroupRoomBean groupRoom, String type, String content) {
		return fillSentMsg(new MultiChatMsgBean(), groupRoom.getRoomJid(), groupRoom.getRoomID(), groupRoom.getRoomName(),
				type, content);
	}

	/** Fills in a new pending message of the signed-in user into the room. */
	static <M extends MultiChatMsgBean> M fillSentMsg(M bean, String roomJid, long roomID, String roomName, String type,
													  String content) {
		fill(bean, Packet.nextID(), Tools.getNickName(), type, content, 1, 0);
		bean.setRoomJid(roomJid);
		bean.setRoomID(roomID);
		bean.setRoomName(roomName);
		bean.setSendUseId(SettingUtil.getInstance().getUserId());
		bean.setDate(System.currentTimeMillis());
		return bean;
	}

	/**
	 * Sends the stored message into its room and stores the result (see SendMultiMsgCallback):
	 * sent, with its id in bak8; not in the room any more, with bak2 "1"; or sendStatus 2.
	 * removedUserId goes along with a "4" notice. Returns the same outcome as the callback.
	 */
	Boolean sendBean(MultiChatMsgBean bean, Long removedUserId) {
		if (bean.getMessageId() == null) {
			bean.setMessageId(Packet.nextID());
		}
		Boolean outcome;
		if (!mayWrite(bean.getRoomJid())) {
			bean.setBak2("1");
			bean.setSendStatus(1);
			outcome = Boolean.FALSE;
		} else {
			String body = buildBody(bean);
			if (removedUserId != null) {
				body = ChatLogic.putUrls(body, "removedUserId", String.valueOf(removedUserId));
			}
			if (sendToRoom(bean.getRoomJid(), bean.getMessageId(), body)) {
				bean.setBak8(bean.getMessageId());
				bean.setSendStatus(1);
				outcome = Boolean.TRUE;
			} else {
				bean.setSendStatus(2);
				outcome = null;
			}
		}
		store(bean);
		EventBus.getDefault().post(bean);
		return outcome;
	}

	/** Tells callback the outcome of sendBean: true sent, false not in the room, null failed. */
	static void report(Boolean outcome, MultiChatMsgBean bean, SendMultiMsgCallback callback) {
		if (callback == null) {
			return;
		}
		if (outcome == null) {
			callback.onFailed(bean.getMessageId());
		} else {
			callback.onSuccess(bean.getMessageId(), !outcome, outcome ? null : "not in the group", bean.getContent(),
					bean.getDate(), bean.getBak8());
		}
	}

	@Override
	void send(MultiChatMsgBean bean) {
		sendBean(bean, null);
	}

	public void reSendSharePoiMsgText(MultiChatMsgBean bean) {
		sendMsgText(bean);
	}

	/**
	 * Sends a video message whose video and first frame are uploaded (their urls go into the
	 * content). Waits for the send and tells callback before it returns.
	 */
	public void sendMsgVideo(MultiChatMsgBean bean, String videoUrl, String firstFrameUrl, SendMultiMsgCallback callback) {
		bean.setContent(ChatLogic.putUrls(bean.getContent(), "videoUrl", videoUrl, "firstFrameThumbUrl", firstFrameUrl));
		report(sendBean(bean, null), bean, callback);
	}

	@Override
	void sendVideo(MultiChatMsgBean bean, String videoUrl, String firstFrameUrl) {
		sendMsgVideo(bean, videoUrl, firstFrameUrl, null);
	}

	/**
	 * Sends a file message into the room: its content becomes fileName, fileSize and fileUrl.
	 * Waits for the send and tells callback before it returns.
	 */
	public void sendMsgFile(MultiChatMsgBean bean, String roomJid, long roomID, String roomName, String fileUrl,
							String fileName, long fileSize, SendMultiMsgCallback callback) {
		bean.setRoomJid(roomJid);
		bean.setRoomID(roomID);
		bean.setRoomName(roomName);
		bean.setContent(ChatLogic.fileContent(fileName, fileSize, fileUrl));
		report(sendBean(bean, null), bean, callback);
	}

	/** Asks the room to take back the sent message (a msg_type_recall message naming its id). */
	@Override
	boolean sendRecall(MultiChatMsgBean bean) {
		return sendToRoom(bean.getRoomJid(), Packet.nextID(),
				ChatLogic.buildBody("msg_type_recall", bean.getMessageId(), System.currentTimeMillis()));
	}

	/**
	 * Stores and sends a real-time location notice (content "real_time_location_start" or
	 * "real_time_location_end") into the room roomJid with the id roomID; callback, when given,
	 * hears the result.
	 */
	public void sendRealTimeLocation(String roomJid, long roomID, String content, String roomName, final SendMultiMsgCallback callback) {
		final MultiChatMsgBean bean = fillSentMsg(new MultiChatMsgBean(), roomJid, roomID, roomName, "msg_type_location", content);
		MultiChatOperDb.getInstance().saveMultiChatMsg(bean);
		later(new Runnable() {
			@Override
			public void run() {
				report(sendBean(bean, null), bean, callback);
			}
		});
	}

}
