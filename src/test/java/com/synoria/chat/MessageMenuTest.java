/*
 * Exercises the long-press menu of a text row. The helper menu long-presses a view and taps an
 * item in the dialog that opens, and sent reads the adapter's bean. Two typed lines are copied,
 * then forwarded to MARC through the contact picker. They are deleted one at a time and then all
 * at once after a confirmation, and MARC's history must survive.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.db.ChatOperDb;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The long-press menu of a message. */
public class MessageMenuTest extends ChatTestBase {

    /** Long-presses the view of the row and taps the item of the menu that opens. */
    static void menu(View row, int view, int item) {
        row.findViewById(view).performLongClick();
        // The item is looked up in the newest dialog, so the long press must open it first.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    static boolean sent(ListView list, int position) {
        // Send status 1 is the sent state that the tests wait for before they use a row.
        return ((ChatMsgBean) list.getAdapter().getItem(position)).getSendStatus() == 1;
    }

    @Test
    public void copiesForwardsAndDeletes() throws Exception {
        signIn();
        Buddy marc = buddy(MARC, "Marc");
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        SingleChatTest.type(chat, "See you at the Louvre");
        SingleChatTest.type(chat, "At noon");
        ListView list = chat.findViewById(R.id.lv_chatlist);
        // Both rows must be sent before the menu is used on them.
        waitFor(() -> list.getCount() == 2 && sent(list, 0) && sent(list, 1));
        View first = SingleChatTest.row(list, 0);

        menu(first, R.id.text_view, R.id.copy_view);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("See you at the Louvre", clipboard.getText().toString());

        menu(first, R.id.text_view, R.id.forward_view);
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertTrue(forward.getBooleanExtra("bForward", false));
        CreateGroupActivity picker = open(CreateGroupActivity.class, forward);
        ((EditText) picker.findViewById(R.id.et_search)).setText("Marc");
        GroupChatTest.tap(picker.findViewById(R.id.lv_contacts), 0);
        assertEquals("See you at the Louvre", marc.next().getString("content"));

        menu(SingleChatTest.row(list, 1), R.id.text_view, R.id.del_view);
        // Deleting the second row leaves one message, both in the table and in the list.
        assertEquals(1, ChatOperDb.getInstance().getChatMsgs(NINA, ME).size());
        assertEquals(1, list.getCount());
        menu(first, R.id.text_view, R.id.delete_all_view);
        // Deleting everything asks for confirmation, and only the positive button clears the
        // history.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ChatOperDb.getInstance().getChatMsgs(NINA, ME).isEmpty());
        assertEquals(0, list.getCount());
        // Clearing this conversation leaves the forwarded copy in MARC's history.
        assertEquals(1, ChatOperDb.getInstance().getChatMsgs(MARC, ME).size());
    }
}
