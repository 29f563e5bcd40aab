/*
 * Seeds one received text message directly into the stores of the single, group and call-center
 * chats. It then opens each screen and translates the first row through the menu. The helper
 * received fills the fields common to BaseMsgBean, and translateFirst long-presses the row's text
 * and taps translate. The one-to-one case also hides the translation again, while the other two
 * only check that it is kept.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.booking.R;
import com.synoria.chat.activitys.CallcenterChatActivity;
import com.synoria.chat.activitys.MultiChatActivity;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.logic.CallCenterLogic;
import com.synoria.chat.tablebean.BaseMsgBean;
import com.synoria.chat.tablebean.CallCenterChatMsgBean;
import com.synoria.chat.tablebean.CallCenterRoomBean;
import com.synoria.chat.tablebean.ChatMsgBean;
import com.synoria.chat.tablebean.ChatSessionBean;
import com.synoria.chat.tablebean.MultiChatMsgBean;
import com.synoria.db.CallcenterChatOperDb;
import com.synoria.db.ChatOperDb;
import com.synoria.db.MultiChatOperDb;
import com.synoria.utils.SettingUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Translating a received message from its menu (the stand-in translators answer the text
 * itself); the translation is shown in the row and kept in the message (bak4, bak5 "translate").
 */
public class TranslateTest extends ChatTestBase {
    private static final String ROOM = "group1@conference.127.0.0.1";
    /** The call-center room of the stand-in server (the app's server is on 127.0.0.1). */
    private static final String CALLCENTER = "worldservice@conference.127.0.0.1";

    @Before
    public void signedIn() {
        // The user id is set before each test because the seeded messages are addressed to ME and
        // read back under it.
        SettingUtil.getInstance().setUserId(ME);
    }

    private static <T extends BaseMsgBean> T received(T bean, String text) {
        bean.setType("msg_type_text");
        bean.setContent(text);
        bean.setFromUserNickName("Nina");
        bean.setToUserId(ME);
        // isComing 0 is the opposite of the value that sent rows carry, so the row is drawn as
        // received.
        bean.setIsComing(0);
        bean.setSendStatus(1);
        return bean;
    }

    /** Translates the first row of the screen's list from its menu; the row. */
    private static View translateFirst(android.app.Activity screen) {
        ListView list = screen.findViewById(R.id.lv_chatlist);
        // The row is built once and returned, so the later checks look at the same view the menu
        // acted on.
        View row = SingleChatTest.row(list, 0);
        MessageMenuTest.menu(row, R.id.text_view, R.id.translate_view);
        return row;
    }

    @Test
    public void oneToOneTranslatesAndHidesTheTranslation() {
        ChatMsgBean msg = received(new ChatMsgBean(), "Bonjour");
        msg.setFromUserId(NINA);
        msg.setTime(System.currentTimeMillis());
        ChatOperDb.getInstance().saveChatMsg(msg);
        View row = translateFirst(open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina")));
        // The translation is written to the table asynchronously. bak5 set to translate marks it
        // shown, and bak4 keeps the translated text, which here equals the source.
        waitFor(() -> "translate".equals(ChatOperDb.getInstance().getChatMsgs(NINA, ME).get(0).getBak5()));
        assertEquals("Bonjour", ChatOperDb.getInstance().getChatMsgs(NINA, ME).get(0).getBak4());
        assertEquals(View.VISIBLE, row.findViewById(R.id.translate_view).getVisibility());
        assertEquals("Bonjour", text(row, R.id.txt_msg_translate));

        // A second long press on the same row labels the item Hide translation. Tapping it clears
        // bak5 and hides the translation view.
        row.findViewById(R.id.text_view).performLongClick();
        TextView item = ShadowDialog.getLatestDialog().findViewById(R.id.translate);
        assertEquals("Hide translation", item.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.translate_view).performClick();
        assertEquals("", ChatOperDb.getInstance().getChatMsgs(NINA, ME).get(0).getBak5());
        assertEquals(View.GONE, row.findViewById(R.id.translate_view).getVisibility());
    }

    @Test
    public void groupAndCustomerServiceKeepTheTranslation() {
        MultiChatMsgBean group = received(new MultiChatMsgBean(), "Hallo");
        group.setRoomJid(ROOM);
        group.setSendUseId(NINA);
        group.setDate(System.currentTimeMillis());
        MultiChatOperDb.getInstance().saveMultiChatMsg(group);
        ChatSessionBean session = new ChatSessionBean();
        session.setRoomJid(ROOM);
        session.setRoomName("Friends");
        translateFirst(open(MultiChatActivity.class, new Intent(app(), MultiChatActivity.class).putExtra("ChatSessionBean", session)));
        waitFor(() -> "translate".equals(MultiChatOperDb.getInstance().getMultiChatMsgs(ROOM, ME).get(0).getBak5()));
        assertEquals("Hallo", MultiChatOperDb.getInstance().getMultiChatMsgs(ROOM, ME).get(0).getBak4());

        CallCenterChatMsgBean question = received(new CallCenterChatMsgBean(), "Ciao");
        question.setRoomJid(CALLCENTER);
        question.setSendUseId(MARC);
        question.setSenderRole(50);
        question.setDate(System.currentTimeMillis());
        CallcenterChatOperDb.getInstance().saveCallcenterMsg(question);
        // The world call-center rooms are loaded from the store before the first one is taken,
        // because the screen is opened with a room bean.
        CallCenterLogic.getInstance().loadWorldCallcenter();
        CallCenterRoomBean room = CallCenterLogic.getInstance().getWorldCallcenter().get(0);
        translateFirst(open(CallcenterChatActivity.class, new Intent(app(), CallcenterChatActivity.class).putExtra("CallCenterRoomBean", room)));
        // This check does not wait, so the call-center screen must store the translation before
        // the click returns.
        assertEquals("translate", CallcenterChatOperDb.getInstance().getCallcenterMsgs(CALLCENTER, ME).get(0).getBak5());
        assertEquals("Ciao", CallcenterChatOperDb.getInstance().getCallcenterMsgs(CALLCENTER, ME).get(0).getBak4());
    }
}
