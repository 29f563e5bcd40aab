package com.synoria.chat.tablebean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.Serializable;

/**
 * What every chat message has (ChatMsgBean, MultiChatMsgBean): isComing is 0 for a received
 * message and 1 for a sent one; sendStatus is 0 pending, 1 sent and 2 failed; toUserId is the
 * signed-in user the message is stored for. type is a msg_type_* name; content is the text or a
 * JSON object (media urls and sizes, file, shared place). The bak fields carry per-type extras:
 * bak4 the translated text, bak5 "translate" while the translation is shown, bak6 the upload's
 * transfer id, bak8 the id the sent message got.
 */
public class BaseMsgBean implements Serializable {
	private int id;
	/** Stanza id of the message, used to recall it. */
	private String messageId;
	private String fromUserNickName;
	private String fromUserImgUrl;
	/** The signed-in user the message is stored for. */
	private long toUserId;
	private String toUserNickName;
	private String type;
	private String content;
	private int isComing;
	private int sendStatus;
	private int voiceReaded;
	private String mediaNativePath;
	private String mediaThumbNativePath;
	private String bak4;
	private String bak5;
	private String bak6;
	private String bak8;
	/** Transfer state of the media or file, read and set by the adapters (see their fillView). */
	public int downLoadMode;
	/** Size and done part of the running transfer. */
	public int max;
	public int progress;
	/** The running download of a received file, kept so that it can be cancelled. */
	private transient HttpHandler<File> httpHandler;

	public int getId() {
		return id;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFromUserNickName() {
		return fromUserNickName;
	}

	public void setFromUserNickName(String fromUserNickName) {
		this.fromUserNickName = fromUserNickName;
	}

	public String getFromUserImgUrl() {
		return fromUserImgUrl;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserNickName() {
		return toUserNickName;
	}

	public void setToUserNickName(String toUserNickName) {
		this.toUserNickName = toUserNickName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIsComing() {
		return isComing;
	}

	public void setIsComing(int isComing) {
		this.isComing = isComing;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getVoiceReaded() {
		return voiceReaded;
	}

	public void setVoiceReaded(int voiceReaded) {
		this.voiceReaded = voiceReaded;
	}

	public String getMediaNativePath() {
		return mediaNativePath;
	}

	public void setMediaNativePath(String mediaNativePath) {
		this.mediaNativePath = mediaNativePath;
	}

	public String getMediaThumbNativePath() {
		return mediaThumbNativePath;
	}

	public void setMediaThumbNativePath(String mediaThumbNativePath) {
		this.mediaThumbNativePath = mediaThumbNativePath;
	}

	public String getBak4() {
		return bak4;
	}

	public void setBak4(String bak4) {
		this.bak4 = bak4;
	}

	public String getBak5() {
		return bak5;
	}

	public void setBak5(String bak5) {
		this.bak5 = bak5;
	}

	public String getBak6() {
		return bak6;
	}

	public void setBak6(String bak6) {
		this.bak6 = bak6;
	}

	public String getBak8() {
		return bak8;
	}

	public void setBak8(String bak8) {
		this.bak8 = bak8;
	}

	public HttpHandler<File> getHttpHandler() {
		return httpHandler;
	}

	public void setHttpHandler(HttpHandler<File> httpHandler) {
		this.httpHandler = httpHandler;
	}
}
