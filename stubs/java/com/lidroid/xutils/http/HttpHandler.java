// Replacement for xUtils' HttpHandler (com.lidroid.xutils), which no registry serves: one resumable
// file download over OkHttp, run on HttpUtils' thread pool, reporting to its RequestCallBack on the
// Android main thread, and stoppable with cancel().
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHandler<T> implements Runnable {

    /** Shortest time between two onLoading reports, in nanoseconds (0.3 s). */
    private static final long LOADING_INTERVAL_NS = 300000000L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile Call call;
    /** Set on the main thread once onSuccess, onFailure or onCancelled has been called. */
    private boolean finished;

    /** Prepares the download of url into target; HttpUtils.download runs it on its pool. */
    public HttpHandler(OkHttpClient client, String url, String target, boolean autoResume,
                       RequestCallBack<T> callBack) {
        this.client = client;
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    /**
     * Stops the transfer; the bytes already written stay in the target file. Calls onCancelled, and
     * no callback of the transfer reaches the caller after it.
     */
    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        finish(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        }, true);
    }

    /**
     * Downloads the file. With autoResume and an existing target it asks only for the missing bytes
     * (Range header) and appends them; a server that answers the whole file (200) overwrites it.
     */
    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !cancelled) {
                    callBack.onStart();
                }
            }
        });
        long existing = autoResume && target.exists() ? target.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        call = client.newCall(builder.build());
        if (cancelled) {
            return;
        }
        try (Response response = call.execute()) {
            if (response.code() == 416 && existing > 0) {
                // Nothing to fetch from that offset: the target holds the whole file, or more
                // than the file's size, which Content-Range "bytes */N" tells.
                String range = response.header("Content-Range", "");
                long total = range.startsWith("bytes */") ? Long.parseLong(range.substring(8)) : existing;
                loading(total, existing);
                succeed();
                return;
            }
            if (!response.isSuccessful()) {
                fail(new HttpException(response.code() + " " + response.message()), response.message());
                return;
            }
            boolean append = response.code() == 206;
            if (!append) {
                existing = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            long total = length < 0 ? -1 : existing + length;
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long current = existing;
            loading(total, current);
            long lastReport = System.nanoTime();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.nanoTime();
                    if (now - lastReport >= LOADING_INTERVAL_NS) {
                        lastReport = now;
                        loading(total, current);
                    }
                }
            }
            if (cancelled) {
                return;
            }
            loading(total, current);
            succeed();
        } catch (IOException e) {
            if (!cancelled) {
                fail(new HttpException(e.toString()), e.getMessage());
            }
        }
    }

    /** Posts an onLoading report to the main thread. */
    private void loading(final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && !cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed() {
        finish(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) target));
            }
        }, false);
    }

    private void fail(final HttpException error, final String msg) {
        finish(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        }, false);
    }

    /**
     * Posts a final callback to the main thread; only the first one posted is called, and after
     * cancel() only the cancel callback.
     */
    private void finish(final Runnable callback, final boolean isCancel) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!finished && (isCancel || !cancelled)) {
                    finished = true;
                    callback.run();
                }
            }
        });
    }
}
