/*
 * Checks the screens and adapters built on the contacts of the signed-in user, Julie, against the
 * chat server's roster. The picker is given Marc as already picked; it shows him checked beside
 * Nina, filters by the search text, and returns the picked list in its result intent. The adapters
 * for new and invited friends are checked on a single row each, and the emoji tab strip on a
 * click. A further test taps OK a second time while a group is being made and checks that the
 * rooms table grows by exactly one.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.synoria.booking.R;
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.adapters.ExpressionTabAdapter;
import com.synoria.chat.adapters.InvitedFriendsAdapter;
import com.synoria.chat.adapters.NewFriendsAdapter;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;
import com.synoria.db.InvitedFriendsBean;
import com.synoria.db.MultiChatOperDb;

import org.junit.Test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contacts (the chat server's roster), picked by search, and the lists built on them. */
public class ContactsTest extends ChatTestBase {

    /**
     * Each contact adapter shows the contact's name in the same text view, so one lookup serves
     * rows from every list here.
     */
    private static String name(View row) {
        return text(row, R.id.textview_username);
    }

    /** Picking friends for a moment, as the moment editor asks with the ones picked before. */
    @Test
    public void picksContactsBySearchBesideThoseAlreadyPicked() {
        signIn();
        ContactBean marc = ContactOperDb.getInstance().getContact(MARC, ME);
        // The contact passed under "list" stands for a friend picked earlier; bOnlySelectContacts
        // makes the screen a plain picker that returns its picks.
        Intent intent = new Intent(app(), CreateGroupActivity.class).putExtra("bOnlySelectContacts", true)
                .putExtra("list", (Serializable) new ArrayList<ContactBean>(Collections.singletonList(marc)));
        CreateGroupActivity picker = open(CreateGroupActivity.class, intent);
        ListView contacts = picker.findViewById(R.id.lv_contacts);
        // Two rows, Marc and Nina. Julie's own account does not appear among her contacts.
        assertEquals(2, contacts.getCount());
        for (int i = 0; i < 2; i++) {
            View row = SingleChatTest.row(contacts, i);
            // Only Marc's row is expected to start checked, because he came in the "list" extra.
            assertEquals("Marc".equals(name(row)), ((Checkable) row.findViewById(R.id.checkbox_select)).isChecked());
        }

        ((EditText) picker.findViewById(R.id.et_search)).setText("ni");
        // The search "ni" leaves a single row, and the tap on it is expected to pick Nina.
        assertEquals(1, contacts.getCount());
        GroupChatTest.tap(contacts, 0);
        picker.findViewById(R.id.btn_ok).performClick();
        List<ContactBean> picked = (List<ContactBean>) shadowOf(picker).getResultIntent().getSerializableExtra("list");
        // The result keeps the earlier pick first, so Marc is at index 0 and Nina, just added, is
        // at index 1.
        assertEquals(2, picked.size());
        assertEquals(NINA, picked.get(1).getUserId());
    }

    @Test
    public void listsNewAndInvitedFriendsAndTheEmojiTabs() {
        signIn();
        Activity screen = open(Activity.class);
        ListView list = new ListView(screen);
        View newFriend = new NewFriendsAdapter(screen, Collections.singletonList(ContactOperDb.getInstance().getContact(NINA, ME)))
                .getView(0, null, list);
        assertEquals("Nina", name(newFriend));
        assertEquals(View.GONE, newFriend.findViewById(R.id.checkbox_select).getVisibility());
        // The bean carries only a user id, yet its row is expected to show "Marc", so the adapter
        // has to find the name from the id.
        InvitedFriendsBean invited = new Gson().fromJson("{\"userId\":" + MARC + "}", InvitedFriendsBean.class);
        View invitedRow = new InvitedFriendsAdapter(screen, Collections.singletonList(invited)).getView(0, null, list);
        assertEquals("Marc", name(invitedRow));
        assertEquals(View.VISIBLE, invitedRow.findViewById(R.id.textview_tip2).getVisibility());

        RecyclerView tabs = new RecyclerView(screen);
        tabs.setLayoutManager(new LinearLayoutManager(screen, LinearLayoutManager.HORIZONTAL, false));
        ExpressionTabAdapter adapter = new ExpressionTabAdapter(screen, new int[]{R.drawable.icon_chat_classical_expression,
                R.drawable.icon_chat_keyboard});
        // A one-element array, because the lambda cannot assign a local variable.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(position -> clicked[0] = position);
        tabs.setAdapter(adapter);
        screen.setContentView(tabs);
        // The RecyclerView lays out its children asynchronously, so the test waits for both tabs
        // before clicking the second one.
        waitFor(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }

    /** A second tap on OK while the group is being made makes no second group. */
    @Test
    public void aSecondTapOnOkMakesNoSecondGroup() {
        signIn();
        int before = MultiChatOperDb.getInstance().getRooms().size();
        // pick() has already tapped OK once; the click after it is the second tap.
        Activity screen = GroupChatTest.pick(new Intent(app(), CreateGroupActivity.class), "Marc");
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(screen::isFinishing);
        // The deadline bounds the wait: it ends early only if a surplus room shows up, and
        // otherwise gives a second room 3 seconds to appear before the count is checked.
        long until = System.currentTimeMillis() + 3000;
        waitFor(() -> MultiChatOperDb.getInstance().getRooms().size() > before + 1 || System.currentTimeMillis() > until);
        assertEquals(before + 1, MultiChatOperDb.getInstance().getRooms().size());
    }
}
