package com.synoria.chat.logic;

import com.google.gson.reflect.TypeToken;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.CallcenterChatOperDb;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Customer-service chat: the call-center rooms the server lists for the signed-in user (with the
 * user's role in each; 50 is an agent) are multi-user chat rooms that work as the groups of
 * MultiChatLogic, open to everyone they are listed for. A body carries, besides what ChatLogic
 * puts in, the sender's role and the reply (replyMsg, replyUserId, replyNickName). Rooms and
 * messages (CallCenterChatMsgBean) are kept in CallcenterChatOperDb.
 */
public class CallCenterLogic extends MultiChatLogic {
	private static CallCenterLogic instance;

	public static synchronized CallCenterLogic getInstance() {
		if (instance == null) {
			instance = new CallCenterLogic();
		}
		return instance;
	}

	/**
	 * The call-center rooms of the world, as last listed by the server.
	 */
	public List<CallCenterRoomBean> getWorldCallcenter() {
		return CallcenterChatOperDb.getInstance().getCallcenterRooms();
	}

	/**
	 * The listed room with the given id (with the signed-in user's role in it), or null.
	 */
	public CallCenterRoomBean getSelfInCallcenterInfo(long roomID) {
		return CallcenterChatOperDb.getInstance().getCallcenterRoom(roomID);
	}

	/**
	 * Asks the server for the call-center rooms of the signed-in user, stores them and joins them;
	 * on the chat service's thread after sign-in. SynoriaApplication.isGetWorldCallcenter tells
	 * whether the list came.
	 */
	public void loadWorldCallcenter() {
		List<CallCenterRoomBean> rooms = HttpServicesImp.read(HttpServicesImp.postSync("callcenter/getWorldCallcenter.do",
				Collections.singletonMap("userId", String.valueOf(SettingUtil.getInstance().getUserId()))),
				"data", new TypeToken<List<CallCenterRoomBean>>() {
				}.getType());
		if (rooms != null) {
			CallcenterChatOperDb.getInstance().saveCallcenterRooms(rooms);
			SynoriaApplication.isGetWorldCallcenter = true;
			for (CallCenterRoomBean room : rooms) {
				getJoinedRoom(room.getCallcenterJID());
			}
		}
	}

	/** True when the room is a listed call-center room. */
	public boolean isCallcenterRoom(String roomJid) {
		return findRoom(roomJid) != null;
	}

	private CallCenterRoomBean findRoom(String roomJid) {
		for (CallCenterRoomBean room : getWorldCallcenter()) {
			if (room.getCallcenterJID() != null && room.getCallcenterJID().equals(roomJid)) {
				return room;
			}
		}
		return null;
	}

	/**
	 * A new pending message of the signed-in user into the room, with the user's role in it.
	 */
	public CallCenterChatMsgBean newSentMsg(CallCenterRoomBean room, String type, String content) {
		CallCenterChatMsgBean bean = fillSentMsg(new CallCenterChatMsgBean(), room.getCallcenterJID(), room.getCallcenterID(),
				room.getCallcenterName(), type, content);
		bean.setSenderRole(room.getCallcenterRole());
		return bean;
	}

	/**
	 * Sends a file message into the room as the given role, answering replyUserId when replyMsg is
	 * set (see MultiChatLogic.sendMsgFile).
	 */
	public void sendMsgFile(CallCenterChatMsgBean bean, String roomJid, long roomID, String roomName, int senderRole,
							boolean replyMsg, long replyUserId, String replyNickName, String fileUrl, String fileName,
							long fileSize, SendMultiMsgCallback callback) {
		bean.setSenderRole(senderRole);
		bean.setReplyMsg(replyMsg);
		bean.setReplyUserId(replyUserId);
		bean.setReplyNickName(replyNickName);
		sendMsgFile(bean, roomJid, roomID, roomName, fileUrl, fileName, fileSize, callback);
	}

	/** A received message of the room, with the sender's role and the reply it carries. */
	@Override
	protected MultiChatMsgBean newReceivedMsg(String roomJid, String type, String content, JSONObject body) {
		CallCenterChatMsgBean bean = new CallCenterChatMsgBean();
		CallCenterRoomBean room = findRoom(roomJid);
		if (room != null) {
			bean.setRoomID(room.getCallcenterID());
			bean.setRoomName(room.getCallcenterName());
		}
		bean.setSenderRole(body.optInt("senderRole"));
		bean.setByReply(body.optBoolean("replyMsg"));
		bean.setReplyUserId(body.optLong("replyUserId"));
		bean.setReplyNickName(body.optString("replyNickName"));
		return bean;
	}

	@Override
	protected MultiChatMsgBean findMsg(String messageId) {
		return CallcenterChatOperDb.getInstance().getCallcenterMsgByMessageId(messageId);
	}

	@Override
	protected void storeNew(MultiChatMsgBean bean) {
		CallcenterChatOperDb.getInstance().saveCallcenterMsg((CallCenterChatMsgBean) bean);
	}

	@Override
	protected void storeType(MultiChatMsgBean bean) {
		CallcenterChatOperDb.getInstance().updateMUltiChatMsg((CallCenterChatMsgBean) bean);
	}

	@Override
	void store(MultiChatMsgBean bean) {
		CallcenterChatOperDb.getInstance().updateMUltiChatMsg2((CallCenterChatMsgBean) bean);
	}

	/** A listed call-center room is open to the user. */
	@Override
	protected boolean mayWrite(String roomJid) {
		return true;
	}

	/** The body with the sender's role and the reply put in. */
	@Override
	protected String buildBody(MultiChatMsgBean bean) {
		CallCenterChatMsgBean msg = (CallCenterChatMsgBean) bean;
		try {
			return new JSONObject(super.buildBody(bean)).put("senderRole", msg.getSenderRole())
					.put("replyMsg", msg.isReplyMsg()).put("replyUserId", msg.getReplyUserId())
					.put("replyNickName", msg.getReplyNickName()).toString();
		} catch (JSONException e) {
			return super.buildBody(bean);
		}
	}
}
