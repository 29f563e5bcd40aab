package com.synoria.chat.logic;

import com.synoria.chat.tablebean.BaseMsgBean;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.utils.Tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * What the chat logics share: their stored messages are sent one after the other, off the
 * caller's thread: a text or shared place as it is, a picture, recording or video after its
 * upload (ChatLogic.uploadImage, uploadVoice, upload). A failed upload marks the message failed
 * (sendStatus 2), stores it and posts it on EventBus. Taking a sent message back is asked the same
 * way.
 */
public abstract class BaseChatLogic<T extends BaseMsgBean> {
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	/** Hears a recall, on the main thread. */
	public interface RecallCallBack {
		void recallSuccess();

		void recallFailed();
	}

	/** Sends the stored message as it is, stores the outcome and posts it on EventBus. */
	abstract void send(T bean);

	/** Sends a video message whose video and first frame are uploaded (their urls go into it). */
	abstract void sendVideo(T bean, String videoUrl, String firstFrameUrl);

	/** Asks the other side to take back the sent message; false when the request did not go out. */
	abstract boolean sendRecall(T bean);

	/** Stores every column of the message. */
	abstract void store(T bean);

	/**
	 * Fills in a message stored for the signed-in user: its id, the other side's nickname, type,
	 * content, isComing and sendStatus.
	 */
	static <M extends BaseMsgBean> M fill(M bean, String messageId, String fromUserNickName, String type, String content,
										  int isComing, int sendStatus) {
		bean.setMessageId(messageId);
		bean.setFromUserNickName(fromUserNickName);
		bean.setToUserId(SettingUtil.getInstance().getUserId());
		bean.setToUserNickName(Tools.getNickName());
		bean.setType(type);
		bean.setContent(content);
		bean.setIsComing(isComing);
		bean.setSendStatus(sendStatus);
		return bean;
	}

	/** Runs the task after the sends before it, off the caller's thread. */
	void later(Runnable task) {
		sender.execute(task);
	}

	/** Sends a stored text message (or shared place). */
	public void sendMsgText(final T bean) {
		later(new Runnable() {
			@Override
			public void run() {
				send(bean);
			}
		});
	}

	public void reSendMsgText(T bean) {
		sendMsgText(bean);
	}

	/**
	 * Uploads a stored image message's picture (mediaNativePath) and thumbnail
	 * (mediaThumbNativePath), puts their urls into the content and sends it.
	 */
	public void sendMsgImg(final T bean) {
		later(new Runnable() {
			@Override
			public void run() {
				sendUploaded(bean, ChatLogic.uploadImage(bean.getContent(), bean.getMediaNativePath(), bean.getMediaThumbNativePath()));
			}
		});
	}

	public void reSendMsgImg(T bean) {
		sendMsgImg(bean);
	}

	/**
	 * Uploads a stored voice message's recording (mediaNativePath), puts its url into the content
	 * and sends it.
	 */
	public void sendMsgVoice(final T bean) {
		later(new Runnable() {
			@Override
			public void run() {
				sendUploaded(bean, ChatLogic.uploadVoice(bean.getContent(), bean.getMediaNativePath()));
			}
		});
	}

	public void reSendMsgVoice(T bean) {
		sendMsgVoice(bean);
	}

	/** Sends the message with the content its upload gave, or marks it failed when there is none. */
	private void sendUploaded(T bean, String content) {
		if (content == null) {
			failed(bean);
		} else {
			bean.setContent(content);
			send(bean);
		}
	}

	/**
	 * Uploads a stored video message's video (mediaNativePath) and first frame
	 * (mediaThumbNativePath) again and sends it.
	 */
	public void reSendMsgVideo(final T bean) {
		later(new Runnable() {
			@Override
			public void run() {
				String videoUrl = ChatLogic.upload(bean.getMediaNativePath());
				String firstFrameUrl = ChatLogic.upload(bean.getMediaThumbNativePath());
				if (videoUrl == null || firstFrameUrl == null) {
					failed(bean);
				} else {
					bean.downLoadMode = 1;
					sendVideo(bean, videoUrl, firstFrameUrl);
				}
			}
		});
	}

	/**
	 * Asks the other side to take back the sent message (a msg_type_recall message naming its id);
	 * callback hears on the main thread whether the request went out.
	 */
	public void sendRecallMsg(final T bean, final RecallCallBack callback) {
		later(new Runnable() {
			@Override
			public void run() {
				final boolean sent = bean.getMessageId() != null && sendRecall(bean);
				SynoriaApplication.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (sent) {
							callback.recallSuccess();
						} else {
							callback.recallFailed();
						}
					}
				});
			}
		});
	}

	/** Marks the message failed, stores it and posts it. */
	void failed(T bean) {
		bean.setSendStatus(2);
		store(bean);
		EventBus.getDefault().post(bean);
	}
}
