/*
 * Measures download throughput by fetching a URL with OkHttp and turning its progress callbacks
 * into a smoothed bytes-per-second value; it also runs the system ping and parses its summary
 * line. Instances come only from SpeedTestBuilder, which copies the host (as a "ping -c 3"
 * command), the URL and the timeout. start enqueues the request and routes progress into
 * reportProgress. The first progress callback schedules a CancellableTask that ends the test after
 * the timeout. notifyFinished can be reached from end of stream, from the response callback or
 * from that task, and the running flag limits it to one report per run.
 */
package com.zenretec.ui.networkspeed.speed.test;

import android.text.TextUtils;

import com.app.core.ThreadUtils;
import com.zenretec.ui.networkspeed.speed.net.ProgressClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SpeedTester {

    private String url;
    private long timeOut;
    private String pingCommand;
    private OkHttpClient client;
    private Call call;
    private boolean completed = false;

    public static final class SpeedTestBuilder {

        private static final String DEFAULT_HOST = "www.baidu.com";
        private static final String DEFAULT_URL = "http://dldir1.qq.com/qqfile/QQIntl/QQi_wireless/Android/qqi_4.6.13.6034_office.apk";

        private String host = DEFAULT_HOST;
        private String url = DEFAULT_URL;
        private long timeOut;

        private SpeedListener listener;

        /**
         * Empty values keep the tester's own defaults: no ping command (getPingCommand then
         * returns ""), a null url (getUrl returns "") and a timeout of 0.
         */
        private void applyTo(SpeedTester speedManager) {
            if (!TextUtils.isEmpty(host)) {
                speedManager.pingCommand = "ping -c 3 " + host;
            }
            if (!TextUtils.isEmpty(url)) {
                speedManager.url = url;
            }
            if (0 != timeOut) {
                speedManager.timeOut = timeOut;
            }
        }

        public SpeedTester build() {
            SpeedTester speedManager = new SpeedTester();
            applyTo(speedManager);
            return speedManager;
        }

        public SpeedTestBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        public SpeedTestBuilder setListener(SpeedListener listener) {
            this.listener = listener;
            return this;
        }

        public SpeedTestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public SpeedTestBuilder setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }
    }

    /**
     * Blocks start while a run is active and lets notifyFinished report only once per run.
     */
    private volatile boolean running = false;
    /**
     * Latest smoothed speed in bytes per second; the progress callbacks write it and
     * notifyFinished reads it.
     */
    private volatile long speed = 0L;
    /**
     * A value of 0 means no progress has arrived in this run. Otherwise it is when the current
     * measuring window began, and lastBytes is the byte total at that moment.
     */
    private long startTime = 0L;
    private long lastBytes = 0;
    private CancellableTask timeoutTask;
    private volatile boolean cancelled = false;


    private String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        return url;
    }

    private String getPingCommand() {
        if (TextUtils.isEmpty(pingCommand)) {
            pingCommand = "";
        }
        return pingCommand;
    }

    private long getTimeOut() {
        return timeOut;
    }

    private void reportProgress(final SpeedListener listener, long bytesRead, long contentLength, boolean done) {
        if (cancelled) {
            return;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            lastBytes = bytesRead;
            ThreadUtils.executeDelayedOnPool(timeoutTask, getTimeOut());
        } else {
            long cost = System.currentTimeMillis() - startTime;
            // Windows shorter than one second are not sampled, so each sample covers at least 1000
            // ms.
            if (cost > 1000) {
                // bytes per second, averaged with the previous value
                long speed = (bytesRead - lastBytes) * 1000 / (System.currentTimeMillis() - startTime);
                // Example: 600000 bytes in 1200 ms gives 500000. The first sample seeds speed, so
                // the average stays 500000. A later sample of 300000 then gives (300000 + 500000)
                // / 2 = 400000.
                if (this.speed == 0L) {
                    this.speed = speed;
                }
                this.speed = (speed + this.speed) / 2;

                lastBytes = bytesRead;
                startTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.speeding(this.speed);
                }
            }
        }
        // done comes from end of stream in the progress body, so the run can finish here before
        // onResponse does.
        if (done) {
            notifyFinished(listener);
        }
    }


    /**
     * Reads and discards the body in 1 KB chunks so that every byte passes through the counting
     * source; any read error simply ends the loop.
     */
    private void drain(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                if (!(inputStream.read(buffer, 0, 1024) != -1)) break;
            } catch (Throwable ignore) {
                break;
            }
        }
    }

    /**
     * Because the method is synchronized and checks running, only the first of end of stream,
     * response completion or timeout calls finishSpeed.
     */
    private synchronized void notifyFinished(SpeedListener listener) {
        if (running) {
            running = false;
            if (!completed) {
                completed = true;
            }
            if (listener != null) {
                listener.finishSpeed(this.speed);
            }
        }
    }

    /**
     * These are per-operation limits: 3 s to connect, 10 s between reads and 2 s to write. The
     * length of the whole test is governed separately by timeoutTask.
     */
    private SpeedTester() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Cancels any current call and task first, then clears every counter and flag so that start
     * can begin a new measurement from zero.
     */
    public void reset() {
        cancel();
        call = null;
        completed = false;
        running = false;
        avgPing = 0;
        speed = 0L;
        startTime = 0L;
        lastBytes = 0;
        timeoutTask = null;
        cancelled = false;
    }

    /**
     * Average round-trip time as printed by ping, rounded to an int; it stays 0 until a summary
     * line is parsed.
     */
    private int avgPing;

    public int getAvgPing() {
        return avgPing;
    }

    /**
     * Starts the ping command as a child process and blocks while reading its output line by line,
     * so it must not run on the main thread.
     */
    public void runPing() {
        String line;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(getPingCommand());
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while (((line = buf.readLine()) != null) && !cancelled) {
                if (line.contains("avg")) {
                    // summary line "min/avg/max/mdev = a/b/c/d": values[4] holds the average
                    String[] values = line.split("/");
                    if (values.length >= 5 && !TextUtils.isEmpty(values[4])) {
                        // Adding 0.5 before the int cast rounds to the nearest value: "12.6" gives
                        // 13 and "12.4" gives 12.
                        avgPing = (int) (Float.parseFloat(values[4]) + 0.5f);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                // Ends the child process even when the loop stopped early, on the summary line or
                // on cancellation.
                p.destroy();
            }
        }
    }

    /**
     * Does not clear running, and a cancelled call neither clears it in onFailure nor reaches
     * notifyFinished in onResponse, so after a cancel, start is refused until reset.
     */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        if (timeoutTask != null) {
            timeoutTask.cancelled = true;
        }
    }

    public void start(final SpeedListener speedListener) {
        if (running) {
            return;
        }
        running = true;
        // Each run creates a new task. The progress lambda captures it as task, so a callback from
        // an earlier run checks that run's flag, not the current one.
        timeoutTask = new CancellableTask() {
            @Override
            protected void execute() {
                if (cancelled) {
                    return;
                }
                // Cancelling the call makes drain stop, and onResponse then skips its own
                // notifyFinished, so this task reports the speed measured so far.
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
                notifyFinished(speedListener);
            }
        };

        final CancellableTask task = timeoutTask;
        // FORCE_NETWORK makes OkHttp skip its cache, so the measured bytes really cross the
        // network.
        Request request = new Request.Builder()
                .url(getUrl())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        OkHttpClient progressClient = ProgressClientFactory
                .addProgressListener(client,
                        (bytesRead, contentLength, done) -> {
                            if (!task.cancelled) {
                                reportProgress(speedListener, bytesRead, contentLength, done);
                            }
                        });

        call = progressClient.newCall(request);
        // Restarts the window and the speed for this run; lastBytes is set on the first progress
        // callback.
        startTime = 0L;
        speed = 0L;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call leaves running alone, so a stale failure cannot clear the flag
                // of a newer start.
                if (!call.isCanceled()) {
                    running = false;
                }
                if (speedListener != null) {
                    speedListener.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (speedListener != null) {
                    // Fires once the response headers arrive, before any body byte has been read.
                    speedListener.onConnectSuccess();
                }
                if (response != null && response.body() != null) {
                    drain(response.body().byteStream());
                    response.body().close();
                }
                if (!call.isCanceled()) {
                    notifyFinished(speedListener);
                }
            }
        });
    }

    /**
     * A Runnable that does nothing once cancelled is set, so a scheduled task can be voided
     * without removing it from the pool.
     */
    public abstract static class CancellableTask implements Runnable {

        public volatile boolean cancelled = false;

        @Override
        public void run() {
            if (!cancelled) {
                execute();
            }
        }

        protected abstract void execute();
    }

}
