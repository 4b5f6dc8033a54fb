/*
 * Sets up the AppLog analytics SDK, forwards VolcengineEvent objects to it, and stores the A/B
 * switch that the next initAppLog reads. scheduleUidCheck polls on its own HandlerThread every
 * five seconds until a device uid exists and the app is in the foreground. It then passes the uid
 * to AppLog, refreshes the ad config with the isNewUser flag, and shuts that thread down.
 */
package com.zenretec.os;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.AppLog;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.statistic.dy.VolcengineEvent;
import com.zenretec.ui.home.AdConfigLoader;
import com.zenretec.util.AppUtils;
import com.zenretec.util.PreferenceUtil;

public class AppLogHelper {
    private static final String AB_ENABLE_KEY = "key_dy_ab_enable";
    private static UidCheckHandler uidCheckHandler;

    public static void initAppLog(Context context) {
        if (context == null) {
            return;
        }
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", AppInfo2.getChannel());
        config.setUriConfig(0);
        // A/B testing is on by default until setAbEnable stores a value. A stored value only takes
        // effect at the next initAppLog.
        config.setAbEnable(PreferenceUtil.getBoolean(AB_ENABLE_KEY, true));
        config.setAutoTrackEnabled(false);
        config.setLogger(new ILogger() {
            @Override
            public void log(String tag, Throwable throwable) {
                Log.d("AppLog------->: ", tag + "");
            }
        });
        // Encryption and compression are set on the static AppLog before init. The user id is set
        // right after init with whatever getWlbUid returns now, which can be empty; a uid check
        // later sets it again.
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
        AppLog.setUserId(DeviceInfo.getWlbUid());
    }

    public static void trackEvent(VolcengineEvent event) {
        if (event == null) {
            return;
        }
        // Events with a null or empty name never reach the SDK.
        if (TextUtils.isEmpty(event.event)) {
            return;
        }
        AppLog.onEventV3Object(event.event, event.paramsJson);
    }

    public static void setAbEnable(int abIsOpen) {
        // -3 leaves the stored flag unchanged. 1 stores true and any other value stores false, so
        // 0 turns A/B off.
        if (abIsOpen == -3) {
            return;
        }
        PreferenceUtil.putBoolean(AB_ENABLE_KEY, abIsOpen == 1);
    }

    public static void scheduleUidCheck(boolean isNewUser) {
        // The first call starts the HandlerThread. Later calls while it is alive cancel the
        // pending check, so the 5 s timer restarts and only the newest isNewUser value is used.
        if(uidCheckHandler == null){
            HandlerThread handlerThread = new HandlerThread("appLog-check");
            handlerThread.start();
            uidCheckHandler = new UidCheckHandler(handlerThread.getLooper());
        }else{
            uidCheckHandler.removeMessages(UidCheckHandler.MSG_CHECK_UID);
        }
        Message msg = Message.obtain();
        msg.what = UidCheckHandler.MSG_CHECK_UID;
        msg.obj = isNewUser;
        uidCheckHandler.sendMessageDelayed(msg,5 * 1000);
        Log.d("DyAppLog","轮训检查50uid");
    }

    private static class UidCheckHandler extends Handler {

        private static final int MSG_CHECK_UID = 2;

        public UidCheckHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CHECK_UID:
                    String wlbUid = DeviceInfo.getWlbUid();
                    // A fresh copy of the message is posted rather than msg itself, because the
                    // Message being handled is recycled once handleMessage returns.
                    if (TextUtils.isEmpty(wlbUid) || !AppUtils.isAppForeground()) {
                        Message message = Message.obtain();
                        message.what = msg.what;
                        message.obj = msg.obj;
                        sendMessageDelayed(message,5 * 1000);
                        return;
                    }
                    AppLog.setUserId(wlbUid);
                    if (msg.obj instanceof Boolean) {
                        AdConfigLoader.refreshZsConfig((Boolean) msg.obj);
                    }
                    // Quitting the looper ends the HandlerThread, and clearing the static field
                    // makes the next scheduleUidCheck build a new thread.
                    Looper looper = getLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    uidCheckHandler = null;
                    break;
                default:
                    break;
            }
        }
    }
}
