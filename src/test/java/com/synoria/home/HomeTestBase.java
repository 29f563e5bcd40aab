package com.synoria.home;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.utils.MathLib;

import org.junit.After;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Area E's and G's tests: the map centre in Paris, with or without the Paris map package. */
public abstract class HomeTestBase extends AppTestBase {

    protected static final MPoint PARIS = MathLib.LatLon2Mercat(48.8566, 2.3522);

    protected static void inParis(boolean installed) throws IOException {
        if (installed) {
            File folder = new File(app().getExternalFilesDir(null), "map/101");
            folder.mkdirs();
            Files.write(new File(folder, "package.json").toPath(),
                    "{\"id\":101,\"name\":\"Paris\",\"version\":60,\"lat\":48.8566,\"lon\":2.3522}".getBytes(StandardCharsets.UTF_8));
        }
        CTopWnd.SetPosition(PARIS.x, PARIS.y);
    }

    /** The titles (textview_title) of a list's rows, in order. */
    protected static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.textview_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Taps the row of the sort popup the screen shows. */
    protected static void sortBy(View sortButton, int row) {
        sortButton.performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /** Waits until the map thread has run what was posted to it so far. */
    protected static void mapThreadIdle() {
        CountDownLatch done = new CountDownLatch(1);
        CommonApplication.zorroHandler.post(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    @After
    public void leaveParis() {
        CTopWnd.position = null;
        CTopWnd.searchCenter = null;
    }
}
