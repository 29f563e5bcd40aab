// Replacement for xUtils' BitmapUtils (com.lidroid.xutils), which no registry serves: loads an
// image from a local file or a URL (fetched over OkHttp into a disk cache) into a view, off the
// main thread, with a memory cache and the loading / failure images it is configured with.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Images already decoded, by URI, shared by every BitmapUtils. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final Context context;
    private final File diskCacheDir;
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URI each view is to show last, so that a late answer for a reused view is dropped. */
    private final Map<View, String> requested = new WeakHashMap<View, String>();

    /** Caches downloaded images in the app's cache folder. */
    public BitmapUtils(Context context) {
        this(context, null);
    }

    /** Caches downloaded images in the folder diskCachePath (the app's cache folder when null). */
    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = TextUtils.isEmpty(diskCachePath)
                ? new File(this.context.getCacheDir(), "xBitmapCache") : new File(diskCachePath);
    }

    /** The drawable shown while an image loads. */
    public BitmapUtils configDefaultLoadingImage(int resId) {
        displayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    /** The drawable shown when an image cannot be loaded. */
    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    /**
     * The cached file of the image downloaded from uri, or null when it has not been downloaded.
     */
    public File getBitmapFileFromDiskCache(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        File file = cacheFile(uri);
        return file.isFile() ? file : null;
    }

    /** Shows the image at uri (a URL, a file path or a file: URI) in container. */
    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    /**
     * Loads the image at uri for container. Without a callBack the image (or the failure image)
     * is shown in it; with one, callBack is told and shows it itself. Either way the loading image
     * is shown meanwhile.
     */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        synchronized (requested) {
            requested.put(container, uri);
        }
        if (TextUtils.isEmpty(uri)) {
            failed(container, uri, callBack);
            return;
        }
        Bitmap cached = MEMORY_CACHE.get(uri);
        if (cached != null) {
            completed(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (displayConfig.getLoadingDrawable() != null) {
            setDrawable(container, displayConfig.getLoadingDrawable());
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap;
                if (isRemote(uri)) {
                    File file = cacheFile(uri);
                    if (file.isFile()) {
                        from = BitmapLoadFrom.DISK_CACHE;
                    } else {
                        download(uri, file);
                    }
                    bitmap = decode(file);
                } else {
                    bitmap = decode(new File(uri.startsWith("file://") ? uri.substring("file://".length()) : uri));
                }
                if (bitmap != null) {
                    MEMORY_CACHE.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (requested) {
                            if (!uri.equals(requested.get(container))) {
                                return;
                            }
                        }
                        if (result != null) {
                            completed(container, uri, result, loadFrom, callBack);
                        } else {
                            failed(container, uri, callBack);
                        }
                    }
                });
            }
        });
    }

    private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
                                            BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
        } else {
            setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private <T extends View> void failed(T container, String uri, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
        } else if (displayConfig.getLoadFailedDrawable() != null) {
            setDrawable(container, displayConfig.getLoadFailedDrawable());
        }
    }

    /** An ImageView shows the drawable as its image, any other view as its background. */
    private static void setDrawable(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    private static boolean isRemote(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    /** The disk cache file of uri: the MD5 of the URI, in the cache folder. */
    private File cacheFile(String uri) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            name = String.valueOf(uri.hashCode());
        }
        return new File(diskCacheDir, name);
    }

    /** Downloads url into target (through a temporary file, so that a broken download leaves none). */
    private static void download(String url, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (IOException | IllegalArgumentException e) {
            temp.delete();
        }
    }

    /** Decodes the file, scaled down by powers of two to about the screen's size; null when it is no image. */
    private Bitmap decode(File file) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= max) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
