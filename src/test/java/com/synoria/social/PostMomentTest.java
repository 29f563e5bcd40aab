/*
 * Checks NewsEditActivity opened with style 9, as the moments page opens it. A public moment with
 * text, an emoji, two uploaded photos and a place is sent and then listed first on
 * MomentsAroundTest's page. A moment is capped at four photos, and back with text asks first. A
 * moment for chosen friends, sent on mobile data, is kept on the phone instead of sent. openEditor
 * must run first: it signs in, sets the position and stores the controller in editor, which tests
 * use to pause and resume around pickers.
 */
package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.common.db.CommonDbUtilDao;
import com.synoria.chat.activitys.CreateGroupActivity;
import com.synoria.chat.tablebean.ContactBean;
import com.synoria.db.ContactOperDb;
import com.synoria.map.AlbumPreviewActivity;
import com.synoria.map.NewsEditActivity;
import com.synoria.map.bean.SendMomentBean;
import com.synoria.utils.Bimp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Posting a moment. */
public class PostMomentTest extends SocialTestBase {

    /**
     * Request line counted by requests(SEND), read before and after a send.
     */
    static final String SEND = "POST /TravelAction/outer/moment/sendMoment.do";

    /**
     * Set by openEditor and null before it runs.
     */
    private ActivityController<NewsEditActivity> editor;

    /** The editor as the moments page opens it, the user signed in, in Paris. */
    private NewsEditActivity openEditor() {
        signIn(5002);
        inTheMarais();
        editor = openController(NewsEditActivity.class, new Intent(app(), NewsEditActivity.class).putExtra("style", 9));
        return editor.get();
    }

    @Test
    public void aPublicMomentWithTextEmojiTwoPhotosAndAPlaceShowsAround() throws Exception {
        Album.fill(2);
        NewsEditActivity screen = openEditor();
        long before = requests(SEND);
        screen.findViewById(com.synoria.booking.R.id.send_btn).performClick();
        // With no photo yet, send only shows the sAddPicture toast.
        assertEquals(screen.getString(com.dorlanor.R.string.sAddPicture), ShadowToast.getTextOfLatestToast());

        EditText text = screen.findViewById(com.synoria.booking.R.id.text_edit);
        text.setText("Picnic on the Seine ");
        // Puts the cursor at the end, so the emoji is appended after the trailing space.
        text.setSelection(text.length());
        screen.findViewById(com.synoria.booking.R.id.img_exp_input).performClick();
        GridView emoji = findGrid(screen.findViewById(com.synoria.booking.R.id.normal_exp));
        // Grid item 14 inserts one emoji, written in the expected text as a surrogate pair.
        emoji.performItemClick(null, 14, 14);
        assertEquals("Picnic on the Seine \uD83D\uDC4D", text.getText().toString());

        editor.pause();
        pickPhotos(screen, com.synoria.booking.R.id.img_grid_view, 2);
        editor.resume();
        // Runs the transfer service until two distinct uploads are reported, so the photos are
        // uploaded before sending.
        finishUploads(2);
        // Taps the address row and waits until the address text changes.
        pickPlace(screen, com.synoria.booking.R.id.layout_address, com.synoria.booking.R.id.textview_address);

        screen.findViewById(com.synoria.booking.R.id.send_btn).performClick();
        // The server keeps the moment after it counts the request; its answer shows this toast.
        waitFor(() -> requests(SEND) > before && screen.getString(com.dorlanor.R.string.sSendSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // Counting distinct ids shows that sending started no further uploads.
        assertEquals(2, uploadsDone());

        // Opens the moments page in the Marais, where the new moment must come first.
        ListView around = MomentsAroundTest.list(MomentsAroundTest.openMoments());
        waitFor(() -> MomentsAroundTest.contents(around).startsWith("Picnic on the Seine \uD83D\uDC4D"));
    }

    @Test
    public void aMomentTakesFourPhotosAtMost() throws Exception {
        Album.fill(5);
        NewsEditActivity screen = openEditor();
        editor.pause();
        pickPhotos(screen, com.synoria.booking.R.id.img_grid_view, 5);
        // Picking five shows the limit toast, formatted with 4.
        assertEquals(String.format(screen.getString(com.synoria.booking.R.string.sSelectPictureMax), 4), ShadowToast.getTextOfLatestToast());
        editor.resume();

        GridView grid = screen.findViewById(com.synoria.booking.R.id.img_grid_view);
        assertEquals(4, grid.getAdapter().getCount());
        // Four cells remain, and a tap on the last one (position 3) opens the preview rather than
        // the photo picker.
        grid.performItemClick(null, 3, 3);
        assertEquals(AlbumPreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The back key with a text typed asks before the moment is dropped, and the screen stays meanwhile. */
    @Test
    public void backWithATextTypedAsksFirst() throws Exception {
        NewsEditActivity screen = openEditor();
        ((EditText) screen.findViewById(com.synoria.booking.R.id.text_edit)).setText("Sunset at Montmartre");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    private static GridView findGrid(android.view.View view) {
        // Depth-first search that returns the first GridView under view, or null if there is none;
        // the emoji panel holds its grid nested.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenFriendsOnlyAndOnMobileDataOnlyWhenAllowed() throws Exception {
        NewsEditActivity screen = openEditor();
        ContactBean claire = new ContactBean();
        claire.setUserId(5001);
        claire.setOwnerId(5002);
        claire.setNickName("Claire");
        // Saved so that Claire is row 0 in the contact list.
        ContactOperDb.getInstance().saveContact(claire);
        ((EditText) screen.findViewById(com.synoria.booking.R.id.text_edit)).setText("Dinner at eight?");

        screen.findViewById(com.synoria.booking.R.id.layout_share_specific_friends).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CreateGroupActivity.class.getName(), asked.intent.getComponent().getClassName());
        CreateGroupActivity contacts = open(CreateGroupActivity.class, asked.intent);
        ((ListView) contacts.findViewById(com.synoria.booking.R.id.lv_contacts)).performItemClick(null, 0, 0);
        contacts.findViewById(com.synoria.booking.R.id.btn_ok).performClick();
        // Hands the contact screen's result back to the editor, as onActivityResult would.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        // On mobile data, with sending over it not allowed, the moment is kept and not sent.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        long before = requests(SEND);
        screen.findViewById(com.synoria.booking.R.id.imageview_delete).performClick();
        screen.findViewById(com.synoria.booking.R.id.send_btn).performClick();
        // Lets delayed main-thread work run for 300 ms before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
        assertEquals(27, shadowOf(screen).getResultCode());
        // The request count is unchanged, so nothing was sent on mobile data.
        assertEquals(before, requests(SEND));
        List<SendMomentBean> saved = CommonDbUtilDao.getDb().findAll(SendMomentBean.class);
        SendMomentBean kept = saved.get(saved.size() - 1);
        assertEquals("Dinner at eight?", field(kept, "content"));
        assertEquals(8, field(kept, "momentType"));
        // The chosen friend's id and the poster's id, comma-joined.
        assertEquals("5001,5002", field(kept, "friendsList"));
        // The selected-photo list is empty after the moment is kept.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
    }
}
