/*
 * Holds helpers that other tests share: chatWith builds the intent for a single-chat session, type
 * fills the input and presses send, and row builds a row view from the adapter. The test sends two
 * lines and gets a reply, then checks the rows and their states. It then finishes the chat, opens
 * the session list and reopens the chat from there to find the same three messages.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.activitys.TabChatActivity;
import com.synoria.chat.logic.ChatLogic;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.ChatSessionBean;

import org.junit.Test;

/** A one-to-one chat with a contact. */
public class SingleChatTest extends ChatTestBase {

    /** The intent the chat list sends to open the chat with the user. */
    static Intent chatWith(long userId, String nickName) {
        ChatSessionBean session = new ChatSessionBean();
        session.setChatType("singleChat");
        // The room jid is derived from the user id, so the session points at that user's
        // one-to-one conversation.
        session.setRoomJid(ChatLogic.getUserJid(userId));
        session.setRoomName(nickName);
        return new Intent(app(), SingleChatActivity.class).putExtra("ChatSessionBean", session);
    }

    static void type(SingleChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so the view
        // reflects the bean as it is now.
        return list.getAdapter().getView(position, null, list);
    }

    /** Two sent and one received, shown in order, and again when the chat list opens the chat. */
    @Test
    public void sendsTwoReceivesOneAndShowsThemAgain() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        SingleChatActivity chat = open(SingleChatActivity.class, chatWith(NINA, "Nina"));
        type(chat, "Hello Nina");
        type(chat, "Are you at the hotel?");
        // The buddy receives the lines in the order they were sent.
        assertEquals("Hello Nina", nina.next().getString("content"));
        assertEquals("Are you at the hotel?", nina.next().getString("content"));
        nina.send(ME, "msg_type_text", "Yes, room 12");
        ListView list = chat.findViewById(R.id.lv_chatlist);
        // The sent rows are marked sent on the sender thread, by another path than Nina's reply.
        waitFor(() -> list.getCount() == 3 && MessageMenuTest.sent(list, 0) && MessageMenuTest.sent(list, 1));

        for (int i = 0; i < 2; i++) {
            ChatMsgBean sent = (ChatMsgBean) list.getAdapter().getItem(i);
            // The typed rows carry isComing 1 and send status 1, and their state icon is hidden
            // once they are sent.
            assertEquals(1, sent.getIsComing());
            assertEquals(1, sent.getSendStatus());
            assertEquals(View.INVISIBLE, row(list, i).findViewById(R.id.msg_state).getVisibility());
        }
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.time).getVisibility());
        assertEquals("Hello Nina", text(first, R.id.txt_msg));
        // The reply is of view type 0 and shows its own text.
        assertEquals(0, list.getAdapter().getItemViewType(2));
        assertEquals("Yes, room 12", text(row(list, 2), R.id.txt_msg));

        chat.finish();
        ListView sessions = open(TabChatActivity.class).findViewById(R.id.lv_sessions);
        // After finish, the session list holds a single session, titled with the contact's name
        // and showing the last message, which is the reply.
        assertEquals(1, sessions.getCount());
        View session = row(sessions, 0);
        assertEquals("Nina", text(session, android.R.id.text1));
        assertEquals("Yes, room 12", text(session, android.R.id.text2));
        GroupChatTest.tap(sessions, 0);
        // Tapping the session starts the chat through the application. Opening that intent shows
        // the history read back, in its original order.
        ListView again = open(SingleChatActivity.class, shadowOf(app()).getNextStartedActivity()).findViewById(R.id.lv_chatlist);
        assertEquals(3, again.getCount());
        assertEquals("Are you at the hotel?", text(row(again, 1), R.id.txt_msg));
        assertEquals("Yes, room 12", text(row(again, 2), R.id.txt_msg));
    }
}
