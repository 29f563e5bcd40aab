package com.synoria.utils;

import android.text.TextUtils;

import com.synoria.map.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos and videos picked for the post being written, shared by the editor, the picker
 * (LocalImageListActivity) and the preview (AlbumPreviewActivity).
 */
public class Bimp {

    /** How many photos or videos a post can have. */
    public static int CAN_ADD_MAX_COUNT = 4;
    /** The picked items, in the order they were picked. */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
    /** Set by the taxi order screen when it opens the picker for a picture with text. */
    public static boolean isNewImageTextView;

    /**
     * Deletes the files the app made for these items (the reduced photo copies and the video
     * frames in the app's picture cache); the user's own files stay.
     */
    public static void delSelectFile(List<ImageItem> items) {
        String cachePath = Tools.getCachePicPath(SynoriaApplication.getInstance());
        for (ImageItem item : items) {
            deleteIfCached(item.getZipPath(), cachePath);
            deleteIfCached(item.getVideoThumbPath(), cachePath);
        }
    }

    private static void deleteIfCached(String path, String cachePath) {
        if (!TextUtils.isEmpty(path) && path.startsWith(cachePath)) {
            new File(path).delete();
        }
    }
}
