package com.synoria.chat.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.common.utils.tools.CommonVersionDef;
import com.synoria.booking.login.beans.UserInfoBean;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.logic.ContactLogic;
import com.synoria.chat.logic.MultiChatLogic;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.io.IOException;

/**
 * The chat service: keeps the signed-in user's connection to the chat server
 * (SynoriaApplication.xmppConnection, the user id as the account and the stored password) and
 * hands what comes in to the chat logic: one-to-one messages to ChatLogic, room messages to
 * CallCenterLogic or MultiChatLogic, room invitations to MultiChatLogic. After sign-in it keeps
 * the roster as contacts, joins the user's rooms and fetches the call-center rooms. The action "action.stop.chat.service"
 * closes the connection.
 */
public class MsfService extends Service {
	private HandlerThread thread;
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new HandlerThread("chat-service");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "action.stop.chat.service".equals(intent.getAction())) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					disconnect();
				}
			});
			return START_NOT_STICKY;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		});
		return START_STICKY;
	}

	/**
	 * Signs the user in on the chat server unless the connection is already signed in or nobody is
	 * signed in to the app.
	 */
	private void connect() {
		XMPPConnection current = SynoriaApplication.xmppConnection;
		long userId = SettingUtil.getInstance().getUserId();
		UserInfoBean userInfo = SettingUtil.getInstance().getUserInfoBean();
		if ((current != null && current.isAuthenticated()) || userId < 0 || userInfo == null || userInfo.getPassword() == null) {
			return;
		}
		if (current != null) {
			SynoriaApplication.xmppConnection = null;
			MultiChatLogic.getInstance().clearJoinedRooms();
			try {
				current.disconnect();
			} catch (SmackException.NotConnectedException ignored) {
			}
		}
		ConnectionConfiguration config = new ConnectionConfiguration(CommonVersionDef.XMPP_HOST,
				CommonVersionDef.XMPP_PORT, CommonVersionDef.XMPP_SERVICE_NAME);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				ChatLogic.getInstance().processMessage((Message) packet);
			}
		}, new MessageTypeFilter(Message.Type.chat));
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				String roomJid = StringUtils.parseBareAddress(packet.getFrom());
				if (CallCenterLogic.getInstance().isCallcenterRoom(roomJid)) {
					CallCenterLogic.getInstance().processMessage((Message) packet);
				} else {
					MultiChatLogic.getInstance().processMessage((Message) packet);
				}
			}
		}, new MessageTypeFilter(Message.Type.groupchat));
		MultiUserChat.addInvitationListener(connection, new InvitationListener() {
			@Override
			public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason,
										   String password, Message message) {
				MultiChatLogic.getInstance().processInvitation(room, reason);
			}
		});
		try {
			connection.connect();
			connection.login(String.valueOf(userId), userInfo.getPassword(), "android");
		} catch (SmackException | IOException | XMPPException e) {
			Debuglog.i("MsfService", "chat sign-in failed: " + e);
			try {
				connection.disconnect();
			} catch (SmackException.NotConnectedException ignored) {
			}
			return;
		}
		ContactLogic.getInstance().saveRoster(connection.getRoster());
		SynoriaApplication.xmppConnection = connection;
		MultiChatLogic.getInstance().joinRooms();
		CallCenterLogic.getInstance().loadWorldCallcenter();
	}

	/** Closes the connection and forgets the rooms joined on it. */
	private void disconnect() {
		XMPPConnection connection = SynoriaApplication.xmppConnection;
		SynoriaApplication.xmppConnection = null;
		MultiChatLogic.getInstance().clearJoinedRooms();
		if (connection != null && connection.isConnected()) {
			try {
				connection.disconnect();
			} catch (SmackException.NotConnectedException e) {
				Debuglog.i("MsfService", "already closed");
			}
		}
	}

	@Override
	public void onDestroy() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		});
		thread.quitSafely();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
