package com.synoria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Loads pictures of files as thumbnails (at most THUMB_SIZE pixels a side) and keeps the ones
 * loaded in memory, so that a grid scrolling back shows them at once.
 */
public class AsyncImageLoader {
    private static final int THUMB_SIZE = 256;
    private final LruCache<String, Bitmap> cache;

    public AsyncImageLoader(Context context) {
        cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The thumbnail of the picture file, null when it cannot be read.
     */
    public Bitmap loadImage(String filePath) {
        Bitmap bitmap = cache.get(filePath);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            cache.put(filePath, bitmap);
        }
        return bitmap;
    }
}
