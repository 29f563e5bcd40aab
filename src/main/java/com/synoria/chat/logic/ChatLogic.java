package com.synoria.chat.logic;

import com.common.utils.tools.CommonAmazonS3Util;
import com.common.utils.tools.CommonVersionDef;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.db.ChatOperDb;
import com.synoria.map.bean.BoobuzInfoBean;
import com.synoria.utils.Debuglog;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * One-to-one chat over the XMPP connection (SynoriaApplication.xmppConnection). A message goes to
 * userId@XMPP_SERVICE_NAME; its body is a JSON object with the message type, the content (text,
 * or a JSON object for media, files and shared places) and the sender's nickname and time. What
 * comes in is stored in ChatOperDb; every message stored or changed here is posted on EventBus
 * (the ChatMsgBean itself) for the open chat screen. A conversation's rows carry the other user as
 * fromUserId and the signed-in user as toUserId (see ChatOperDb).
 */
public class ChatLogic extends BaseChatLogic<ChatMsgBean> {
	private static ChatLogic instance;

	/**
	 * Hears a send: onSuccess with the user it went to, the content sent, its time and the id the
	 * message got; onFailed when it could not be sent.
	 */
	public interface SendMsgCallback {
		void onSuccess(Object userID, String msgBody, long sendMsgTime, String historyServerMsgId);

		void onFailed(Object userID);
	}

	/** Receives the users' public profiles, on the main thread. */
	public interface BoobuzInfoCallBack {
		void boobuzInfo(List<BoobuzInfoBean> boobuzInfoBeenList);
	}

	public static synchronized ChatLogic getInstance() {
		if (instance == null) {
			instance = new ChatLogic();
		}
		return instance;
	}

	/** The XMPP address of a user. */
	public static String getUserJid(long userId) {
		return userId + "@" + CommonVersionDef.XMPP_SERVICE_NAME;
	}

	/** The user id in an XMPP address (its part before '@'), 0 when it is not a number. */
	public static long getUserId(String jid) {
		if (jid == null) {
			return 0;
		}
		int at = jid.indexOf('@');
		try {
			return Long.parseLong(at < 0 ? jid : jid.substring(0, at));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The body of a message: type, content and the sender's nickname and time. */
	static String buildBody(String type, String content, long time) {
		JSONObject body = new JSONObject();
		try {
			body.put("type", type);
			body.put("content", content);
			body.put("nickName", Tools.getNickName());
			body.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}

	/** Sends the message stanza; false when there is no signed-in connection. */
	static boolean sendStanza(Message message) {
		XMPPConnection connection = SynoriaApplication.xmppConnection;
		if (connection == null || !connection.isAuthenticated()) {
			return false;
		}
		try {
			connection.sendPacket(message);
			return true;
		} catch (SmackException.NotConnectedException e) {
			Debuglog.i("ChatLogic", "not connected: " + e);
			return false;
		}
	}

	/** Sends a message with the given id, type and content to the user; false when not sent. */
	private boolean send(long toUserId, String messageId, String type, String content, long time) {
		Message message = new Message(getUserJid(toUserId), Message.Type.chat);
		message.setPacketID(messageId);
		message.setBody(buildBody(type, content, time));
		return sendStanza(message);
	}

	/**
	 * Sends the stored message bean as it is (its content must be ready) to the other user of its
	 * conversation and stores the result: sendStatus 1 and its id in bak8, or sendStatus 2.
	 */
	private boolean sendBean(ChatMsgBean bean) {
		return sendBean(bean, bean.getFromUserId());
	}

	private boolean sendBean(ChatMsgBean bean, long toUserId) {
		if (bean.getMessageId() == null) {
			bean.setMessageId(Packet.nextID());
		}
		boolean sent = send(toUserId, bean.getMessageId(), bean.getType(), bean.getContent(), bean.getTime());
		if (sent) {
			bean.setSendStatus(1);
			bean.setBak8(bean.getMessageId());
		} else {
			bean.setSendStatus(2);
		}
		store(bean);
		EventBus.getDefault().post(bean);
		return sent;
	}

	@Override
	void send(ChatMsgBean bean) {
		sendBean(bean);
	}

	@Override
	void store(ChatMsgBean bean) {
		ChatOperDb.getInstance().updateChatMsg2(bean);
	}

	public void reSendSharePoiMsg(ChatMsgBean bean) {
		sendMsgText(bean);
	}

	/**
	 * Sends a video message whose video and first frame are uploaded: their urls go into the
	 * content (videoUrl, firstFrameThumbUrl, beside size, duration, width and height). Waits for
	 * the send and tells callback before it returns.
	 */
	public void sendMsgVideo(ChatMsgBean bean, String firstFrameUrl, String videoUrl, SendMsgCallback callback) {
		bean.setContent(putUrls(bean.getContent(), "videoUrl", videoUrl, "firstFrameThumbUrl", firstFrameUrl));
		report(sendBean(bean), bean, callback);
	}

	@Override
	void sendVideo(ChatMsgBean bean, String videoUrl, String firstFrameUrl) {
		sendMsgVideo(bean, firstFrameUrl, videoUrl, null);
	}

	/**
	 * Sends a file message to toUserId: its content becomes fileName, fileSize and fileUrl. Waits
	 * for the send and tells callback before it returns.
	 */
	public void sendMsgFile(ChatMsgBean bean, long toUserId, String fileUrl, String fileName, long fileSize, SendMsgCallback callback) {
		bean.setContent(fileContent(fileName, fileSize, fileUrl));
		report(sendBean(bean, toUserId), bean, callback);
	}

	/** The content of a file message: the file's name, size and url. */
	static String fileContent(String fileName, long fileSize, String fileUrl) {
		JSONObject content = new JSONObject();
		try {
			content.put("fileName", fileName);
			content.put("fileSize", fileSize);
			content.put("fileUrl", fileUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content.toString();
	}

	/** Asks the other user to take back the sent message (a msg_type_recall message naming its id). */
	@Override
	boolean sendRecall(ChatMsgBean bean) {
		return send(bean.getFromUserId(), Packet.nextID(), "msg_type_recall", bean.getMessageId(), System.currentTimeMillis());
	}

	/**
	 * Stores and sends a real-time location notice (content "real_time_location_start" or
	 * "real_time_location_end") to the user toUserId; callback, when given, hears the result.
	 */
	public void sendRealTimeLocation(String content, final long toUserId, String toUserNickName, final SendMsgCallback callback) {
		final ChatMsgBean bean = newSentMsg(toUserId, toUserNickName, "msg_type_location", content);
		ChatOperDb.getInstance().saveChatMsg(bean);
		later(new Runnable() {
			@Override
			public void run() {
				report(sendBean(bean), bean, callback);
			}
		});
	}

	/**
	 * A new pending sent message of the signed-in user to toUserId.
	 */
	public ChatMsgBean newSentMsg(long toUserId, String toUserNickName, String type, String content) {
		ChatMsgBean bean = fill(new ChatMsgBean(), Packet.nextID(), toUserNickName, type, content, 1, 0);
		bean.setFromUserId(toUserId);
		bean.setTime(System.currentTimeMillis());
		return bean;
	}

	/**
	 * Takes a one-to-one message that came in: a recall turns the named message, when the sender
	 * sent it to the signed-in user, into a recall notice; anything else is stored as a received
	 * message. Either is posted on EventBus.
	 */
	public void processMessage(Message message) {
		if (message.getBody() == null) {
			return;
		}
		try {
			JSONObject body = new JSONObject(message.getBody());
			String type = body.optString("type");
			String content = body.optString("content");
			if ("msg_type_recall".equals(type)) {
				ChatMsgBean recalled = ChatOperDb.getInstance().getChatMsgByMessageId(content);
				if (recalled != null && recalled.getFromUserId() == getUserId(message.getFrom()) && recalled.getIsComing() == 0) {
					recalled.setType("msg_type_recall");
					ChatOperDb.getInstance().updateChatMsg(recalled);
					EventBus.getDefault().post(recalled);
				}
				return;
			}
			ChatMsgBean bean = fill(new ChatMsgBean(), message.getPacketID(), body.optString("nickName"), type, content, 0, 1);
			bean.setFromUserId(getUserId(message.getFrom()));
			bean.setTime(body.optLong("time", System.currentTimeMillis()));
			ChatOperDb.getInstance().saveChatMsg(bean);
			EventBus.getDefault().post(bean);
		} catch (JSONException e) {
			Debuglog.i("ChatLogic", "not a chat message: " + message.getBody());
		}
	}

	/**
	 * Asks the server for the public profiles of the users (in their order) and hands them to
	 * callback on the main thread; an empty list when the server does not answer.
	 */
	public static void getBoobuzInfo(List<Long> userIds, final BoobuzInfoCallBack callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userIds", Tools.getRequestPoiIdStr(userIds));
		HttpServicesImp.post("user/getUserInfoList.do", params, new HttpServicesImp.HttpRequestCallBack2() {
			@Override
			public void onSuccess(String result, boolean isSuccess) {
				List<BoobuzInfoBean> list = HttpServicesImp.read(result, "data", new TypeToken<List<BoobuzInfoBean>>() {
				}.getType());
				callback.boobuzInfo(list == null ? new ArrayList<BoobuzInfoBean>() : list);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				callback.boobuzInfo(new ArrayList<BoobuzInfoBean>());
			}
		});
	}

	/** Uploads a chat file of the signed-in user; its url, or null. */
	static String upload(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		return CommonAmazonS3Util.uploadFile(SynoriaApplication.getInstance(), file, file.getName(), SettingUtil.getInstance().getUserId());
	}

	/**
	 * Uploads an image message's picture and its thumbnail (the picture itself when there is
	 * none); the content with their urls put in (imgUrl, thumbUrl, beside width and height), or
	 * null when an upload failed.
	 */
	static String uploadImage(String content, String imgPath, String thumbPath) {
		String imgUrl = upload(imgPath);
		String thumbUrl = thumbPath == null || thumbPath.isEmpty() || thumbPath.equals(imgPath) ? imgUrl : upload(thumbPath);
		return imgUrl == null || thumbUrl == null ? null : putUrls(content, "imgUrl", imgUrl, "thumbUrl", thumbUrl);
	}

	/**
	 * Uploads a voice message's recording; the content with its url put in (voiceUrl, beside
	 * duration), or null when the upload failed.
	 */
	static String uploadVoice(String content, String path) {
		String voiceUrl = upload(path);
		return voiceUrl == null ? null : putUrls(content, "voiceUrl", voiceUrl);
	}

	/** The JSON content with the given name/value pairs put in (a new object when it is none). */
	static String putUrls(String content, String... namesAndValues) {
		JSONObject json;
		try {
			json = content == null ? new JSONObject() : new JSONObject(content);
		} catch (JSONException e) {
			json = new JSONObject();
		}
		try {
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				json.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static void report(boolean sent, ChatMsgBean bean, SendMsgCallback callback) {
		if (callback == null) {
			return;
		}
		if (sent) {
			callback.onSuccess(bean.getFromUserId(), bean.getContent(), bean.getTime(), bean.getBak8());
		} else {
			callback.onFailed(bean.getFromUserId());
		}
	}
}
