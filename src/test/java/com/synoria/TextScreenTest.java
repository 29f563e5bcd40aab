package com.synoria;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;

/**
 * The image screen fetches its image from the server the setting names. (Under
 * the tests' graphics Fresco cannot decode it: Robolectric's bitmaps ignore the bitmap it reuses.)
 */
public class TextScreenTest extends AppTestBase {

    @Test
    public void imageIsFetchedFromTheServer() {
        // A drawee fetches only once its window is shown; Robolectric shows windows only when told.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        try {
            open(Text.class);
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
        waitFor(() -> Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(Text.IMAGE_URL)));
    }
}
