/*
 * Presses the buttons of an engine place's detail panel and follows each one into the database,
 * the static fields of CTopWnd or the intent it starts. The main test runs like, favourite, share,
 * add to trip, the photo grid and read-aloud in order on one panel. For that reason each step
 * reads the next started intent right after its own tap. The other tests check that a traffic sign
 * keeps only the first of two votes, and that the photo grid opens the preview on the tapped photo
 * when zip and online photos are mixed.
 */
package com.synoria.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.bean.LikeRecordBean;
import com.synoria.booking.R;
import com.synoria.db.LikeOperDb;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.ImgPreviewActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.ShowImageGridViewActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.PhotoInfo;
import com.synoria.utils.SettingUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the buttons of a place's detail page do. */
public class PlaceActionsTest extends DetailTestBase {

    /**
     * Builds the record that hasLikeRecord is asked about: the place id, the resource type and the
     * current user from SettingUtil.
     */
    private static LikeRecordBean likeOf(long poiId, int resourceType) {
        LikeRecordBean record = new LikeRecordBean();
        record.setPoiId(poiId);
        record.setPoiResourceType(resourceType);
        record.setUserId(SettingUtil.getInstance().getUserId());
        return record;
    }

    @Test
    public void likeFavouriteShareTripGalleryAndReadAloud() throws Exception {
        InfoBarItem eiffel = place("Eiffel", 508);
        MapActivity map = showOnMap(eiffel);
        View panel = panel(map);
        TextView likes = panel.findViewById(R.id.photo_tvLike);
        waitUntil(() -> shows(panel, "The top floor looks over the Seine to the Trocadero."));
        // The count is read before the tap, so the checks hold for any starting number: for
        // example 12 must become 13 and then 12 again.
        int before = Integer.parseInt(likes.getText().toString());

        // a like goes to the server and is kept; a second tap takes it back
        panel.findViewById(R.id.photo_like_layout).performClick();
        waitUntil(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
        // The like is looked up with resource type 100, as this panel's place likes are expected
        // to be stored.
        assertTrue(LikeOperDb.getInstance().hasLikeRecord(likeOf(eiffel.m_nPoiId, 100)));
        panel.findViewById(R.id.photo_like_layout).performClick();
        waitUntil(() -> likes.getText().toString().equals(String.valueOf(before)));
        assertTrue(!LikeOperDb.getInstance().hasLikeRecord(likeOf(eiffel.m_nPoiId, 100)));

        panel.findViewById(R.id.layoutFav).performClick();
        // Once the place is a favourite, the button offers removal, and the place is the first
        // stored favourite.
        assertEquals(map.getString(R.string.sRemoveFavorite), ((TextView) panel.findViewById(R.id.tvFav)).getText().toString());
        assertEquals("Eiffel Tower", OperSDDb.getInstance().getAllFavorites().get(0).getSimpleName());

        panel.findViewById(R.id.layoutShare).performClick();
        Intent share = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must begin with the place's name, a newline, and then Champ de Mars.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Eiffel Tower\nChamp de Mars"));

        // the trip app is handed the place
        installApp("com.synoria.trip");
        // installApp first registers the trip app's launcher activity, because this tap starts
        // that app with the place in its jumpInfo extra.
        panel.findViewById(R.id.layout_add_to_trip).performClick();
        String jumpInfo = shadowOf(map).getNextStartedActivity().getStringExtra("jumpInfo");
        assertTrue(jumpInfo.contains("click_add_trip_jump") && jumpInfo.contains("Eiffel Tower"));

        // a double tap on the photo carousel opens all the photos in a grid
        View photo = (View) panel.findViewById(R.id.poi_pager_image).getParent();
        // The test sends two down and up pairs 100 ms apart, each press 30 ms long, all at (5, 5),
        // so they read as a double tap. The events go to the parent of the pager image.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100 + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        Intent gallery = shadowOf(map).getNextStartedActivity();
        assertEquals(ShowImageGridViewActivity.class.getName(), gallery.getComponent().getClassName());
        GridView grid = open(ShowImageGridViewActivity.class, gallery).findViewById(R.id.image_grid);
        // The grid is expected to hold exactly one photo for this place.
        assertEquals(1, grid.getAdapter().getCount());

        // spokenText is static and survives between taps, so it is cleared first and the wait ends
        // only when the new text arrives.
        CTopWnd.spokenText = null;
        panel.findViewById(R.id.information_tts_btn).performClick();
        waitUntil(() -> CTopWnd.spokenText != null);
        assertEquals("The top floor looks over the Seine to the Trocadero.", CTopWnd.spokenText);
    }

    @Test
    public void aTrafficSignTakesOneVote() throws Exception {
        // A category 0 search finds the sign, and its panel shows the correct and incorrect vote
        // buttons.
        InfoBarItem sign = place("Speed camera", 0);
        MapActivity map = showOnMap(sign);
        View panel = panel(map);
        waitUntil(() -> panel.findViewById(R.id.ll_correct_view).isShown());
        panel.findViewById(R.id.ll_correct_view).performClick();
        // The vote against comes right after the first vote and is expected to be ignored. Only a
        // type -3 record is stored, not a type -2 one, and the correct icon stays selected.
        panel.findViewById(R.id.ll_incorrect_view).performClick();
        // CTopWnd.likes maps the place id to its vote, and TRUE stands for the correct vote.
        assertEquals(Boolean.TRUE, CTopWnd.likes.get(sign.m_nPoiId));
        assertTrue(LikeOperDb.getInstance().hasLikeRecord(likeOf(sign.m_nPoiId, -3)));
        assertTrue(!LikeOperDb.getInstance().hasLikeRecord(likeOf(sign.m_nPoiId, -2)));
        assertTrue(panel.findViewById(R.id.correct_img).isSelected());
    }

    @Test
    public void theGridOpensThePreviewOnTheTappedOnlinePhoto() throws Exception {
        // an offline place: photo 7001 in its package's zip file, then one photo users added online
        File zip = new File(app().getCacheDir(), "photos.zip");
        // Writes an 8x8 PNG as the entry 7001.png, named after the local photo id passed to the
        // grid below.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("7001.png"));
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoInfo online = new PhotoInfo();
        online.setUrl("http://localhost/8001.jpg");
        online.setThumUrl("http://localhost/8001s.jpg");
        Intent photos = new Intent(app(), ShowImageGridViewActivity.class);
        photos.putExtra("localPictures", new long[]{7001});
        photos.putExtra("linePictures", new ArrayList<PhotoInfo>(Collections.singletonList(online)));
        photos.putExtra("zipFullPath", zip.getPath());
        ShowImageGridViewActivity grid = open(ShowImageGridViewActivity.class, photos);
        GridView images = grid.findViewById(R.id.image_grid);
        // Position 1 is the online photo, which comes after the single local photo. Both the
        // position and the id arguments are 1.
        images.performItemClick(null, 1, 1);

        ViewPager pager = open(ImgPreviewActivity.class, shadowOf(grid).getNextStartedActivity()).findViewById(R.id.vp_preview);
        // The preview gets both photos, local first, and opens on the tapped one at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the page on screen loads the online photo; the other one shows the photo from the zip file
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = pager.getChildAt(i).findViewById(R.id.preview_image);
            // A ViewPager scrolls so that its scroll x equals the current page's left edge, so the
            // child whose left equals getScrollX is the page on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // The image view's tag holds a request object whose model field is expected to be
                // the online URL.
                assertEquals(online.getUrl(), ReflectionHelpers.getField(image.getTag(), "model"));
            } else {
                // The off-screen page shows the zip photo already decoded into a bitmap drawable.
                assertTrue(image.getDrawable() instanceof BitmapDrawable);
            }
        }
    }
}
