// Stand-in for OkServer (com.lzy.okserver, not served by any registry): downloads by OkHttp 3.
package com.lzy.okserver.download;

import android.net.Uri;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One download: fetched by OkHttp on its own thread, its listeners told on the main thread. */
public class DownloadTask implements Runnable {
    public final Progress progress;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private boolean save;
    private volatile Call call;
    private volatile Thread thread;

    public DownloadTask(String tag, Request<?, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getBaseUrl();
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask save() {
        save = true;
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.add(listener);
        return this;
    }

    public synchronized void start() {
        if (thread != null || progress.status == Progress.LOADING) return;
        if (progress.request == null) {
            fail(new IllegalStateException("nothing to download for " + progress.tag));
            return;
        }
        progress.status = Progress.WAITING;
        thread = new Thread(this, "okdownload-" + progress.tag);
        thread.start();
    }

    public void remove(boolean deleteFile) {
        Call c = call;
        if (c != null) c.cancel();
        if (deleteFile && !TextUtils.isEmpty(progress.filePath)) new File(progress.filePath).delete();
        OkDownload.onRemoved(progress.tag);
        progress.status = Progress.NONE;
        post(l -> l.onRemove(progress));
    }

    @Override
    public void run() {
        progress.status = Progress.LOADING;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.exception = null;
        post(l -> l.onStart(progress));
        try {
            call = progress.request.getRawCall();
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                if (TextUtils.isEmpty(progress.fileName)) {
                    String name = Uri.parse(progress.url).getLastPathSegment();
                    progress.fileName = TextUtils.isEmpty(name) ? progress.tag : name;
                }
                File dir = new File(progress.folder != null ? progress.folder
                        : OkGo.getInstance().getContext().getExternalCacheDir().getPath());
                if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                File file = new File(dir, progress.fileName);
                progress.filePath = file.getPath();
                progress.totalSize = body.contentLength();
                byte[] buffer = new byte[8192];
                long lastNotify = 0, lastSize = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        long now = System.currentTimeMillis();
                        if (now - lastNotify >= 300) {
                            progress.speed = lastNotify == 0 ? 0 : (progress.currentSize - lastSize) * 1000 / (now - lastNotify);
                            progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1f / progress.totalSize : 0;
                            lastNotify = now;
                            lastSize = progress.currentSize;
                            post(l -> l.onProgress(progress));
                        }
                    }
                }
                progress.fraction = 1f;
                progress.speed = 0;
                progress.status = Progress.FINISH;
                if (save) DownloadManager.getInstance().replace(progress);
                post(l -> l.onProgress(progress));
                post(l -> l.onFinish(file, progress));
            }
        } catch (Throwable e) {
            fail(e);
        } finally {
            synchronized (this) {
                thread = null;
                call = null;
            }
        }
    }

    private void fail(Throwable e) {
        progress.status = Progress.ERROR;
        progress.speed = 0;
        progress.exception = e;
        post(l -> l.onError(progress));
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    private void post(final Event event) {
        final List<DownloadListener> copy = new ArrayList<>(listeners);
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : copy) event.on(l);
        });
    }
}
