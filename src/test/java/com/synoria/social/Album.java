/*
 * A content provider that fill registers under the MediaStore authority, so the photo picker reads
 * from it. fill empties the shared static list, writes count small JPEG files into the app's
 * external DCIM folder and records their paths newest first. query turns that list into cursor
 * rows. The other provider operations change nothing.
 */
package com.synoria.social;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The phone's album as the media store shows it to the photo picker (LocalImageListActivity):
 * photos the test puts there, newest first.
 */
public class Album extends ContentProvider {

    /**
     * Shared by fill and query; it is static so that the provider instance Robolectric creates
     * sees what the test put there.
     */
    static final List<String> photos = new ArrayList<String>();

    /** Empties the album and puts count new photos (JPEG files) in it. */
    public static void fill(int count) throws IOException {
        photos.clear();
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            File photo = new File(folder, "photo" + i + ".jpg");
            // A width of 40 + i gives each photo a different size; for example, photo2.jpg is
            // 42×30.
            ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            // Inserting at 0 puts the latest photo first: for count 3 the list reads photo2,
            // photo1, photo0.
            photos.add(0, photo.getAbsolutePath());
        }
        // Registered after the files exist, so a query made right after fill finds them.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns come from the caller's projection; only the path and the added date are
        // filled.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any other URI gets an empty cursor.
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (int i = 0; i < photos.size(); i++) {
                // The added date counts down from the list size, for example 3, 2, 1 for three
                // photos, so sorting by date gives the same order as the list.
                cursor.newRow().add(MediaStore.MediaColumns.DATA, photos.get(i))
                        .add(MediaStore.MediaColumns.DATE_ADDED, (long) (photos.size() - i));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Type lookups and writes are not served; null and 0 leave the album unchanged.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
