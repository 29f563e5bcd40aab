package com.synoria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Smaller copies of pictures.
 */
public class BitmapUtils {

    /**
     * Writes to newPath a JPEG (quality 0 to 100) of the picture at path scaled down so that its
     * longer side is at most maxSide pixels; newPath may be path itself. Nothing is written when
     * the picture cannot be read.
     */
    public static void generateMiddleBmp(String path, String newPath, double maxSide, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        double scale = maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) Math.round(bitmap.getWidth() * scale),
                    (int) Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        try (FileOutputStream out = new FileOutputStream(newPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
