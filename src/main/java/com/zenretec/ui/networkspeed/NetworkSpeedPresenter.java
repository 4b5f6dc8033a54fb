/*
 * Drives a network speed screen that runs a chain of timed optimisation steps, a latency reading
 * and download and upload speed readings, and shows each result on a SpeedView. Background work
 * runs through ThreadUtils.execute and only posts message codes to SpeedHandler. SpeedHandler
 * reads the presenter's fields and calls the view on the looper of the thread that built the
 * presenter. When a SpeedTester can be built from the configured URL, latency and speed come from
 * it; otherwise latency is random and speed is a randomised figure based on network type, replayed
 * over several ticks. The stopped flag gates every callback and message so that late results are
 * dropped.
 */
package com.zenretec.ui.networkspeed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.core.SpeedOptItem;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.networkspeed.speed.test.SpeedListener;
import com.zenretec.ui.networkspeed.speed.test.SpeedTester;
import com.zenretec.util.AppUtil;
import com.zenretec.util.CleanConfig;

import java.lang.ref.WeakReference;
import java.util.Random;

public class NetworkSpeedPresenter {
    /**
     * Message codes for SpeedHandler; removeAllMessages clears codes 0 through 13, so any new code
     * must stay in that range to be cancelled by stop and reset.
     */
    private static final int MSG_OPT_STEP0_DONE = 0;
    private static final int MSG_OPT_STEP1_DONE = 1;
    private static final int MSG_OPT_STEP2_DONE = 2;
    private static final int MSG_OPT_STEP3_DONE = 3;
    private static final int MSG_OPT_STEP5_DONE = 5;
    private static final int MSG_OPT_STEP4_DONE = 4;
    private static final int MSG_OPT_STEP6_DONE = 6;
    private static final int MSG_DELAY_START = 7;
    private static final int MSG_SHOW_DELAY = 8;
    private static final int MSG_SPEED_START = 9;
    private static final int MSG_SHOW_DOWN_SPEED = 10;
    private static final int MSG_ANIMATE_SPEED = 11;
    private static final int MSG_UP_SPEED_DONE = 13;
    private static final int MSG_DOWN_SPEED_DONE = 12;

    // Step states: 1 = step in progress, 2 = step finished
    private final SpeedOptItem optInfo;
    private SpeedTester speedTester;
    private SpeedHandler handler;
    private SpeedView view;
    /**
     * Latest results, written by worker tasks or tester callbacks and read by SpeedHandler when
     * the matching message arrives; the final upload figure is set to one sixth of the download
     * figure.
     */
    public int networkDelay = 0;
    public long downSpeed = 0;
    private long upSpeed = 0;
    /**
     * Set by stop and cleared only by reset; each background path checks it before posting, and
     * handleMessage ignores every message while it is true.
     */
    private boolean stopped = false;

    public NetworkSpeedPresenter(SpeedView view) {
        this.view = view;
        optInfo = new SpeedOptItem();
        handler = new SpeedHandler(view, this);
    }

    /**
     * Builds the tester at most once; if the configured URL is empty, speedTester stays null and
     * both latency and speed take the simulated paths.
     */
    private void initSpeedTester() {
        if (speedTester == null) {
            String url = AppUtil.getSpeedCheckUrl(CleanConfig.getSpeedCheckFile());
            if (!TextUtils.isEmpty(url)) {
                speedTester = new SpeedTester.SpeedTestBuilder()
                        .setHost("203.0.113.10")
                        .setTimeOut(3000L).setUrl(url)
                        .build();
            }
        }
    }

    private void removeAllMessages() {
        if (handler != null) {
            for (int i = 0; i <= 13; i++) {
                handler.removeMessages(i);
            }
        }
    }

    private void startDelayTest() {
        // Fallback latency path used when there is no tester.
        ThreadUtils.execute(() -> measureDelay());
    }

    private void startSpeedAnimation() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SPEED_START);
        }
        // MSG_SPEED_START is posted before the simulation task so the view enters its start state
        // before any number arrives.
        ThreadUtils.execute(() -> simulateSpeed());
    }

    private void startSpeedMeasure() {
        if (speedTester == null) {
            startSpeedAnimation();
            return;
        }
        ThreadUtils.execute(() -> startTesterSpeed());
    }

    /**
     * Mimics a probe: it signals start, waits 300 ms, then picks a whole number from 0 to 29. It
     * checks stopped again after the sleep so that a stop during the wait suppresses the result.
     */
    private void measureDelay() {
        if (!stopped) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_DELAY_START);
            }
            try {
                Thread.sleep(300);
            } catch (Throwable e) {
            }
        }
        if (!stopped) {
            networkDelay = (int) (Math.random() * 30);
            if (handler != null) {
                handler.sendEmptyMessage(MSG_SHOW_DELAY);
            }
        }
    }

    private void finishUpSpeedTest() {
        if (handler != null && !stopped) {
            handler.sendEmptyMessage(MSG_UP_SPEED_DONE);
        }
    }

    /**
     * Picks a random figure by network type. For WiFi with a random value of 0.5, (long)(150) *
     * 1024 * 1024 / 100 = 1572864. 4G gives 512000 to 818176, and 5G gives 1048576 up to 2097152.
     * Any unrecognised type uses the WiFi formula.
     */
    private void simulateSpeed() {
        String networkType = DeviceInfo.getNetworkType();
        if (TextUtils.equals(networkType, "WiFi")) {
            downSpeed = ((long) (100 + Math.random() * 100)) * 1024 * 1024 / 100;
        } else if (TextUtils.equals(networkType, "4G")) {
            downSpeed = ((long) (500 + Math.random() * 300)) * 1024;
        } else if (TextUtils.equals(networkType, "3G")) {
            downSpeed = ((long) (300 + Math.random() * 200)) * 1024;
        } else if (TextUtils.equals(networkType, "3G")) {
            downSpeed = ((long) (300 + Math.random() * 200)) * 1024;
        } else if (TextUtils.equals(networkType, "5G")) {
            downSpeed = (long) ((1d + Math.random() * 1) * 1024 * 1024);
        } else {
            downSpeed = ((long) (100 + Math.random() * 100)) * 1024 * 1024 / 100;
        }
        // For example, 1572864 / 6 = 262144.
        upSpeed = downSpeed / 6;
        if (!stopped && handler != null) {
            Message message = new Message();
            message.what = MSG_ANIMATE_SPEED;
            // arg1 counts animation ticks from 1; SpeedHandler reposts until it reaches 4, then
            // posts MSG_DOWN_SPEED_DONE.
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Real measurement: each listener callback returns early once stopped is set, so results from
     * a cancelled run never reach the fields or the view.
     */
    private void startTesterSpeed() {
        if (speedTester != null && !stopped) {
            speedTester.start(new SpeedListener() {
                @Override
                public void finishSpeed(long speed) {
                    if (stopped) {
                        return;
                    }
                    NetworkSpeedPresenter.this.downSpeed = speed;
                    NetworkSpeedPresenter.this.upSpeed = speed / 6;
                    if (handler != null) {
                        // The final download figure is shown 700 ms after the tester reports it.
                        handler.sendEmptyMessageDelayed(MSG_DOWN_SPEED_DONE, 700);
                    }
                }

                @Override
                public void onConnectSuccess() {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("success")
                            .setType("netAcceleration")
                            .build());
                }

                @Override
                public void onFailure() {
                    if (stopped) {
                        return;
                    }
                    // The zeros are short-lived: startSpeedAnimation runs simulateSpeed, which
                    // overwrites both fields with simulated values.
                    NetworkSpeedPresenter.this.downSpeed = 0;
                    NetworkSpeedPresenter.this.upSpeed = 0;
                    startSpeedAnimation();
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("fail")
                            .setType("netAcceleration")
                            .build());
                }

                @Override
                public void speeding(long speed) {
                    if (stopped) {
                        return;
                    }
                    // Interim readings update downSpeed only and are shown at once; upSpeed waits
                    // for finishSpeed.
                    NetworkSpeedPresenter.this.downSpeed = speed;
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_SHOW_DOWN_SPEED);
                    }
                }
            });

            if (handler != null) {
                handler.sendEmptyMessage(MSG_SPEED_START);
            }
        }
    }

    /**
     * Runs on a worker thread; getAvgPing is read after runPing returns. stopped is checked again
     * first, so a stop during the ping suppresses the delay display.
     */
    private void runSpeedTestSteps() {
        if (speedTester != null && !stopped) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_DELAY_START);
            }
            speedTester.runPing();
        }

        if (speedTester != null && !stopped) {
            networkDelay = speedTester.getAvgPing();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_SHOW_DELAY);
            }
        }
    }

    /**
     * Handles latency only; speed is started separately by startSpeedMeasure.
     */
    private void startRealSpeedTest() {
        if (speedTester == null) {
            startDelayTest();
            return;
        }
        ThreadUtils.execute(() -> runSpeedTestSteps());
    }

    public void playCleanAnim() {
        if (view != null && !stopped) {
            view.showCleanAnim();
        }
    }

    /**
     * After release, view and handler are null, so the step methods return early and every message
     * post is skipped; a released presenter cannot be restarted.
     */
    public void release() {
        stop();
        view = null;
        handler = null;
    }

    public void startOptStep2() {
        if (view == null) {
            return;
        }
        optInfo.step2 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // Same delay rule as startOptStep0, from 500 to 1500 ms.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP2_DONE, delayMills);
        }
    }

    /**
     * The presenter never calls this itself; the caller decides when upload is finished, and the
     * message is posted from a worker task.
     */
    public void startFinishUpSpeedTest() {
        ThreadUtils.execute(() -> finishUpSpeedTest());
    }

    public void startOptStep5() {
        if (view == null) {
            return;
        }
        optInfo.step5 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // Same delay rule as startOptStep0.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP5_DONE, delayMills);
        }
    }

    public void startOptStep6() {
        if (view == null) {
            return;
        }
        optInfo.step6 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // Same delay rule as startOptStep0.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP6_DONE, delayMills);
        }
    }

    public void startOptStep4() {
        if (view == null) {
            return;
        }
        optInfo.step4 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // Same delay rule as startOptStep0.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP4_DONE, delayMills);
        }
    }

    /**
     * Clears pending messages before zeroing results so that no queued message shows stale values.
     * It clears stopped so that callbacks work again. optInfo step values are not touched here.
     */
    public void reset() {
        removeAllMessages();
        if (speedTester != null) {
            speedTester.reset();
        }

        networkDelay = 0;
        downSpeed = 0;
        upSpeed = 0;
        stopped = false;
    }

    /**
     * reset runs before startTests so that the new run starts with cleared messages, cleared
     * results and stopped set to false.
     */
    public void restart() {
        reset();
        if (view != null) {
            view.showReStart();
        }
        startTests();
    }

    /**
     * Entry to the step chain: each step is marked 1, then SpeedHandler marks it 2 and starts the
     * next, up to step 6.
     */
    public void startOptStep0() {
        if (view == null) {
            return;
        }
        optInfo.step0 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // nextInt(1500) gives 0 to 1499, and % 1001 folds it to 0 to 1000, so the delay is 500 to
        // 1500 ms; for example, 1200 % 1001 = 199 gives 699 ms.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP0_DONE, delayMills);
        }
    }

    public void startOptStep3() {
        if (view == null) {
            return;
        }
        optInfo.step3 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // Same delay rule as startOptStep0.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP3_DONE, delayMills);
        }
    }

    /**
     * The tester is initialised first so that the latency and speed paths both see the same tester
     * or the same null; they are submitted as separate tasks.
     */
    public void startTests() {
        initSpeedTester();
        startRealSpeedTest();
        startSpeedMeasure();
    }

    public void stop() {
        // stopped is set before cancelling and clearing messages so that any callback racing with
        // stop already sees it and does not post.
        stopped = true;
        if (speedTester != null) {
            speedTester.cancel();
        }
        removeAllMessages();
        if (view != null) {
            view.stopSpeedTest();
        }
    }

    public void startOptStep1() {
        if (view == null) {
            return;
        }
        optInfo.step1 = 1;
        view.updateOptView(optInfo);
        Random random = new Random();
        // Same delay rule as startOptStep0.
        long delayMills = 500 + random.nextInt(1500) % (1000 + 1);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_OPT_STEP1_DONE, delayMills);
        }

    }

    /**
     * Holds the view and presenter weakly so that pending delayed messages do not keep either
     * alive; it drops every message once either is collected or the presenter is stopped.
     */
    private static class SpeedHandler extends Handler {

        private final WeakReference<SpeedView> viewRef;
        private final WeakReference<NetworkSpeedPresenter> presenterRef;

        SpeedHandler(SpeedView view, NetworkSpeedPresenter presenter) {
            viewRef = new WeakReference<>(view);
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NetworkSpeedPresenter presenter = presenterRef.get();
            SpeedView view = viewRef.get();
            if (msg == null || presenter == null || view == null || presenter.stopped) {
                return;
            }
            switch (msg.what) {
                // Each STEPn_DONE marks its step finished, refreshes the view and starts the next
                // step; STEP6 ends the chain with optCompleted.
                case MSG_OPT_STEP0_DONE:
                    presenter.optInfo.step0 = 2;
                    view.updateOptView(presenter.optInfo);
                    presenter.startOptStep1();
                    break;
                case MSG_OPT_STEP1_DONE:
                    presenter.optInfo.step1 = 2;
                    view.updateOptView(presenter.optInfo);
                    presenter.startOptStep2();
                    break;
                case MSG_OPT_STEP2_DONE:
                    presenter.optInfo.step2 = 2;
                    view.updateOptView(presenter.optInfo);
                    presenter.startOptStep3();
                    break;
                case MSG_OPT_STEP3_DONE:
                    presenter.optInfo.step3 = 2;
                    view.updateOptView(presenter.optInfo);
                    presenter.startOptStep4();
                    break;
                case MSG_OPT_STEP4_DONE:
                    presenter.optInfo.step4 = 2;
                    view.updateOptView(presenter.optInfo);
                    presenter.startOptStep5();
                    break;
                case MSG_OPT_STEP5_DONE:
                    presenter.optInfo.step5 = 2;
                    view.updateOptView(presenter.optInfo);
                    presenter.startOptStep6();
                    break;
                case MSG_OPT_STEP6_DONE:
                    presenter.optInfo.step6 = 2;
                    view.updateOptView(presenter.optInfo);
                    view.optCompleted();
                    break;
                case MSG_DELAY_START:
                    view.networkDelayStart();
                    break;
                case MSG_SHOW_DELAY:
                    view.showNetworkDelay(presenter.networkDelay);
                    break;
                case MSG_SPEED_START:
                    view.networkDownSpeedStart();
                    view.networkUpSpeedStart();
                    break;
                case MSG_SHOW_DOWN_SPEED:
                    view.showNetworkDownSpeed(presenter.downSpeed);
                    break;
                case MSG_ANIMATE_SPEED:
                    // Shows 80% to 120% of downSpeed; for example, 1572864 with factor 9 / 10
                    // shows 1415577. Ticks 1 to 3 repost after 1 s, and tick 4 posts the
                    // completion 1 s later, so four values appear before the final figure.
                    view.showNetworkDownSpeed((long) (presenter.downSpeed * (8 + Math.random() * 4) / 10));
                    if (msg.arg1 < 4) {
                        Message message = new Message();
                        message.arg1 = msg.arg1 + 1;
                        message.what = msg.what;
                        sendMessageDelayed(message, 1000);
                    } else {
                        sendEmptyMessageDelayed(MSG_DOWN_SPEED_DONE, 1000);
                    }
                    break;
                case MSG_DOWN_SPEED_DONE:
                    view.showNetworkDownSpeedCompleted(presenter.downSpeed);
                    break;
                case MSG_UP_SPEED_DONE:
                    view.showNetworkUpSpeedCompleted(presenter.upSpeed);
                    break;
                default:
                    break;
            }
        }
    }
}
