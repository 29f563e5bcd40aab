/*
 * Checks AddExperienceActivity. A send with no text shows a toast. A text with two photos is saved
 * as an ExperienceSaveBean and posted to the add endpoint. The back key with text typed opens a
 * dialog instead of closing. The saved row is read through CommonDbUtilDao and the base's
 * reflective field(), always from the last row returned.
 */
package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.common.db.CommonDbUtilDao;
import com.synoria.chat.activitys.AddExperienceActivity;
import com.synoria.chat.bean.ExperienceSaveBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Posting an experience with photos at the current place. */
public class PostExperienceTest extends SocialTestBase {

    /**
     * Package-visible request line; requests(ADD) counts how often it was sent.
     */
    static final String ADD = "POST /TravelAction/outer/moment/addExperience.do";

    /** A field of the experience kept last on the phone. */
    private static Object kept(String name) throws Exception {
        List<ExperienceSaveBean> kept = CommonDbUtilDao.getDb().findAll(ExperienceSaveBean.class);
        // With no rows kept, get(-1) throws; inside the waitFor lambda this becomes an
        // AssertionError rather than another poll.
        return field(kept.get(kept.size() - 1), name);
    }

    @Test
    public void anExperienceWithTwoPhotosIsKeptThenSent() throws Exception {
        signIn(5002);
        inTheMarais();
        // Two album photos, so pickPhotos can tick two.
        Album.fill(2);
        ActivityController<AddExperienceActivity> controller = openController(AddExperienceActivity.class,
                new Intent(app(), AddExperienceActivity.class));
        AddExperienceActivity screen = controller.get();
        long before = requests(ADD);
        screen.findViewById(com.synoria.booking.R.id.send_btn).performClick();
        // Sending with no text only shows the sAddContent toast.
        assertEquals(screen.getString(com.dorlanor.R.string.sAddContent), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(com.synoria.booking.R.id.content_edit)).setText("Best view from the towers");
        // Pausing and resuming around the picker puts the screen through onPause and onResume as
        // leaving for another activity would.
        controller.pause();
        pickPhotos(screen, com.synoria.booking.R.id.item_img_grid_view, 2);
        controller.resume();
        screen.findViewById(com.synoria.booking.R.id.send_btn).performClick();
        waitFor(() -> requests(ADD) > before);
        waitFor(() -> {
            try {
                // field() returns a boxed value, which the cast unboxes for the comparison.
                return (int) kept("sendState") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals("Best view from the towers", kept("content"));
        String photos = (String) kept("photoString");
        // photoString is comma-separated, so two entries mean both photos were kept; the leading
        // "/" checks the entries are absolute paths.
        assertEquals(2, photos.split(",").length);
        assertTrue(photos, photos.startsWith("/"));
    }

    /** The back key with a text typed asks before the draft is dropped, and the screen stays meanwhile. */
    @Test
    public void backWithATextTypedAsksFirst() {
        signIn(5002);
        inTheMarais();
        AddExperienceActivity screen = open(AddExperienceActivity.class, new Intent(app(), AddExperienceActivity.class));
        ((EditText) screen.findViewById(com.synoria.booking.R.id.content_edit)).setText("Best view from the towers");
        // Both down and up are dispatched, making a full back press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The screen keeps running while the dialog is shown.
        assertFalse(screen.isFinishing());
    }
}
