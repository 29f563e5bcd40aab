/*
 * Exercises the customer-service chat opened from About's feedback row. A test buddy joins the
 * group chat room on the chat host and acts as the agent. One test sends a question, receives the
 * agent's answer and replies to it. The other attaches a file, clears the chat while the upload is
 * held, and checks that the upload still completes and is sent. Each message leaves as a JSON body
 * that the buddy reads back with next.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.CallcenterChatActivity;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.utils.Const;
import com.synoria.map.AboutActivity;
import com.synoria.utils.SynoriaApplication;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The customer-service chat from About's feedback (signed in; without a sign-in it asks
 * for the login, see AboutShareTest), answering the agent Marc.
 */
public class CallcenterChatTest extends ChatTestBase {
    /**
     * Room name prefix; the chat server's host is appended to form the full room address.
     */
    static final String ROOM = "worldservice@conference.";

    /** The customer-service chat as About's feedback opens it. */
    static CallcenterChatActivity openFromAbout() {
        // Waits for the flag to turn true before opening About, so the feedback row is tapped only
        // after it.
        waitFor(() -> SynoriaApplication.isGetWorldCallcenter);
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.rl_feedback).performClick();
        // The feedback click only records an intent; the chat is opened from that intent so it
        // gets the extras About set.
        return open(CallcenterChatActivity.class, shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void asksTheAgentAndRepliesToTheAnswer() throws Exception {
        signIn();
        Buddy marc = buddy(MARC, "Marc");
        // The agent joins before the screen opens, so it is in the room when the first question is
        // sent.
        MultiUserChat room = marc.join(ROOM + chat.host);
        CallcenterChatActivity chat = openFromAbout();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Where is my booking?");
        chat.findViewById(R.id.btn_send).performClick();
        // next returns the agent's next received message body as JSON.
        JSONObject question = marc.next();
        assertEquals("Where is my booking?", question.getString("content"));
        // senderRole 0 marks the customer's message; the agent's answer is sent with 50.
        assertEquals(0, question.getInt("senderRole"));

        room.sendMessage(marc.body("msg_type_text", "Let me check", "senderRole", 50));
        ListView list = chat.findViewById(R.id.lv_chatlist);
        // Two rows: the question and the agent's answer.
        waitFor(() -> list.getCount() == 2);
        // Tapping the agent's text bubble opens the reply bar addressed to the agent.
        SingleChatTest.row(list, 1).findViewById(R.id.text_view).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.reply_view).getVisibility());
        assertEquals("Reply to Marc", ((android.widget.TextView) chat.findViewById(R.id.reply_to)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Thanks");
        chat.findViewById(R.id.btn_send).performClick();
        JSONObject reply = marc.next();
        assertTrue(reply.getBoolean("replyMsg"));
        // replyUserId carries the agent's user id, matching the MARC constant.
        assertEquals(MARC, reply.getLong("replyUserId"));
        // Waits for a third row whose send status is 1, the value the tests read as sent.
        waitFor(() -> list.getCount() == 3 && ((CallCenterChatMsgBean) list.getAdapter().getItem(2)).getSendStatus() == 1);
        // The sent reply's row shows whom it answers in its name field.
        assertEquals("Reply to Marc", text(SingleChatTest.row(list, 2), R.id.txt_name));
    }

    /** A file still uploading when the chat is cleared is still sent when the upload ends. */
    @Test
    public void aFileUploadEndsAfterTheChatIsCleared() throws Exception {
        signIn();
        Buddy marc = buddy(MARC, "Marc");
        marc.join(ROOM + chat.host);
        CallcenterChatActivity screen = openFromAbout();
        // btn_more opens the pager of extra actions, whose first page is a GridView.
        screen.findViewById(R.id.btn_more).performClick();
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.viewpager)).getChildCount() > 0);
        GridView items = (GridView) ((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(0);
        // The file action is the last entry in Const.callcenterchatMoreNames.
        int file = Const.callcenterchatMoreNames.length - 1;
        items.performItemClick(items.getAdapter().getView(file, null, items), file, file);
        // The picker intent gets a result carrying a cache file as its data, as if that file had
        // been chosen.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File plan = new File(app().getCacheDir(), "plan.txt");
        Files.write(plan.toPath(), "day one: Louvre".getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plan)));
        ListView list = screen.findViewById(R.id.lv_chatlist);
        // The single row must reach downLoadMode 3 before the chat is cleared.
        waitFor(() -> list.getCount() == 1 && ((CallCenterChatMsgBean) list.getAdapter().getItem(0)).downLoadMode == 3);
        CallCenterChatMsgBean uploading = (CallCenterChatMsgBean) list.getAdapter().getItem(0);

        // Opens the file row's menu and picks delete_all_view; the confirmation dialog's positive
        // button then clears the chat.
        MessageMenuTest.menu(SingleChatTest.row(list, 0), R.id.file, R.id.delete_all_view);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runTransfers lets the held upload finish only after the clearing.
        runTransfers();
        // The bean captured before clearing still ends with send status 1.
        waitFor(() -> uploading.getSendStatus() == 1);
        // The file message's content is itself a JSON string holding the file name.
        assertEquals("plan.txt", new JSONObject(marc.next("msg_type_file").getString("content")).getString("fileName"));
    }
}
