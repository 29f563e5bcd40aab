/*
 * Cold-starts the app through its launch intent on SplashActivity and watches two places: the
 * StaticStartRecordDb table and the records the server received. A record leaves the table once
 * sent, so an empty table together with a grown server list marks a finished upload.
 */
package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.common.beans.StaticStartRecordBean;
import com.common.db.StaticStartRecordDb;
import com.synoria.map.SplashActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Each cold start is recorded and sent to the statistics server on Wi-Fi only. */
public class StartRecordTest extends AppTestBase {

    private static List<StaticStartRecordBean> storedRecords() {
        return StaticStartRecordDb.getInstance().getAllRecords();
    }

    private static void coldStart() {
        // Uses the package's launch intent, so SplashActivity receives what a launcher would send.
        open(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @Test
    public void startOnWifiIsSentAndLeavesTheTable() {
        // Server records are kept across tests, so counts are taken relative to this value.
        int before = server.startRecords().size();
        coldStart();
        // Both conditions are awaited because the upload and the deletion of the row are separate
        // steps.
        waitFor(() -> server.startRecords().size() == before + 1 && storedRecords().isEmpty());
        Map<String, String> record = server.startRecords().get(before);
        assertEquals("test-device", record.get("deviceId"));
        assertEquals("0", record.get("type"));
        assertEquals("1", record.get("platform"));
    }

    @Test
    public void startOnMobileDataStaysUntilTheNextStartOnWifi() {
        int before = server.startRecords().size();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        coldStart();
        // On mobile data the record is written but not sent, so the server count stays unchanged.
        waitFor(() -> storedRecords().size() == 1);
        // createDate identifies the held record when it arrives later.
        String createDate = String.valueOf(storedRecords().get(0).getCreateDate());
        assertEquals(before, server.startRecords().size());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        coldStart();
        // before + 2 counts the held record plus the new start's record, both sent on this Wi-Fi
        // start.
        waitFor(() -> server.startRecords().size() == before + 2 && storedRecords().isEmpty());
        assertTrue(server.startRecords().stream().anyMatch(record -> createDate.equals(record.get("createDate"))));
    }
}
