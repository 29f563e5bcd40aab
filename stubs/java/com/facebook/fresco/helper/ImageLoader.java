// Replacement for fresco-helper's ImageLoader (com.facebook.fresco.helper), which no registry
// serves: shows a URL or a bundled drawable in a SimpleDraweeView through Fresco 2.6.0.
package com.facebook.fresco.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

    /** Loads the image at url (http(s), file or res URI; an empty url clears the view). */
    public static void loadImage(SimpleDraweeView draweeView, String url) {
        draweeView.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /** Loads the image at url, showing the drawable placeholderResId until it has arrived. */
    public static void loadImage(SimpleDraweeView draweeView, String url, int placeholderResId) {
        draweeView.getHierarchy().setPlaceholderImage(placeholderResId);
        loadImage(draweeView, url);
    }

    /** Shows the bundled drawable resId. */
    public static void loadDrawable(SimpleDraweeView draweeView, int resId) {
        draweeView.setImageURI(UriUtil.getUriForResourceId(resId));
    }
}
