/*
 * Drives MapDownloadActivity under Robolectric by finding views by their text and tapping them. It
 * then checks the static queues in CommonApplication, the services the app started, the unzip_done
 * broadcasts and the files under the external files dir. Started services are either run until
 * they unzip (finishNextDownload) or only taken off the list (takeStartedDownloadId), so each test
 * decides how far a download goes. Every test calls readVersionFile before the screen is created,
 * so apkVersionInfo is already set when the lists are built.
 */
package com.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.utils.R;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.utils.Tools;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The offline map download screen against the stand-in server: the map list, map and voice
 * package downloads (one at a time, the others waiting), pause, resume, delete, the downloaded
 * and update tabs. A tall screen keeps every row of the lists laid out.
 */
@Config(qualifiers = "h1600dp")
public class MapDownloadTest extends AppTestBase {

    /**
     * Package ids as the queues and broadcasts carry them (getCityId, the cityId extra). When BASE
     * is not installed, tapping a map queues BASE ahead of it. Tests that install BASE first see
     * the tapped map start at once.
     */
    private static final int BASE = 9999;
    private static final int PARIS = 101;
    private static final int LONDON = 102;
    private static final int ROME = 103;
    /**
     * The voice package's files land under tts/, not map/.
     */
    private static final int ENGLISH_VOICE = 9997;

    /**
     * Set when a test opens the screen. shownPage and tapTab read it.
     */
    private MapDownloadActivity screen;

    @Test
    public void screenListsCountriesAndCitiesWithTheServersSizes() {
        readVersionFile();
        openDownloadScreen();
        tap("Europe", "United Kingdom");
        // The size text is a sibling of the name, so it is looked up from the name's parent.
        View london = (View) find("London").getParent();
        // the asset lists London with 40 MB, the version file with the size of the stand-in's zip
        assertEquals("1 MB", ((TextView) london.findViewById(R.id.map_size_text)).getText().toString());
        assertNotNull(find("France"));
        assertNotNull(find("North America"));
        assertNotNull(find(app().getString(R.string.sNavigationTTS)));
    }

    @Test
    public void downloadsTwoMapsOneAfterTheOtherAfterTheBasePackage() {
        readVersionFile();
        openDownloadScreen();
        tap("Europe", "France", "Paris", "United Kingdom", "London");
        // BASE runs first, and the tapped maps wait behind it in tap order.
        assertArrayEquals(new int[] {BASE}, ids(CommonApplication.downloadingQueue));
        assertArrayEquals(new int[] {PARIS, LONDON}, ids(CommonApplication.waittingQueue));

        // finishNextDownload asserts that the next started service is this package's, so these
        // calls must follow the queue order.
        finishNextDownload(BASE);
        finishNextDownload(PARIS);
        assertArrayEquals(new int[] {LONDON}, ids(CommonApplication.downloadingQueue));
        finishNextDownload(LONDON);

        assertEquals(Arrays.asList(BASE, PARIS, LONDON), unzipDoneIds());
        assertTrue(new File(ext(), "map/101/package.json").isFile());
        assertTrue(new File(ext(), "map/102/map.dat").isFile());
        // London is the last one unzipped, and the engine may not yet know it when its broadcast
        // is seen, hence the wait. Paris was unzipped earlier and is asserted at once.
        waitFor(() -> enginePackageAtCentreOf(LONDON) == LONDON);
        assertEquals(PARIS, enginePackageAtCentreOf(PARIS));
        assertEquals(0, CommonApplication.downloadQueue.size());
        // Rows of the downloading list read "Country - City", and a finished map leaves that list.
        assertNull(find("France - Paris"));
    }

    @Test
    public void pausesResumesAndDeletesDownloads() throws IOException {
        // A leftover .ziptemp for London, which deleting its waiting download has to remove.
        File londonPart = partialDownload(LONDON, new byte[1000]);
        readVersionFile();
        openDownloadScreen();
        tap("Europe", "France", "Paris", "United Kingdom", "London");
        // Long-pressing a row of the downloading list opens a dialog. tapInDialog then checks that
        // the chosen action closed it.
        longPress("France - Paris");
        tapInDialog(R.string.download_dialog_pause);
        longPress("United Kingdom - London");
        tapInDialog(R.string.download_dialog_delete);
        assertEquals(0, CommonApplication.waittingQueue.size());
        assertNull(find("United Kingdom - London"));
        assertNotNull(find("London"));
        assertFalse(londonPart.exists());

        // With Paris paused and London deleted, BASE finishing starts no further service.
        finishNextDownload(BASE);
        assertNull(shadowOf(app()).peekNextStartedService());
        assertEquals(app().getString(R.string.paused), rowState(PARIS));

        // Tapping the paused row starts its service again, which finishNextDownload then runs.
        tap("France - Paris");
        finishNextDownload(PARIS);
        tapTab(R.string.sDownloaded);
        assertEquals(Arrays.asList(PARIS), shownPackageIds());
    }

    @Test
    public void downloadsAVoicePackage() {
        readVersionFile();
        openDownloadScreen();
        String english = app().getString(R.string.sEnglishNavigationTTS);
        tap(app().getString(R.string.sNavigationTTS), english);
        // Voice packages go through DownloadTTSService rather than MapDownloadService, so the
        // generic runNextStartedService is used here.
        Intent started = shadowOf(app()).peekNextStartedService();
        assertEquals(DownloadTTSService.class.getName(), started.getComponent().getClassName());
        runNextStartedService();
        waitFor(() -> unzipDoneIds().contains(ENGLISH_VOICE));

        assertTrue(new File(ext(), "tts/9997/voice.json").isFile());
        assertEquals(0, CommonApplication.ttsDownloadQueue.size());
        assertNull(find(english));
        tapTab(R.string.sDownloaded);
        assertEquals(Arrays.asList(ENGLISH_VOICE), shownPackageIds());
    }

    @Test
    public void oneDownloadRunsAndTheOthersWaitInTheirOrder() throws IOException {
        installMapPackage(BASE, 60);
        readVersionFile();
        openDownloadScreen();
        tap("Europe", "France", "Paris", "United Kingdom", "London", "Italy", "Rome");
        // With BASE installed, the first tapped map starts at once. The others start no service
        // and wait in tap order.
        assertEquals(PARIS, takeStartedDownloadId());
        assertNull(shadowOf(app()).peekNextStartedService());
        assertArrayEquals(new int[] {LONDON, ROME}, ids(CommonApplication.waittingQueue));

        // only the order matters here, so the started downloads are not run
        tap("France - Paris");
        // Tapping the running Paris row pauses it, and London, first in the waiting queue, starts.
        assertEquals(LONDON, takeStartedDownloadId());
        // A second tap on Paris does not start it while London runs. Paris moves to the end of the
        // waiting queue, behind Rome, and its row shows the waiting text.
        tap("France - Paris");
        assertNull(shadowOf(app()).peekNextStartedService());
        assertArrayEquals(new int[] {LONDON}, ids(CommonApplication.downloadingQueue));
        assertArrayEquals(new int[] {ROME, PARIS}, ids(CommonApplication.waittingQueue));
        assertEquals(app().getString(R.string.waiting), rowState(PARIS));
    }

    @Test
    public void aPartialZipTempIsResumedWithARangeRequest() throws IOException {
        installMapPackage(BASE, 60);
        // The server's Paris zip for version 60. Its first half, written as the .ziptemp, plays an
        // interrupted download.
        byte[] zip = fetch("/zip/101-60.zip");
        int half = zip.length / 2;
        partialDownload(PARIS, Arrays.copyOf(zip, half));
        readVersionFile();
        openDownloadScreen();
        tap("Europe", "France", "Paris");
        finishNextDownload(PARIS);

        // The resumed request asks for the bytes from the half onward: a 3000-byte zip gives half
        // 1500 and "bytes=1500-". map.dat then has to match the zip's own entry, which holds only
        // if the two parts were joined in order.
        assertTrue(server.requests().contains("GET /zip/101-60.zip bytes=" + half + "-"));
        assertArrayEquals(zipEntry(zip, "map.dat"), Files.readAllBytes(new File(ext(), "map/101/map.dat").toPath()));
    }

    @Test
    public void updateTabListsOnlyMapsOlderThanTheServers() throws IOException {
        installMapPackage(BASE, 60);
        installMapPackage(PARIS, 60);
        installMapPackage(LONDON, 59);
        installMapPackage(ROME, 59);
        readVersionFile();
        openDownloadScreen();
        tapTab(R.string.sToUpdate);
        // the server has Paris 60, London 60, Rome 58
        assertEquals(Arrays.asList(LONDON), shownPackageIds());
    }

    @Test
    public void tapsOnAnOutdatedMapStartAndPauseItsUpdate() throws IOException {
        installMapPackage(BASE, 60);
        installMapPackage(LONDON, 59);
        readVersionFile();
        openDownloadScreen();
        tapTab(R.string.sToUpdate);
        // The update tab also lists its maps in downloaded_list_view.
        ListView list = (ListView) shownPage().findViewById(R.id.downloaded_list_view);

        // Row 0 is London, the only outdated map. The first click starts its update and the second
        // pauses it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LONDON, takeStartedDownloadId());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).peekNextStartedService());
        assertEquals(0, CommonApplication.downloadingQueue.size());
        // After the pause, London is out of the downloading queue but still kept by
        // DownloadQueueUtils, with state 2.
        assertEquals(2, DownloadQueueUtils.getDownloadQueueById(LONDON).getDownloadState());
    }

    @Test
    public void aDeletedMapIsBackInTheListToDownload() throws IOException {
        installMapPackage(BASE, 60);
        installMapPackage(PARIS, 60);
        readVersionFile();
        openDownloadScreen();
        // An installed map is not offered in its country's list.
        tap("Europe", "France");
        assertNull(find("Paris"));
        tapTab(R.string.sDownloaded);
        ListView list = (ListView) shownPage().findViewById(R.id.downloaded_list_view);
        // Opens the row's menu. Choosing delete then asks again in a second dialog, confirmed
        // through delete_map_confirm.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tapView(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.download_dialog_delete)));
        tapView(ShadowDialog.getLatestDialog().findViewById(R.id.delete_map_confirm));
        // The folder is removed off the main thread, so the test polls for it.
        waitFor(() -> !new File(ext(), "map/101").exists());

        tapTab(R.string.sUnDownloaded);
        // The deleting thread lists Paris again by a post to the main thread once the folder is gone
        waitFor(() -> find("Paris") != null);
    }

    @Test
    public void theMapAtTheCentreLeavesTheOpenCountrysList() {
        readVersionFile();
        // The notification's intent plus a mapId extra that names Paris as the map at the centre.
        Intent intent = shadowOf(CommonApplication.downloadPendingIntent).getSavedIntent();
        screen = open(MapDownloadActivity.class, new Intent(intent).putExtra("mapId", PARIS));
        shadowOf(Looper.getMainLooper()).idle();
        tap("Europe", "France");
        // the screen hands the centre map to the download list half a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Paris now shows as a row being downloaded instead of as an entry under France.
        assertNotNull(find("France - Paris"));
        assertNull(find("Paris"));
    }

    @Test
    public void updateTabHidesUpdateAllAndKeepsOneFooterWhenNothingIsOutdated() throws IOException {
        installMapPackage(BASE, 60);
        installMapPackage(PARIS, 60);
        readVersionFile();
        // Uses a controller so the activity can be paused and resumed. The footer is counted after
        // the resume, so resuming must not add a second footer.
        ActivityController<MapDownloadActivity> controller = openController(MapDownloadActivity.class,
                shadowOf(CommonApplication.downloadPendingIntent).getSavedIntent());
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        tapTab(R.string.sToUpdate);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shownPage().findViewById(R.id.update_all).getVisibility());
        assertEquals(1, ((ListView) shownPage().findViewById(R.id.downloaded_list_view)).getFooterViewsCount());
    }

    /** Reads the version file from the server, as the splash screen has it read. */
    private static void readVersionFile() {
        // setVersionCode(null) starts the read of the version file, which finishes on its own
        // time. waitFor polls until apkVersionInfo is set.
        Tools.setVersionCode(null);
        waitFor(() -> CommonApplication.apkVersionInfo != null);
    }

    /** Opens the download screen with the intent of the download notification. */
    private void openDownloadScreen() {
        Intent intent = shadowOf(CommonApplication.downloadPendingIntent).getSavedIntent();
        screen = open(MapDownloadActivity.class, intent);
        // Runs what creation posted to the main looper before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bytes an earlier, interrupted download of the package's version 60 left. */
    private static File partialDownload(int id, byte[] bytes) throws IOException {
        // The path is zip/<id>_60.ziptemp, so London's is zip/102_60.ziptemp.
        // aPartialZipTempIsResumedWithARangeRequest shows that the download picks this name up.
        File file = new File(ext(), "zip/" + id + "_60.ziptemp");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static File ext() {
        return app().getExternalFilesDir(null);
    }

    /** The page of the tab shown: 0 not downloaded, 1 downloaded, 2 to update. */
    private View shownPage() {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.download_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The shown view with this text on the page shown, null if none. */
    private TextView find(String text) {
        return findText(shownPage(), text);
    }

    /** Taps the views showing these texts on the page shown, one after the other. */
    private void tap(String... texts) {
        for (String text : texts) {
            TextView view = find(text);
            // Fails naming the text that was not found, instead of failing later on a null view.
            assertNotNull("nothing shows " + text, view);
            tapView(view);
        }
    }

    private void tapTab(int titleId) {
        // Tab titles are searched in the tab strip, not on the page.
        tapView(findText(screen.findViewById(R.id.slidingTabStrip), app().getString(titleId)));
    }

    /** Taps the view as a user would: its clickable ancestor, or its row in a list. */
    private static void tapView(View view) {
        // A list row takes its click from the list, not from a listener of its own, so the climb
        // also stops at a direct child of an AdapterView.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // getPositionForView counts header rows, so with one header view the first data row is
            // position 1.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Lets whatever the click posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the row showing this text. */
    private void longPress(String text) {
        View view = find(text);
        // The text view itself is often not long-clickable, so the search climbs to the row that
        // is.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapInDialog(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapView(findText(dialog.getWindow().getDecorView(), app().getString(textId)));
        // Each dialog choice tapped here is expected to close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static TextView findText(View view, String text) {
        // Views that are invisible or gone are skipped together with their children, so only what
        // a user could see is found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled text still matches. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The state text of the package's row in the downloading list. */
    private String rowState(int id) {
        // Rows of the downloading list carry their package id as their view id.
        View row = shownPage().findViewById(id);
        return ((TextView) row.findViewById(R.id.downloading_state_text)).getText().toString();
    }

    /** The package ids the list of the tab shown (downloaded or to update) lists. */
    private List<Integer> shownPackageIds() {
        ListView list = (ListView) shownPage().findViewById(R.id.downloaded_list_view);
        List<Integer> ids = new ArrayList<Integer>();
        // A list that is not visible counts as empty. Only DownloadInfo items are collected, so
        // rows holding anything else are left out.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DownloadInfo) {
                ids.add(((DownloadInfo) item).getCityId());
            }
        }
        return ids;
    }

    /** Takes the map download the app started, without running it, and gives its package id. */
    private static int takeStartedDownloadId() {
        // getNextStartedService removes the intent, so the next call sees the following start.
        // Elsewhere the tests use peekNextStartedService, which leaves the intent in place.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(MapDownloadService.class.getName(), intent.getComponent().getClassName());
        return ((DownloadInfo) intent.getSerializableExtra("downloadInfo")).getCityId();
    }

    /** Runs the map download the app started, which must be this package's, until it is unzipped. */
    private static void finishNextDownload(int id) {
        // Only peeks, so runNextStartedService then handles this same intent.
        Intent intent = shadowOf(app()).peekNextStartedService();
        assertEquals(id, ((DownloadInfo) intent.getSerializableExtra("downloadInfo")).getCityId());
        runNextStartedService();
        // The package is done once its unzip_done broadcast has been sent.
        waitFor(() -> unzipDoneIds().contains(id));
    }

    /** The package ids of the "unzip_done" broadcasts sent so far, in order. */
    private static List<Integer> unzipDoneIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("unzip_done".equals(intent.getAction())) {
                // A broadcast without the cityId extra counts as package 0.
                ids.add(intent.getIntExtra("cityId", 0));
            }
        }
        return ids;
    }

    private static int[] ids(List<DownloadInfo> queue) {
        int[] ids = new int[queue.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queue.get(i).getCityId();
        }
        return ids;
    }

    /** The installed package the engine stand-in finds at the centre of this package. */
    private static int enginePackageAtCentreOf(int id) {
        // Looks the package's own centre point up again. Once the package is installed, the result
        // is its own id.
        MPoint centre = CTopWnd.GetPackageCenterPt(id);
        return CTopWnd.GetPackageIdByPt(centre.x, centre.y);
    }

    private static byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return readAll(in);
        }
    }

    private static byte[] zipEntry(byte[] zip, String name) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // ZipInputStream stops reading at the end of the current entry, so readAll returns
            // only that entry's bytes.
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().equals(name)) {
                    return readAll(in);
                }
            }
        }
        // Reached when no entry has the name.
        throw new AssertionError("no " + name + " in the zip");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end and may fill less than the buffer, so only the n bytes read
        // are written.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
