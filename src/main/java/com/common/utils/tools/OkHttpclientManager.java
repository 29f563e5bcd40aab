/*
 * Downloads a file through one shared OkHttpClient. downloadAsyn enqueues a GET, OkHttp's
 * background thread streams the body into a file, and the outcome is posted through a Handler on
 * the main looper, so callbacks may touch views. Network failures, non-2xx replies and file errors
 * all reach onError by the same sendError path.
 */
package com.common.utils.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous file downloads over OkHttp, with results on the main thread.
 */
public class OkHttpclientManager {

    /**
     * One client shared by every download, so they reuse its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posting to this main-looper Handler moves callbacks off OkHttp's worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result of an asynchronous request, delivered on the main thread.
     */
    public abstract static class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Downloads url into destFileDir, naming the file after the last segment of the URL, and gives
     * callback the file's absolute path. A failed transfer or a non-2xx reply goes to onError.
     */
    public static void downloadAsyn(String url, final String destFileDir, final ResultCallback<String> callback) {
        final Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the Callback methods run later on OkHttp's dispatcher
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException so it takes the same error path as a
                    // network failure. For example, a 404 arrives as "HTTP 404" followed by the
                    // server's reason text.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File dir = new File(destFileDir);
                    // The result of mkdirs is ignored. If the folder cannot be made,
                    // FileOutputStream throws FileNotFoundException, an IOException, which reaches
                    // onError.
                    dir.mkdirs();
                    List<String> segments = request.url().pathSegments();
                    final File file = new File(dir, segments.get(segments.size() - 1));
                    // Try-with-resources closes both streams before the success post, so the file
                    // is complete when the callback reads it.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    sendError(request, e, callback);
                } finally {
                    // Closing in finally releases the connection on both the success path and the
                    // error path.
                    response.close();
                }
            }
        });
    }

    /**
     * Calls callback.onError on the main thread.
     */
    private static void sendError(final Request request, final Exception e, final ResultCallback<String> callback) {
        // Posted rather than called directly because sendError runs on OkHttp's thread, from
        // onFailure and from the catch.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
