/*
 * Writes each GPS fix the device reports, at most about once a second, as a line in track_test.txt
 * in the app's external files folder. It does so only when the build turns tracking on. The file
 * is opened in append mode and closed again for every fix, so lines already written stay on disk
 * even if the app stops.
 */
package com.synoria.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.common.utils.tools.CommonVersionDef;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Test hook recording the GPS track to EXT/track_test.txt, one "time,lat,lon" line a fix. It
 * records only in builds with CommonVersionDef.OPENTRACK set.
 */
public class LocationTrackTestServise {
    private final Context context;

    public LocationTrackTestServise(Context context) {
        this.context = context;
    }

    /**
     * Starts recording GPS fixes; without append the track of the earlier run is deleted first.
     */
    public void startTrackTest(boolean append) {
        // With the flag off, no location updates are requested and the file is never touched, not
        // even deleted.
        if (!CommonVersionDef.OPENTRACK) {
            return;
        }
        final File file = new File(context.getExternalFilesDir(null), "track_test.txt");
        if (!append) {
            file.delete();
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    FileWriter writer = new FileWriter(file, true);
                    try {
                        writer.write(location.getTime() + "," + location.getLatitude() + "," + location.getLongitude() + "\n");
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    // A failed write loses only that one fix; the next fix opens the file again
                    // and tries anew.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
    }
}
