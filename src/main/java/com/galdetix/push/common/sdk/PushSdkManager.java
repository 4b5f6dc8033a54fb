/*
 * Process-wide singleton holding the SDK's application, pass ID, message listener and channel
 * flags, and running setup. init initialises statistics, stores the application, initialises the
 * client proxy, registers a connectivity receiver, starts (in the main process only) a one-minute
 * timer that submits statistics once the uid and all registration IDs exist, and launches the
 * daily async status report. The channel flags start true and are cleared by PushClientFactory
 * when a client cannot be built; StatisticStateHelper and StatisticSubmitter read them together
 * with the proxy's client list.
 */
package com.galdetix.push.common.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.galdetix.push.common.PushBuildConfig;
import com.galdetix.push.common.interfaces.IPushClient;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.receiver.MNetChangeReceiver;
import com.galdetix.push.common.statistic.StatisticSdk;
import com.app.core.PushLogger;
import com.app.core.WlbUidProvider;

import java.util.List;

public class PushSdkManager {
    private static final long SUBMIT_WINDOW_MS = 1000 * 60;
    private static final long SUBMIT_TICK_MS = 1000 * 15;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PushSdkManager instance;
    private Application application;
    private String passId;
    private IPushMessageListener messageListener;
    private boolean debug = false;
    private boolean initialized = false;
    /**
     * A false value makes isRegisterIdAllExist treat this channel's ID as present and suppresses
     * its regid or cid event after a successful upload.
     */
    private boolean jPushEnabled = true;
    private boolean gtPushEnabled = true;

    private PushClientProxy clientProxy = null;

    public static PushSdkManager getInstance() {
        if (instance == null) {
            synchronized (PushSdkManager.class) {
                if (instance == null) {
                    instance = new PushSdkManager();
                }
            }
        }
        return instance;
    }

    //获取当前进程名
    private String getCurrentProcessName(Context context) {
        // Finds this process's name by matching its pid in the running-process list; returns null
        // if the service, the list or a match is missing or a call throws.
        if (context == null) {
            return null;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo != null && processInfo.pid == android.os.Process.myPid()) {
                    String currentProcessName = processInfo.processName;
                    if (currentProcessName != null) {
                        return currentProcessName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void registerNetChangeReceiver() {
        try {
            // 注册网络监听广播
            if (application != null) {
                // Each call registers a new receiver instance, and each one skips its own first
                // broadcast.
                MNetChangeReceiver mNetChangeReceiver = new MNetChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                application.registerReceiver(mNetChangeReceiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startReSubmitTimerIfMainProcess(Application app) {
        if (app == null) {
            return;
        }

        try {
            String packageName = app.getPackageName();
            String sProcess = getCurrentProcessName(app);

            PushLogger.debug("packageName：" + packageName + ",processName：" + sProcess);
            // The main process is named after the package; in other processes, or if the name
            // lookup returned null, no timer starts.
            if (TextUtils.equals(packageName, sProcess)) {
                startReSubmitTimer(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startReSubmitTimer(Application app) {
        // 为保证接口已返回regid和uid，启动定时器重提
        if (app == null) {
            return;
        }
        final Application finalApp = app;
        // Checks about every 15 seconds for one minute; later submits come from the connectivity
        // receiver.
        new CountDownTimer(SUBMIT_WINDOW_MS, SUBMIT_TICK_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
                PushLogger.debug("startReSumitTimer onTick statisticSubmit millisUntilFinished:" + millisUntilFinished);
                // uid和regid都已获取时提交统计并停止定时器
                if (!TextUtils.isEmpty(WlbUidProvider.getWlbUid(finalApp, "")) && StatisticStateHelper.isRegisterIdAllExist()) {
                    // Reached only once the uid and every enabled channel's registration ID exist,
                    // because the request carries them; disabled channels count as ready.
                    PushLogger.debug("PushSDK init" + " PushStatisticSubmit submit");
                    StatisticSubmitter.create().submit(false);
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Ends the window without a final submit if the IDs never all appeared.
                cancel();
            }
        }.start();
    }

    /**
     * Does nothing for null; any throwable is printed and leaves initialized false, while the
     * steps that ran before it still take effect.
     */
    public void init(Application app) {
        if (app == null) return;
        try {

            StatisticSdk.init(app, PushBuildConfig.VERSION_NAME, PushBuildConfig.VERSION_CODE);

            // Stored before the later steps because the receiver registration, the statistic
            // helpers and the async start all read application.
            this.application = app;
            getPushClientProxy().init(app);

            registerNetChangeReceiver();

            startReSubmitTimerIfMainProcess(app);

            AsyncInitializer.start(application);

            initialized = true;
            PushLogger.debug( "init:" + " sdk version is " + PushBuildConfig.VERSION_NAME);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Application getApplication() {
        return application;
    }

    public IPushMessageListener getPushMessageListener() {
        return messageListener;
    }

    public String getPassId() {
        return passId;
    }

    public IPushClient getPushClient() {
        return getPushClientProxy();
    }

    /**
     * Created lazily on first use, so setDebug or getPushClient called before init work on the
     * same proxy that init later initialises.
     */
    public PushClientProxy getPushClientProxy() {
        if (clientProxy == null) {
            clientProxy = new PushClientProxy();
        }
        return clientProxy;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isGtPushEnabled() {
        return gtPushEnabled;
    }

    public boolean isJPushEnabled() {
        return jPushEnabled;
    }

    public void setPushMessageListener(IPushMessageListener listener) {
        this.messageListener = listener;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    /**
     * Forwards the flag to the proxy, creating the proxy if needed.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        getPushClientProxy().setDebug(this.debug);
    }

    public void setGtPushEnabled(boolean gtPushEnabled) {
        this.gtPushEnabled = gtPushEnabled;
    }

    public void setJPushEnabled(boolean jPushEnabled) {
        this.jPushEnabled = jPushEnabled;
    }

    public void clearPushMessageListener() {
        this.messageListener = null;
    }
}
