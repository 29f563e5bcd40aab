/*
 * Signs in as Julie, opens a one-to-one chat with Nina and starts a live location share from the
 * chat's menu, then ends it through XmppTools and checks each trace it leaves: the share id is
 * reset, Nina's shown position is cleared, Nina gets the end message and the chat shows an end
 * notice. It then has the shadow ActivityManager report MsfService as running, closes the chat
 * connection, and checks that the service is stopped and the app's connection is cleared.
 */
package com.synoria.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ListView;

import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.chat.activitys.SingleChatActivity;
import com.synoria.chat.services.MsfService;
import com.synoria.chat.utils.XmppTools;
import com.synoria.utils.Constant;
import com.synoria.utils.SynoriaApplication;

import org.junit.Test;

import java.util.Collections;

/** Ending a live location share (its positions leave the map) and stopping the chat service. */
public class ChatServiceTest extends ChatTestBase {

    @Test
    public void endsTheLocationShareThenStopsTheService() throws Exception {
        signIn();
        Buddy nina = buddy(NINA, "Nina");
        SingleChatActivity chat = open(SingleChatActivity.class, SingleChatTest.chatWith(NINA, "Nina"));
        SharePlaceTest.more(chat, com.dorlanor.R.string.sChatRealTimeLocation);
        // Starting the share sends Nina a start message and records her id as the share being run.
        assertEquals("real_time_location_start", nina.next().getString("content"));
        assertEquals(NINA, SynoriaApplication.realTimeLocId);
        // The map engine runs and draws the positions shared in the chat.
        Constant.bInitNavSystem = true;
        // Nina's position is put where the map draws it, so the assertions after the close can see
        // it removed.
        CTopWnd.chatPositions.put(NINA, PARIS);

        XmppTools.closeRealTimeLoc();
        assertEquals(0, SynoriaApplication.realTimeLocId);
        // The positions map is only checked after the map thread goes idle.
        mapThreadIdle();
        assertTrue(CTopWnd.chatPositions.isEmpty());
        assertEquals("real_time_location_end", nina.next().getString("content"));
        ListView list = chat.findViewById(R.id.lv_chatlist);
        // Two rows are awaited, and the end notice is checked as the second one (index 1).
        waitFor(() -> list.getCount() == 2);
        assertEquals("You ended live location sharing", text(SingleChatTest.row(list, 1), R.id.special_msg_tv));

        // Registers MsfService with the shadow ActivityManager as a running service, so the
        // following assertion can expect closeConnected(false) to request its stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), MsfService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        XmppTools.closeConnected(false);
        assertEquals(MsfService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Runs the next queued service start, then waits until the app's connection is gone.
        runNextStartedService();
        waitFor(() -> SynoriaApplication.xmppConnection == null);
        assertNull(SynoriaApplication.xmppConnection);
    }
}
