/*
 * Seeds the one-to-one chat table through ChatOperDb and opens SingleChatActivity on that
 * conversation. The tests check how rows render by message type, how an hour-old pending send
 * turns failed and is resent on a tap, and how recall works both ways. received writes an incoming
 * message from NINA, and stored reads the table back by position, in the same order as the list
 * rows in these tests.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.db.ChatOperDb;
import com.synoria.utils.SettingUtil;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;

/** The rules the one-to-one chat rests on: the rows by message type, pending sends, recall. */
public class ChatRulesTest extends ChatTestBase {

    /**
     * Builds an incoming message from NINA to ME, marked as sent (status 1) and timestamped now,
     * and saves it so the screen loads it from the table.
     */
    private static ChatMsgBean received(String type, String content) {
        ChatMsgBean bean = new ChatMsgBean();
        bean.setFromUserId(NINA);
        bean.setFromUserNickName("Nina");
        bean.setToUserId(ME);
        bean.setType(type);
        bean.setContent(content);
        bean.setTime(System.currentTimeMillis());
        bean.setSendStatus(1);
        ChatOperDb.getInstance().saveChatMsg(bean);
        return bean;
    }

    private static ChatMsgBean stored(int position) {
        // Reads the persisted rows, so the assertions check what was written back, not only what
        // the view shows.
        return ChatOperDb.getInstance().getChatMsgs(NINA, ME).get(position);
    }

    /** Each kind of message gets its part of the row; kinds this version does not know say so. */
    @Test
    public void rowsFollowTheMessageType() throws Exception {
        // Only the current user is set; this test reads from the table and needs no sign-in.
        SettingUtil.getInstance().setUserId(ME);
        // The sticker type is one of the kinds shown as not supported.
        received("msg_type_sticker", "x");
        // A shared POI whose inner type is a coupon also shows as not supported, with its share
        // part hidden.
        received("msg_type_share_poi", new JSONObject().put("type", "msg_type_coupon").toString());
        // callDuration is shown after "Duration: ".
        received("msg_type_voice_call", new JSONObject().put("callDuration", "03:12").toString());
        // connState "failed" reads as "Call failed".
        received("msg_type_video_call", new JSONObject().put("connState", "failed").toString());
        // This content makes the row show the live-location start view.
        received("msg_type_location", "real_time_location_start");
        // A recall row hides the bubble and shows a line naming the sender.
        received("msg_type_recall", "");
        ListView list = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina")).findViewById(R.id.lv_chatlist);
        String notSupported = "This message is not supported in this version";
        assertEquals(notSupported, text(SingleChatTest.row(list, 0), R.id.no_function_trip_tv));
        assertEquals(notSupported, text(SingleChatTest.row(list, 1), R.id.no_function_trip_tv));
        assertEquals(View.GONE, SingleChatTest.row(list, 1).findViewById(R.id.share_msg).getVisibility());
        assertEquals("Duration: 03:12", text(SingleChatTest.row(list, 2), R.id.call_txt));
        assertEquals("Call failed", text(SingleChatTest.row(list, 3), R.id.call_txt));
        assertEquals(View.VISIBLE, SingleChatTest.row(list, 4).findViewById(R.id.real_time_loc_start).getVisibility());
        View recalled = SingleChatTest.row(list, 5);
        assertEquals("Nina recalled a message", text(recalled, R.id.special_msg_tv));
        assertEquals(View.GONE, recalled.findViewById(R.id.rl_chat).getVisibility());
    }

    /** A call whose record is not JSON still shows its row, as a call that did not connect. */
    @Test
    public void aCallWithoutAReadableRecordShows() throws Exception {
        SettingUtil.getInstance().setUserId(ME);
        // Empty content is not JSON, and the row falls back to the caller-cancelled text.
        received("msg_type_video_call", "");
        ListView list = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina")).findViewById(R.id.lv_chatlist);
        assertEquals("Cancelled by the caller", text(SingleChatTest.row(list, 0), R.id.call_txt));
    }

    /**
     * A send still pending after an hour counts as failed (kept so); a recent one still shows its
     * progress. A tap on the failed one's state sends it again.
     */
    @Test
    public void aSendPendingForAnHourFailsAndIsSentAgainOnATap() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        // newSentMsg builds an outgoing message that starts pending, with status 0, as stored(1)
        // shows for the second one.
        ChatMsgBean old = ChatLogic.getInstance().newSentMsg(NINA, "Nina", "msg_type_text", "Sent from the plane");
        // 61 minutes old, just past the one-hour limit.
        old.setTime(System.currentTimeMillis() - 61 * 60 * 1000);
        ChatOperDb.getInstance().saveChatMsg(old);
        // A pending message from now stays within the limit, so it keeps its progress bar.
        ChatOperDb.getInstance().saveChatMsg(ChatLogic.getInstance().newSentMsg(NINA, "Nina", "msg_type_text", "Landed"));
        ListView list = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina")).findViewById(R.id.lv_chatlist);
        View failed = SingleChatTest.row(list, 0);
        // Status 2 is written to the table as the list loads, not only shown.
        assertEquals(2, stored(0).getSendStatus());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.msg_state).getVisibility());
        View pending = SingleChatTest.row(list, 1);
        assertEquals(0, stored(1).getSendStatus());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.progress_bar).getVisibility());

        // Tapping the state icon sends the message again, and the buddy receiving it proves it
        // went out.
        failed.findViewById(R.id.msg_state).performClick();
        assertEquals("Sent from the plane", nina.next().getString("content"));
        // The resent message's stored status becomes 1.
        waitFor(() -> stored(0).getSendStatus() == 1);
    }

    /** Recalling a sent message asks the other side to take it back; theirs comes back the same way. */
    @Test
    public void recallsBothWays() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        SingleChatActivity screen = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        SingleChatTest.type(screen, "Wrong address");
        ListView list = screen.findViewById(R.id.lv_chatlist);
        assertEquals("Wrong address", nina.next().getString("content"));
        // The recall menu is used only once the message shows as sent.
        waitFor(() -> MessageMenuTest.sent(list, 0));
        View row = SingleChatTest.row(list, 0);
        MessageMenuTest.menu(row, R.id.text_view, R.id.recall_view);
        // The recall goes out as a message of its own whose content is the recalled message's id.
        JSONObject recall = nina.next();
        assertEquals("msg_type_recall", recall.getString("type"));
        assertEquals(stored(0).getMessageId(), recall.getString("content"));
        waitFor(() -> "msg_type_recall".equals(stored(0).getType()));
        assertEquals("You recalled a message", text(row, R.id.special_msg_tv));

        // The incoming message is built by hand so its packet id is known for the recall that
        // follows.
        Message theirs = new Message(ME + "@" + chat.host, Message.Type.chat);
        theirs.setBody(nina.body("msg_type_text", "See you at 5"));
        nina.connection.sendPacket(theirs);
        // The incoming row must be in the list before it is recalled.
        waitFor(() -> list.getCount() == 2);
        // The recall names the earlier message by its packet id.
        nina.send(ME, "msg_type_recall", theirs.getPacketID());
        // The row takes the recall from the event posted after the table is written.
        waitFor(() -> "msg_type_recall".equals(stored(1).getType())
                && "msg_type_recall".equals(((ChatMsgBean) list.getAdapter().getItem(1)).getType()));
        assertEquals("Nina recalled a message", text(SingleChatTest.row(list, 1), R.id.special_msg_tv));
    }
}
