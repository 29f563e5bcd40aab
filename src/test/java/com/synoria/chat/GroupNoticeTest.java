/*
 * Drives a multi-user room from a second connection and checks what the app stores and shows. The
 * buddy creates and configures the room, then invites ME with a JSON reason that carries the room
 * id, the name and the members. The test waits until the app has joined, then sends three notices:
 * an add, a remove and a second add. It checks the stored members and the order and wording of the
 * notices on the group screen.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.MultiChatActivity;
import com.synoria.chat.tablebean.ChatGroupMemberBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.db.MultiChatOperDb;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The group rules: an invitation from another member brings the room in, and the members'
 * notices that come in change the members kept and show as notices.
 */
public class GroupNoticeTest extends ChatTestBase {

    @Test
    public void anInvitationJoinsTheRoomAndNoticesChangeItsMembers() throws Exception {
        signIn();
        Buddy marc = buddy(MARC, "Marc");
        String roomJid = "trip@conference." + chat.host;
        MultiUserChat room = new MultiUserChat(marc.connection, roomJid);
        room.join(String.valueOf(MARC));
        // A newly created room stays locked until its configuration is submitted, so the default
        // answer form is sent before anyone is invited.
        room.sendConfigurationForm(room.getConfigurationForm().createAnswerForm());
        // The invitation's reason is a JSON object, and the room name stored by the app is read
        // from it.
        room.invite(ME + "@" + chat.host, new JSONObject().put("roomID", 77).put("roomName", "Loire trip")
                .put("members", new JSONArray().put(MARC)).toString());
        // Joining is seen from the buddy's side, as ME's occupant appearing in the room, before
        // the stored room is read.
        waitFor(() -> room.getOccupant(roomJid + "/" + ME) != null);
        assertEquals("Loire trip", MultiChatOperDb.getInstance().getRoom(roomJid).getRoomName());

        // A type 3 body adds the invited id and a type 4 body removes the id it names, so NINA is
        // added and then taken out again.
        room.sendMessage(marc.body("3", new JSONObject().put("invitedUserId", NINA).put("invitedName", "Nina").toString()));
        room.sendMessage(marc.body("4", "Nina", "removedUserId", NINA));
        room.sendMessage(marc.body("3", new JSONObject().put("invitedUserId", ME).put("invitedName", "Julie").toString()));
        // Waiting for all three stored notices keeps the member check from running before the last
        // notice is applied.
        waitFor(() -> MultiChatOperDb.getInstance().getMultiChatMsgs(roomJid, ME).size() == 3);
        List<Long> members = new ArrayList<Long>();
        for (ChatGroupMemberBean member : MultiChatOperDb.getInstance().getGroupMembers(roomJid)) {
            members.add(member.getUserId());
        }
        // MARC comes from the invitation's member list and ME from the last notice, while NINA's
        // add is undone by the removal, which gives a count of 2.
        assertEquals(2, members.size());
        assertTrue(members.contains(MARC) && members.contains(ME));

        ChatSessionBean session = new ChatSessionBean();
        session.setRoomJid(roomJid);
        session.setRoomID(77);
        session.setRoomName("Loire trip");
        ListView list = open(MultiChatActivity.class, new Intent(app(), MultiChatActivity.class).putExtra("ChatSessionBean", session))
                .findViewById(R.id.lv_chatlist);
        // The notice rows keep their arrival order, at positions 0 to 2.
        assertEquals("Marc added Nina to the group", GroupChatTest.notice(list, 0));
        assertEquals("Marc removed Nina from the group", GroupChatTest.notice(list, 1));
        assertEquals("Marc added you to the group", GroupChatTest.notice(list, 2));
    }
}
