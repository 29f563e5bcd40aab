/*
 * Publishes hotel sharings from PublishHotelSharingActivity and finds them again in the trip
 * sharing list through TripSharListTest's helpers. fill sets the map centre first so the picked
 * place lands away from the other posts, then types and picks the form's fields; publish taps the
 * button and waits for the server's answer. Photo tests fill the album, pick photos while the
 * screen is paused, finish their uploads and check how many pictures the listed post shows.
 */
package com.synoria.tripsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.map.AlbumPreviewActivity;
import com.synoria.social.Album;
import com.synoria.social.SocialTestBase;
import com.synoria.utils.MathLib;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Publishing a hotel sharing from the list's Publish button. */
public class PublishHotelSharingTest extends SocialTestBase {

    /**
     * Request line the server counts for each publish; package-visible for other tests.
     */
    static final String ADD = "POST /TravelAction/outer/tripsharing/addTripSharing.do";

    /**
     * The hotel sharing form filled in: name, the map centre moved to the Canal Saint-Martin (away
     * from the other posts), 1 to 3 July 2030, price, details.
     */
    private static void fill(PublishHotelSharingActivity screen, String name) {
        // The map works in Mercator coordinates, so the latitude and longitude are converted
        // before the centre is moved.
        MPoint canal = MathLib.LatLon2Mercat(48.871, 2.365);
        CTopWnd.SetPosition(canal.x, canal.y);
        type(screen, com.synoria.booking.R.id.edit_name, name);
        // The place is picked from the map centre just set.
        pickPlace(screen, com.synoria.booking.R.id.tv_loation_value);
        // The month argument counts from zero, as the check-out text asserted in the first test
        // shows.
        pickDay(screen, com.synoria.booking.R.id.tv_check_in_date_value, 2030, 6, 1);
        pickDay(screen, com.synoria.booking.R.id.tv_check_out_date_value, 2030, 6, 3);
        type(screen, com.synoria.booking.R.id.edit_share_price, "30");
        type(screen, com.synoria.booking.R.id.edit_share_information, "Quiet street");
    }

    /** Taps publish and waits for the server's answer: it keeps the post after it counts the request, and the answer has come once no call runs. */
    private static void publish(PublishHotelSharingActivity screen) {
        long before = requests(ADD);
        screen.findViewById(com.synoria.booking.R.id.btn_publish).performClick();
        // Both conditions are needed: the count rises once the request reaches the server, and
        // only when no OkHttp call runs has the answer arrived and been handled.
        waitFor(() -> requests(ADD) > before && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** Published by Julie, an account of the stand-in server. */
    @Test
    public void aPublishedHotelSharingShowsInTheList() {
        signIn(6001);
        TripSharListActivity list = TripSharListTest.openList();
        refreshList(list, 2);
        // The list's submit button starts the publish screen, opened here from its intent.
        list.findViewById(com.dorlanor.R.id.text_submit).performClick();
        PublishHotelSharingActivity screen = open(PublishHotelSharingActivity.class, shadowOf(list).getNextStartedActivity());
        fill(screen, "Canal Saint-Martin, sofa bed");
        assertEquals("2030-07-03", ((TextView) screen.findViewById(com.synoria.booking.R.id.tv_check_out_date_value)).getText().toString());
        publish(screen);

        // Query count taken before the list is reopened, so settle can wait for a newer answer.
        long listed = requests(TripSharListTest.QUERY);
        ListView shown = refreshList(TripSharListTest.openListHere(), 1);
        TripSharListTest.settle(shown, listed);
        View post = TripSharListTest.row(shown, "Canal Saint-Martin, sofa bed");
        // The row's type text shows the check-in day.
        assertTrue(((TextView) post.findViewById(com.synoria.booking.R.id.tv_tripshar_checktype)).getText().toString().contains("2030-07-01"));
    }

    @Test
    public void aPhotoRemovedInThePreviewIsNotPublished() throws Exception {
        signIn(5002);
        // Puts two photos in the album for the picker to choose from.
        Album.fill(2);
        ActivityController<PublishHotelSharingActivity> controller = openController(PublishHotelSharingActivity.class,
                new Intent(app(), PublishHotelSharingActivity.class));
        PublishHotelSharingActivity screen = controller.get();
        fill(screen, "Two photos, one kept");
        // Picking photos leaves the screen, so it is paused while the picker runs and resumed to
        // take the result.
        controller.pause();
        pickPhotos(screen, com.synoria.booking.R.id.img_gridview, 2);
        controller.resume();
        // Uploads must finish before publishing, so both photos are on the post before one is
        // removed.
        finishUploads(2);

        // The first photo is removed in the preview.
        GridView grid = screen.findViewById(com.synoria.booking.R.id.img_gridview);
        // Tapping the first photo opens AlbumPreviewActivity, where the delete button drops it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumPreviewActivity.class.getName(), preview.getComponent().getClassName());
        open(AlbumPreviewActivity.class, preview).findViewById(com.synoria.booking.R.id.preview_delete_btn).performClick();
        // The pause and resume let the screen take back the shortened photo list.
        controller.pause().resume();

        publish(screen);
        controller.pause().stop().destroy();

        View post = TripSharListTest.row(refreshList(TripSharListTest.openListHere(), 1), "Two photos, one kept");
        // Only the kept photo shows in the post's picture container.
        assertEquals(1, ((ViewGroup) post.findViewById(com.synoria.booking.R.id.tripshare_container)).getChildCount());
    }

    /** Four photos fill the grid, so it has no add tile left; the post still goes out, with all four. */
    @Test
    public void aPostWithAsManyPhotosAsAllowedIsPublished() throws Exception {
        signIn(5002);
        // Four photos fill every slot of the grid, so no add tile is left.
        Album.fill(4);
        ActivityController<PublishHotelSharingActivity> controller = openController(PublishHotelSharingActivity.class,
                new Intent(app(), PublishHotelSharingActivity.class));
        PublishHotelSharingActivity screen = controller.get();
        // At the Parc Montsouris, away from the other posts, so their list stays as it was.
        MPoint park = MathLib.LatLon2Mercat(48.822, 2.338);
        CTopWnd.SetPosition(park.x, park.y);
        type(screen, com.synoria.booking.R.id.edit_name, "Four photos");
        pickPlace(screen, com.synoria.booking.R.id.tv_loation_value);
        pickDay(screen, com.synoria.booking.R.id.tv_check_in_date_value, 2030, 6, 1);
        pickDay(screen, com.synoria.booking.R.id.tv_check_out_date_value, 2030, 6, 3);
        type(screen, com.synoria.booking.R.id.edit_share_price, "30");
        controller.pause();
        // No details are typed, unlike fill, yet the post still publishes.
        pickPhotos(screen, com.synoria.booking.R.id.img_gridview, 4);
        controller.resume();
        finishUploads(4);

        publish(screen);
        View post = TripSharListTest.row(refreshList(TripSharListTest.openListHere(), 1), "Four photos");
        // All four photos show in the listed post.
        assertEquals(4, ((ViewGroup) post.findViewById(com.synoria.booking.R.id.tripshare_container)).getChildCount());
    }
}
