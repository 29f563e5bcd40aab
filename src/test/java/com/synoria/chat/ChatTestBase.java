package com.synoria.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.synoria.AppTestBase;
import com.synoria.taxi.bean.UserInfoBean;
import com.synoria.chat.services.MsfService;
import com.synoria.db.UserOperDb;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat tests run signed in as Julie (6001) against the chat server; the other users of the
 * stand-in accounts (Marc 6002, Nina 6003) are buddies played by the test over their own
 * connections, sending what the app sends (a JSON body with type, content, nickName and time).
 */
public abstract class ChatTestBase extends AppTestBase {
    protected static final long ME = 6001;
    protected static final long MARC = 6002;
    protected static final long NINA = 6003;
    protected static ChatServer chat;
    private MsfService service;
    private final List<Buddy> buddies = new ArrayList<Buddy>();

    @BeforeClass
    public static void startChatServer() {
        chat = ChatServer.start();
    }

    @AfterClass
    public static void stopChatServer() {
        chat.stop();
    }

    /** A new process: no live location share, no call-center list yet. */
    @Before
    public void newChatProcess() {
        SynoriaApplication.realTimeLocId = 0;
        SynoriaApplication.userIds.clear();
        SynoriaApplication.isGetWorldCallcenter = false;
    }

    /** Puts the bytes into the file store (as another user's upload); their url. */
    protected static String store(String name, byte[] bytes) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl() + "/resource-eu/chat/" + NINA + "/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        if (put.getResponseCode() != 200) {
            throw new IOException("not stored: " + name);
        }
        return put.getURL().toString();
    }

    /** What the url gives. */
    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the file store's transfer service for each request the app sent it. */
    protected static void runTransfers() {
        Intent next;
        while ((next = shadowOf(app()).peekNextStartedService()) != null) {
            if (TransferService.class.getName().equals(next.getComponent().getClassName())) {
                runNextStartedService();
            } else {
                shadowOf(app()).getNextStartedService();
            }
        }
    }

    /** Signs Julie in (see signIn(ChatServer, long, String)). */
    protected void signIn() {
        service = signIn(chat, ME, "Julie");
    }

    /**
     * Signs the user in as the login does (user id, account row with the password) and lets the
     * app's once-a-minute wake-up start the chat service; waits for its sign-in to the chat server.
     */
    public static MsfService signIn(ChatServer chat, long userId, String nickName) {
        UserInfoBean user = new UserInfoBean();
        user.setUserId(userId);
        user.setNickName(nickName);
        user.setPassword(chat.password(userId));
        UserOperDb.getInstance().updateUser(user, userId);
        SettingUtil.getInstance().setUserId(userId);
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> {
            Intent started = shadowOf(app()).peekNextStartedService();
            if (started != null && !MsfService.class.getName().equals(started.getComponent().getClassName())) {
                shadowOf(app()).getNextStartedService();
            }
            return started != null && MsfService.class.getName().equals(started.getComponent().getClassName());
        });
        MsfService service = (MsfService) runNextStartedService();
        waitFor(() -> SynoriaApplication.xmppConnection != null && SynoriaApplication.xmppConnection.isAuthenticated());
        return service;
    }

    /** Stops the chat service the test started and the buddies' connections. */
    @After
    public void signOut() throws Exception {
        if (service != null) {
            service.onDestroy();
            waitFor(() -> SynoriaApplication.xmppConnection == null);
        }
        for (Buddy buddy : buddies) {
            buddy.connection.disconnect();
        }
    }

    /** Another user signed in to the chat server, with what reaches them. */
    protected Buddy buddy(long userId, String nickName) throws Exception {
        Buddy buddy = new Buddy(userId, nickName);
        buddies.add(buddy);
        return buddy;
    }

    protected class Buddy {
        final long userId;
        final String nickName;
        final XMPPTCPConnection connection;
        final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

        Buddy(long userId, String nickName) throws Exception {
            this.userId = userId;
            this.nickName = nickName;
            connection = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", chat.port, chat.host));
            connection.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    received.add((Message) packet);
                }
            }, new MessageTypeFilter(Message.Type.chat));
            connection.addPacketListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    if (!String.valueOf(Buddy.this.userId).equals(StringUtils.parseResource(packet.getFrom()))) {
                        received.add((Message) packet);
                    }
                }
            }, new MessageTypeFilter(Message.Type.groupchat));
            connection.connect();
            connection.login(String.valueOf(userId), chat.password(userId), "test");
        }

        /** The body of a message as the app writes it, with extra fields name/value pairs. */
        String body(String type, String content, Object... extra) throws Exception {
            JSONObject body = new JSONObject().put("type", type).put("content", content).put("nickName", nickName)
                    .put("time", System.currentTimeMillis());
            for (int i = 0; i < extra.length; i += 2) {
                body.put((String) extra[i], extra[i + 1]);
            }
            return body.toString();
        }

        /** Sends a one-to-one message to the user. */
        void send(long toUserId, String type, String content) throws Exception {
            Message message = new Message(toUserId + "@" + chat.host, Message.Type.chat);
            message.setBody(body(type, content));
            connection.sendPacket(message);
        }

        /** Joins the room (without its history). */
        MultiUserChat join(String roomJid) throws Exception {
            MultiUserChat room = new MultiUserChat(connection, roomJid);
            DiscussionHistory history = new DiscussionHistory();
            history.setMaxStanzas(0);
            room.join(String.valueOf(userId), null, history, 10000);
            return room;
        }

        /** The JSON body of the next message of the type that reaches the buddy, skipping others. */
        JSONObject next(String type) throws Exception {
            JSONObject body;
            do {
                body = next();
            } while (!type.equals(body.getString("type")));
            return body;
        }

        /** The JSON body of the next message with a body that reaches the buddy (fails after 10 s). */
        JSONObject next() throws Exception {
            Message message;
            do {
                message = received.poll(10, TimeUnit.SECONDS);
                if (message == null) {
                    throw new AssertionError("no message reached " + userId);
                }
            } while (message.getBody() == null);
            return new JSONObject(message.getBody());
        }
    }
}
