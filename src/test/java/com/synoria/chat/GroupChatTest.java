/*
 * Drives a group chat from both sides. Julie makes a group with Marc in the contact picker and
 * opens the room the picker starts; Marc, a buddy on his own connection, joins the room and
 * exchanges a message with her. Julie then invites Nina and removes Marc through the member grid.
 * Each step is checked by the notice or message row it adds to the chat list, and the reopened
 * chat must show all five rows again.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.activitys.MultiChatActivity;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.MultiChatOperDb;

import org.junit.Test;

/** A group chat, with a member invited and one removed. */
public class GroupChatTest extends ChatTestBase {

    /** Taps the item of the list or grid showing the text (a contact, a member). */
    static void tap(AdapterView<?> view, int position) {
        // Builds the row from the adapter and passes it as the clicked view, with the position
        // also serving as the item id, so the list's item-click listener runs as it would on a
        // real tap.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Picks the contacts named in the contact picker and confirms. */
    static Activity pick(Intent picker, String... names) {
        CreateGroupActivity screen = open(CreateGroupActivity.class, picker);
        ListView contacts = screen.findViewById(R.id.lv_contacts);
        for (String name : names) {
            ((EditText) screen.findViewById(R.id.et_search)).setText(name);
            // Each name must narrow the search to a single row, so tapping row 0 picks that
            // contact.
            assertEquals(1, contacts.getCount());
            tap(contacts, 0);
        }
        screen.findViewById(R.id.btn_ok).performClick();
        return screen;
    }

    static String notice(ListView list, int position) {
        return text(SingleChatTest.row(list, position), R.id.special_msg_tv);
    }

    @Test
    public void chatsInAGroupAndShowsMembersInvitedAndRemoved() throws Exception {
        signIn();
        Buddy marc = buddy(MARC, "Marc");
        Buddy nina = buddy(NINA, "Nina");
        pick(new Intent(app(), CreateGroupActivity.class), "Marc");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        // The room's JID comes from the session bean that the picker put in the intent of the chat
        // it starts.
        String roomJid = ((ChatSessionBean) opened.getSerializableExtra("ChatSessionBean")).getRoomJid();
        // Marc joins before Julie sends, so her message reaches him; the join asks for no history.
        marc.join(roomJid);

        MultiChatActivity chat = open(MultiChatActivity.class, opened);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Dinner at eight?");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("Dinner at eight?", marc.next("msg_type_text").getString("content"));
        // His own echo is not queued, because the buddy's groupchat listener skips messages whose
        // resource is his user id.
        marc.join(roomJid).sendMessage(marc.body("msg_type_text", "Fine"));
        ListView list = chat.findViewById(R.id.lv_chatlist);
        // Three rows: the notice that Marc was added, Julie's message and Marc's reply.
        waitFor(() -> list.getCount() == 3);
        assertEquals("You added Marc to the group", notice(list, 0));
        assertEquals("Fine", text(SingleChatTest.row(list, 2), R.id.txt_msg));

        chat.findViewById(R.id.btn_group).performClick();
        AdapterView<?> members = chat.findViewById(R.id.gv_members);
        // Two members (Julie and Marc) plus two action items: tapping index 2 opens the invite
        // picker, and tapping the last item and then a member removes that member.
        assertEquals(2 + 2, members.getAdapter().getCount());
        tap(members, 2);
        Intent invite = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity inviting = pick(invite, "Nina");
        // The picker's result intent is handed back to the chat as the result of its request.
        shadowOf(chat).receiveResult(invite, Activity.RESULT_OK, shadowOf(inviting).getResultIntent());
        waitFor(() -> list.getCount() == 4);
        assertEquals("You added Nina to the group", notice(list, 3));

        tap(members, members.getAdapter().getCount() - 1);
        tap(members, 1);
        // The member leaves the table after the notice is shown, on the removing thread.
        waitFor(() -> list.getCount() == 5 && MultiChatOperDb.getInstance().getGroupMembers(roomJid).size() == 2);
        assertEquals("You removed Marc from the group", notice(list, 4));
        MultiChatMsgBean removed = (MultiChatMsgBean) list.getAdapter().getItem(4);
        assertEquals(1, removed.getSendStatus());
        chat.finish();
        // Reopening the chat from the same intent shows the same five rows.
        assertEquals(5, open(MultiChatActivity.class, opened).<ListView>findViewById(R.id.lv_chatlist).getCount());
    }
}
