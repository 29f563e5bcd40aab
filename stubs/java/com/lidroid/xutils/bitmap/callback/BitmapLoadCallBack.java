// Replacement for xUtils' BitmapLoadCallBack (com.lidroid.xutils), which no registry serves: told
// on the main thread how an image for a view has loaded; it then shows the image itself.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

    /** The image at uri has loaded, from where tells. */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                         BitmapLoadFrom from);

    /** The image at uri could not be loaded; drawable is the configured failure image (may be null). */
    public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
