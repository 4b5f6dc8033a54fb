/*
 * A static facade over an event-reporting engine: init builds a chain of shared singletons
 * (PrefsHolder, then ConfigStore, TaskManager and ActivityTracker) under the class lock, and the
 * other methods read from or delegate to those static fields. Most of them return an empty or null
 * default, or do nothing, when called before init, because each checks the field it needs. Event
 * entry points turn names, Bundles and JSON into record objects and hand them to
 * TaskManager.enqueue. Identifier getters read ConfigStore's header JSON, and many setters call
 * setHeaderValue and write the value to a preferences store only when that call returns true. The
 * initialized flag comes from the config's auto-start setting, or later from startUpload, which
 * also posts message 1 to the tracker's work handler.
 */
package com.bytedance.applog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.alink.IALinkListener;
import com.bytedance.applog.network.INetworkClient;
import com.bytedance.applog.profile.UserProfileCallback;
import com.bytedance.bdtracker.Strings;
import com.bytedance.bdtracker.UserProfileHelper;
import com.bytedance.bdtracker.TrackerCallback;
import com.bytedance.bdtracker.OaidManager2;
import com.bytedance.bdtracker.CommonParams;
import com.bytedance.bdtracker.DeviceRegisterFactory;
import com.bytedance.bdtracker.CustomEventRecord;
import com.bytedance.bdtracker.CategoryEventRecord;
import com.bytedance.bdtracker.ActivityTracker;
import com.bytedance.bdtracker.EventV3;
import com.bytedance.bdtracker.EventObserverDispatcher;
import com.bytedance.bdtracker.TaskManager;
import com.bytedance.bdtracker.SessionManager;
import com.bytedance.bdtracker.NewUserModeUtil;
import com.bytedance.bdtracker.ALinkHolder;
import com.bytedance.bdtracker.BlockListFilter;
import com.bytedance.bdtracker.DataObserverRegistry;
import com.bytedance.bdtracker.SessionObserverDispatcher;
import com.bytedance.bdtracker.ConfigStore;
import com.bytedance.bdtracker.WhiteListFilter;
import com.bytedance.bdtracker.ParamValidator;
import com.bytedance.bdtracker.BaseTask;
import com.bytedance.bdtracker.PrefsHolder;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.EventFilter;
import com.bytedance.common.utility.LogUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applog SDK 对外接口
 */
public final class AppLog {
    
    /**
     * Category passed to CategoryEventRecord by both onEvent overloads, which always use value 0
     * and extValue 0.
     */
    public static final String EVENT_VERSION_V1 = "event_v1";
    
    /**
     * Operation codes handed to UserProfileHelper.send: setUserProfile passes PROFILE_SET and
     * setUserProfileOnce passes PROFILE_SET_ONCE.
     */
    public static final int PROFILE_SET = 0;
    public static final int PROFILE_SET_ONCE = 1;
    /**
     * Set only inside init; its being non-null is what turns every later init call into a no-op,
     * and getContext returns it.
     */
    public static Application application;
    /**
     * Created in init whether or not auto-tracking is on; the page and pause methods below forward
     * to it even when it was never registered for lifecycle callbacks.
     */
    public static volatile ActivityTracker activityLifecycleTracker;
    @SuppressLint("StaticFieldLeak")
    public static volatile PrefsHolder sdkContext;
    @SuppressLint("StaticFieldLeak")
    public static volatile ConfigStore configStore;
    /**
     * Read by isInitialized; isNewUser returns false while it is false, and startUpload acts only
     * while it is false.
     */
    public static volatile boolean initialized;
    public static volatile boolean debugMode;
    /**
     * Only stored and returned in this class.
     */
    public static boolean sendEnabled = true;
    /**
     * Replaced as a whole by setEventFilter; null means no filter is installed.
     */
    public static volatile EventFilter eventFilter;
    public static IHeaderCustomTimelyCallback headerCustomTimelyCallback;
    /**
     * Created in init from application, sdkContext and configStore; methods that need it return
     * early or return a default while it is null.
     */
    public static TaskManager tracker;
    /**
     * 初始化状态
     */
    public static int initState;
    
    /**
     * Every member is static, so an instance holds no state; the constructor only logs.
     */
    public AppLog() {
        Logger.log("U SHALL NOT PASS!", null);
    }
    
    /**
     * 初始化
     */
    public static void init(@NonNull Context context, @NonNull InitConfig config) {
        // 防止重复初始化
        synchronized (AppLog.class) {
            // The null test sits inside the lock so that two threads racing into init build only
            // one set of singletons; a second call with a different config is silently ignored.
            if (application == null) {
                // Logger is set up first so that the "Inited Begin" line already uses the
                // configured tag and enable flag.
                Logger.init(context, config.getLogTag(), config.isLogEnable());
                Logger.log("Inited Begin", null);
                
                // The cast requires the application context to be an Application, which
                // registerActivityLifecycleCallbacks below needs.
                application = (Application) context.getApplicationContext();
                
                // Order matters: ConfigStore is built from PrefsHolder, and TaskManager needs
                // both, so these three lines cannot be reordered.
                sdkContext = new PrefsHolder(application, config);
                configStore = new ConfigStore(application, sdkContext);
                tracker = new TaskManager(application, sdkContext, configStore);
                activityLifecycleTracker = new ActivityTracker(config.getActivityTrackConfig());
                // Without auto-tracking, lifecycle events reach the tracker only through
                // initWithActivity, onPageStarted, onPageEnter, onPagePaused and
                // notifyActivityPaused.
                if (config.isAutoTrackEnabled()) {
                    application.registerActivityLifecycleCallbacks(activityLifecycleTracker);
                }
                
                // 加载安全组件（如存在）
                try {
                    // Optional component loaded by reflection; any exception, including the class
                    // being absent, is swallowed so init still finishes.
                    Class<?> cls = Class.forName("com.bytedance.applog.metasec.AppLogSecHelper");
                    Method m = cls.getDeclaredMethod("init", Context.class);
                    m.setAccessible(true);
                    m.invoke(null, context);
                } catch (Exception ex) {
                    //ignore
                }
                initState = 1;
                // With auto-start off, initialized stays false and reporting waits until
                // startUpload is called.
                initialized = config.isAutoStart();
                Logger.log("Inited End", null);
            }
        }
    }
    
    /**
     * Replays created and resumed for an activity already on screen, since lifecycle callbacks
     * registered during init do not fire for it; the replay also happens when init was already
     * done earlier.
     */
    public static void initWithActivity(@NonNull Context context, @NonNull InitConfig config, Activity activity) {
        init(context, config);
        if (activityLifecycleTracker != null && activity != null) {
            activityLifecycleTracker.onActivityCreated(activity, null);
            activityLifecycleTracker.onActivityResumed(activity);
        }
    }
    
    /**
     * 获取初始化配置
     */
    public static InitConfig getInitConfig() {
        // Null before init.
        return sdkContext != null ? sdkContext.initConfig : null;
    }
    
    /**
     * 是否支持新用户模式
     */
    public static boolean isNewUser() {
        // Needs three things: initialization, new-user mode being available, and the
        // DeviceParamsProvider class being loadable; any Throwable along the way, such as the
        // class being absent, yields false.
        if (!isInitialized()) {
            return false;
        }
        boolean flag = false;
        try {
            if (DeviceRegisterFactory.isNewUserModeAvailable()) {
                Class.forName("com.bytedance.applog.manager.newuser.DeviceParamsProvider");
                flag = true;
            }
        } catch (Throwable th) {// ignored
        }
        return flag;
    }
    
    /**
     * 获取AppId
     */
    public static String getAppId() {
        // Each header getter returns "" both before init and when the key is absent, so callers
        // cannot tell these two cases apart.
        return configStore != null ? configStore.header.optString("aid", "") : "";
    }
    
    /**
     * 获取SDK版本号
     */
    public static String getSdkVersion() {
        // Fixed string; it is not read from config.
        return "6.5.0";
    }
    
    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        return configStore != null ? configStore.header.optString("bd_did", "") : "";
    }
    
    /**
     * 获取安装ID
     */
    public static String getInstallId() {
        return configStore != null ? configStore.getInstallId() : "";
    }
    
    /**
     * 获取SessionId
     */
    public static String getSessionId() {
        // Reads TaskManager.instance rather than the tracker field and returns null, not "", when
        // either step is missing.
        TaskManager tm = TaskManager.instance;
        if (tm != null) {
            SessionManager sessionManager = tm.sessionManager;
            if (sessionManager != null) {
                return sessionManager.getSessionId();
            }
        }
        return null;
    }
    
    /**
     * 获取Ssid
     */
    public static String getSsid() {
        return configStore != null ? configStore.getSsid() : "";
    }
    
    /**
     * 获取用户唯一ID
     */
    public static String getUserUniqueId() {
        return configStore != null ? configStore.getUserUniqueId() : "";
    }
    
    /**
     * 获取Header
     *
     * @return Header
     */
    @Nullable
    public static JSONObject getHeader() {
        // Unlike the string getters, this one logs a RuntimeException and returns null before
        // init.
        if (configStore == null) {
            Exception e = new RuntimeException("init come first");
            Logger.log("U SHALL NOT PASS!", e);
            return null;
        }
        return configStore.getHeader();
    }
    
    /**
     * 获取Session启动时间
     */
    public static String getSessionStartTime() {
        // Gives the decimal digits of the static long, for example 1700 becomes "1700"; before any
        // session it is whatever SessionManager starts it at.
        return String.valueOf(SessionManager.startTime);
    }
    
    /**
     * 设置Session启动时间
     */
    public static void setSessionStartTime(long time) {
        // Overwrites the static value that getSessionStartTime reports.
        SessionManager.startTime = time;
    }
    
    /**
     * 用于将数据发送到第二个应用
     */
    public static void onSecondAppEvent(@NonNull String eventName, @Nullable JSONObject params, @Nullable String appId, @Nullable String appName, @NonNull String productTag) {
        // Returns only when both are empty; one of the two is enough. With appId "123" and appName
        // null the event is still sent, and because org.json's put removes a key whose value is
        // null, second_appname is left out.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appName)) {
            Logger.log("both second appid and second app name is empty, return", null);
            return;
        }
        // The caller's params object is changed in place: the four keys below are added to it.
        if (params == null) {
            params = new JSONObject();
        }
        // 加上 second_app_ 前缀
        eventName = "second_app_" + eventName;
        try {
            params.put("params_for_special", "second_app");
            params.put("second_appid", appId);
            params.put("second_appname", appName);
            params.put("product_type", productTag);
        } catch (Throwable e) {
            Logger.log("U SHALL NOT PASS!", e);
        }
        onEventV3Object(eventName, params);
    }
    
    /**
     * 用于将数据发送到第二个应用
     */
    public static void onSecondAppEventBundle(@NonNull String eventName, @Nullable Bundle bundle, @Nullable String appId, @Nullable String appName, @NonNull String productTag) {
        // Same rule and prefixing as onSecondAppEvent, but the params object is built fresh here,
        // so the caller's Bundle is not changed.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appName)) {
            Logger.log("both second appid and second app name is empty, return", null);
            return;
        }
        // 加上 second_app_ 前缀
        eventName = "second_app_" + eventName;
        JSONObject params = new JSONObject();
        try {
            // A null or empty bundle still gets the second_app keys, as in onSecondAppEvent.
            if (bundle != null && !bundle.isEmpty()) {
                for (String key : bundle.keySet()) {
                    // Each Bundle value is put as it is; bundle keys are written first, so a
                    // bundle key with the same name as one of the four keys below is overwritten.
                    params.put(key, bundle.get(key));
                }
            }
            params.put("params_for_special", "second_app");
            params.put("second_appid", appId);
            params.put("second_appname", appName);
            params.put("product_type", productTag);
        } catch (Throwable e) {
            Logger.log("U SHALL NOT PASS!", e);
        }
        onEventV3Object(eventName, params);
    }
    
    /**
     * 记录统计事件
     *
     * @param category 统计事件所属类别
     * @param tag      统计事件的标签
     * @param label    统计事件的标签2
     * @param value    统计事件的value
     * @param extValue 统计事件的扩展value
     * @param extJson  统计事件的扩展内容（JSON）
     */
    public static void onEventRecord(@NonNull String category, @NonNull String tag, String label, long value, long extValue, JSONObject extJson) {
        // An empty category or tag is logged and the event is dropped; label and extJson may be
        // null.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(tag)) {
            Logger.log("category or tag is empty", null);
            return;
        }
        // extJson is turned into a string now, so later changes to the caller's object do not
        // reach the queued record.
        CategoryEventRecord event = new CategoryEventRecord(category, tag, label, value, extValue,
                extJson != null ? extJson.toString() : null);
        TaskManager.enqueue(event);
    }
    
    /**
     * 记录统计事件
     *
     * @param category 统计事件所属类别
     * @param tag      统计事件的标签
     * @param label    统计事件的标签2
     * @param value    统计事件的value
     * @param extValue 统计事件的扩展value
     */
    public static void onEventRecord(String category, String tag, String label, long value, long extValue) {
        // Same as the full overload with no extJson.
        onEventRecord(category, tag, label, value, extValue, null);
    }
    
    /**
     * 记录统计事件（类别为event_v1）
     *
     * @param tag   统计事件的标签
     * @param label 统计事件的标签2
     */
    public static void onEvent(String tag, String label) {
        // Goes through onEventRecord, so an empty tag is dropped there.
        onEventRecord(EVENT_VERSION_V1, tag, label, 0, 0, null);
    }
    
    /**
     * 记录统计事件（类别为event_v1）
     *
     * @param tag 统计事件的标签
     */
    public static void onEvent(String tag) {
        onEventRecord(EVENT_VERSION_V1, tag, null, 0, 0, null);
    }
    
    /**
     * 记录统计事件
     *
     * @param event  事件名称
     * @param param  事件参数
     * @param intarg 附加整型参数
     */
    public static void onEventV3Internal(@NonNull String event, @Nullable JSONObject param, int intarg) {
        // An empty name is logged and dropped; a null param is passed on as a null string, not
        // "{}".
        if (TextUtils.isEmpty(event)) {
            Logger.log("event name is empty", null);
            return;
        }
        // The parameters are turned into a string at enqueue time, as in onEventRecord.
        EventV3 eventv3 = new EventV3(event, false, param != null ? param.toString() : null, intarg);
        TaskManager.enqueue(eventv3);
    }
    
    /**
     * 记录统计事件
     *
     * @param event 统计事件
     * @param param 事件参数
     */
    public static void onEventV3Object(@NonNull String event, @Nullable JSONObject param) {
        // Shared path for onEventV3, onSecondAppEvent and the exposure event in getAbTestValue;
        // intarg is always 0 here.
        onEventV3Internal(event, param, 0);
    }
    
    /**
     * 记录统计事件
     *
     * @param event 统计事件
     * @param bd    事件参数
     */
    public static void onEventBundle(@NonNull String event, @Nullable Bundle bd, int intarg) {
        // A null or empty Bundle leaves param null; if copying fails part way, the part already
        // copied is still sent.
        JSONObject param = null;
        try {
            if (bd != null && !bd.isEmpty()) {
                param = new JSONObject();
                for (String key : bd.keySet()) {
                    param.put(key, bd.get(key));
                }
            }
        } catch (Throwable e) {
            Logger.log("U SHALL NOT PASS!", e);
        }
        onEventV3Internal(event, param, intarg);
    }
    
    /**
     * 记录统计事件
     *
     * @param event 统计事件
     * @param bd    事件参数
     */
    public static void onEventV3Bundle(@NonNull String event, @Nullable Bundle bd) {
        // Same as onEventBundle with intarg 0.
        onEventBundle(event, bd, 0);
    }
    
    /**
     * 记录统计事件
     *
     * @param event 统计事件
     */
    public static void onEventV3(@NonNull String event) {
        onEventV3Object(event, null);
    }
    
    /**
     * 添加通用参数
     *
     * @param header 通用参数
     */
    public static void setCustomHeader(JSONObject header) {
        // A null or empty header is ignored, as is any call before init.
        if (tracker == null || header == null || header.length() == 0) {
            return;
        }
        tracker.putCustomHeaders(header);
    }
    
    /**
     * 移除通用参数
     */
    public static void removeCustomHeader(String key) {
        if (tracker == null) {
            return;
        }
        // removeHeaderKeys takes a JSONObject, so the single key is wrapped as {key: ""}.
        JSONObject headers = new JSONObject();
        try {
            headers.put(key, "");
        } catch (JSONException e) {
            Logger.log("", e);
        }
        tracker.removeHeaderKeys(headers);
    }
    
    /**
     * Unlike removeCustomHeader, this passes the caller's object straight to removeCustomHeaders,
     * and an empty object is ignored.
     */
    public static void removeCustomHeaders(JSONObject headers) {
        if (tracker == null || headers == null || headers.length() == 0) {
            return;
        }
        tracker.removeCustomHeaders(headers);
    }
    
    /**
     * 添加设备ID
     */
    public static void addDeviceIds(Map<String, String> deviceIds) {
        // Adds an entry only for an id that is not empty, leaving any existing entry in the
        // caller's map as it was; note the map key "device_id" comes from the header key "bd_did".
        String id = getDeviceId();
        if (!TextUtils.isEmpty(id)) {
            deviceIds.put("device_id", id);
        }
        String installId = getInstallId();
        if (!TextUtils.isEmpty(installId)) {
            deviceIds.put("install_id", installId);
        }
        String openudid = getOpenUdid();
        if (!TextUtils.isEmpty(openudid)) {
            deviceIds.put("openudid", openudid);
        }
        String clientUdid = getClientUdid();
        if (!TextUtils.isEmpty(clientUdid)) {
            deviceIds.put("clientudid", clientUdid);
        }
    }
    
    /**
     * Stored as the profile value "touch_point" through putProfileValue, so it is ignored before
     * init.
     */
    public static void setTouchPoint(String point) {
        AppLog.putProfileValue("touch_point", point);
    }
    
    public static void setAppTrack(JSONObject appTrack) {
        if (appTrack == null) {
            return;
        }
        // The value goes to the trackPrefs store, not configPrefs as in the other setters, and it
        // is written only when setHeaderValue returns true.
        if (configStore != null && configStore.setHeaderValue("app_track", appTrack)) {
            PrefsHolder config = configStore.prefsHolder;
            String appTrackStr = appTrack.toString();
            Strings.putString(config.trackPrefs, "app_track", appTrackStr);
        }
    }
    
    /**
     * Works before init, since it goes through ALinkHolder.instance rather than the tracker.
     */
    public static void setAlinkDebug(boolean debug) {
        ALinkHolder.instance.setDebug(debug);
    }
    
    /**
     * 处理URI
     */
    public static void handleUri(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
        // Does nothing before init; otherwise any checked exception from tracker.handleUri reaches
        // the caller.
        if (tracker != null) {
            tracker.handleUri(uri);
        }
    }
    
    /**
     * 获取HTTP上报端口
     */
    public static int getHttpMonitorPort() {
        // A runtime override wins over the stored value: after setHttpMonitorPort(8080) this
        // returns 8080 whatever the prefs hold; with no override and no stored value it returns 0.
        if (httpMonitorPort != null) {
            return httpMonitorPort;
        }
        return sdkContext != null ? sdkContext.configPrefs.getInt("http_monitor_port", 0) : 0;
    }
    
    /**
     * Boxed so that null can mean no override was set.
     */
    public static Integer httpMonitorPort;
    
    /**
     * 设置HTTP上报端口
     */
    public static void setHttpMonitorPort(int port) {
        // Cannot be cleared back to null through this method.
        httpMonitorPort = port;
    }
    
    /**
     * 获取bav_monitor_rate配置
     */
    public static int getBavMonitorRate() {
        // 0 before init or when the value was never stored.
        return sdkContext != null ? sdkContext.configPrefs.getInt("bav_monitor_rate", 0) : 0;
    }
    
    /**
     * 获取Header中的字段值
     */
    public static <T> T getHeaderValue(String key, T defaultValue, Class<T> type) {
        // Before init this returns null, not defaultValue.
        return configStore != null ? CommonParams.getOptValue(configStore.header, key, defaultValue, type) : null;
    }
    
    /**
     * 为H5数据添加Header和时间戳等
     *
     * @param context      上下文
     * @param baseUrl      传入的数据字段
     * @param addTimeStamp 是否添加时间戳
     * @param level        所要获取的参数字段的级别
     */
    public static String appendHeaderInfo(Context context, String baseUrl, boolean addTimeStamp, Level level) {
        // Before init a null header is passed, and CommonParams decides what to do with it.
        return CommonParams.appendParamsToUrl(context, configStore != null ? configStore.getHeader() : null, baseUrl, addTimeStamp, level);
    }
    
    /**
     * 为H5数据添加Header字段
     *
     * @param headers      传入的header字段
     * @param addTimeStamp 是否添加时间戳
     * @param level        所要获取的参数字段的级别
     */
    public static void fillHeaderInfo(Context context, Map<String, String> headers, boolean addTimeStamp, Level level) {
        // Fills the caller's map through CommonParams, with a null header before init.
        CommonParams.fillCommonParams(context, configStore != null ? configStore.getHeader() : null, addTimeStamp, headers, level);
    }
    
    /**
     * 获取DeviceToken
     */
    public static Map<String, String> getDeviceTokenHeaders() {
        // Before init this returns an empty immutable map; otherwise it returns a new map with
        // exactly one entry, "x-tt-dt", which is "" when no token is stored.
        if (sdkContext == null) {
            return Collections.emptyMap();
        }
        String deviceToken = sdkContext.configPrefs.getString("device_token", "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("x-tt-dt", deviceToken != null ? deviceToken : "");
        return map;
    }
    
    public static void setHeaderCustomTimelyCallback(IHeaderCustomTimelyCallback callback) {
        // Only stored here; this class never calls it.
        headerCustomTimelyCallback = callback;
    }
    
    public static IHeaderCustomTimelyCallback getHeaderCustomTimelyCallback() {
        return headerCustomTimelyCallback;
    }
    
    /**
     * 获取OpenUDID
     */
    public static String getOpenUdid() {
        return configStore != null ? configStore.header.optString("openudid", "") : "";
    }
    
    /**
     * 获取ClientUDID
     */
    public static String getClientUdid() {
        return configStore != null ? configStore.header.optString("clientudid", "") : "";
    }
    
    /**
     * 获取UDID
     */
    public static String getUdid() {
        return configStore != null ? configStore.header.optString("udid", "") : "";
    }
    
    /**
     * 配置是否已加载
     */
    public static boolean isConfigLoaded() {
        // False before init.
        return configStore != null ? configStore.loaded : false;
    }
    
    /**
     * 设置自定义用户属性
     */
    public static void setUserProfile(JSONObject profile, UserProfileCallback callback) {
        // Does nothing before the tracker and its handler exist, and the callback is not called in
        // that case.
        if (tracker == null || tracker.handler == null) {
            return;
        }
        // The final false is passed through to UserProfileHelper.send as it is.
        UserProfileHelper.send(tracker, PROFILE_SET, profile, callback, tracker.handler, false);
    }
    
    
    /**
     * 设置自定义用户属性
     */
    public static void setUserProfileOnce(JSONObject profile, UserProfileCallback callback) {
        if (tracker == null || tracker.handler == null) {
            return;
        }
        UserProfileHelper.send(tracker, PROFILE_SET_ONCE, profile, callback, tracker.handler, false);
    }
    
    /**
     * 是否处于开发模式
     */
    public static boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * 设置是否处于开发模式
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
    
    /**
     * 设置第三方自定义用户ID
     */
    public static void setUserId(String userId) {
        // An empty userId is ignored, so this method cannot clear the id.
        if (configStore != null && !TextUtils.isEmpty(userId)) {
            configStore.setUserId(userId);
        }
    }
    
    /**
     * 是否发送数据
     */
    public static boolean isSendEnabled() {
        return sendEnabled;
    }
    
    /**
     * 设置是否发送数据
     */
    public static void setSendEnabled(boolean enabled) {
        sendEnabled = enabled;
    }
    
    public static void setSimSerialNumberEnabled(boolean enabled) {
        if (configStore == null) {
            // Unlike most setters here, this throws before init instead of returning quietly.
            throw new IllegalStateException("Applog还未init()");
        }
        configStore.simSerialEnabled = enabled;
        // The result is read back through isSimSerialNumberEnabled, and when it is false the
        // header entry is cleared by setting null.
        if (!configStore.isSimSerialNumberEnabled()) {
            configStore.setHeaderValue("sim_serial_number", null);
        }
    }
    
    public static boolean isSimSerialEnabled() {
        // Needs init, because configStore is used without a null check.
        return configStore.isSimSerialNumberEnabled();
    }
    
    /**
     * 设置用户属性
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void putProfileValue(String key, Object value) {
        // Wrapped in a one-entry map for putCustomValues; an empty key is ignored, but a null
        // value is passed on.
        if (configStore != null && !TextUtils.isEmpty(key)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, value);
            configStore.putCustomValues(map);
        }
    }
    
    /**
     * 设置自定义用户属性
     *
     * @param data 属性map
     */
    public static void putProfileValues(HashMap<String, Object> data) {
        if (configStore != null) {
            // The caller's map is passed on as it is.
            configStore.putCustomValues(data);
        }
    }
    
    /**
     * 设置Account
     */
    public static void setAccount(Account account) {
        if (configStore != null) {
            // Logs the account's toString, then hands the account to ConfigStore.
            Logger.log("setAccount " + account, null);
            configStore.setAccount(account);
        }
    }
    
    /**
     * 设置GoogleAid
     */
    public static void setGoogleAid(String googleAid) {
        // Saved to configPrefs only when setHeaderValue returns true.
        if (configStore != null && configStore.setHeaderValue("google_aid", googleAid)) {
            PrefsHolder config = configStore.prefsHolder;
            Strings.putString(config.configPrefs, "google_aid", googleAid);
        }
    }
    
    /**
     * 设置AlinkListener
     */
    public static void setAlinkListener(IALinkListener listener) {
        ALinkHolder.instance.setListener(listener);
    }
    
    /**
     * 获取AB实验取值，并上报曝光事件
     */
    @Nullable
    public static <T> T getAbTestValue(String key, T defaultValue) {
        // Returns null, not defaultValue, before init.
        if (configStore == null) {
            return null;
        }
        ConfigStore store = configStore;
        // A key missing from the AB config returns defaultValue and sends no exposure event.
        JSONObject config = store.prefsHolder.getAbConfig().optJSONObject(key);
        if (config != null) {
            String vid = config.optString("vid");
            Object value = config.opt("val");
            // Each successful lookup records the vid and sends an abtest_exposure event, even when
            // the same key is read again. For config {"btn":{"vid":"42","val":true}},
            // getAbTestValue("btn", false) returns true and sends ab_sdk_version "42".
            store.addExposedVid(vid);
            try {
                JSONObject params = new JSONObject();
                params.put("ab_sdk_version", vid);
                onEventV3Object("abtest_exposure", params);
            } catch (JSONException e) {
                Logger.log("", e);
            }
            if (value != null) {
                // The cast is unchecked, so a stored value of another type fails with
                // ClassCastException only where the caller uses it as T.
                defaultValue = (T) value;
            }
        }
        return defaultValue;
    }
    
    /**
     * 获取全部AB实验配置
     */
    public static JSONObject getAllAbTestConfigs() {
        TaskManager tm = tracker;
        // Returns a new empty object before init.
        return tm == null ? new JSONObject() : tm.prefsHolder.getAbConfig();
    }
    
    public static boolean isAbTestEnabled() {
        // False before init.
        return getInitConfig() != null && getInitConfig().isAbEnabled();
    }
    
    /**
     * 页面启动时调用
     */
    public static void onPageStarted(Context activity) {
        // Only Activity contexts count; the class name is the page name, and hashCode tells apart
        // two instances of the same activity.
        if (activity instanceof Activity) {
            AppLog.onPageEnter(activity.getClass().getName(), activity.hashCode());
        }
    }
    
    /**
     * 记录进入页面
     *
     * @param page     页面名称
     * @param hashCode 页面实例的hashCode
     */
    public static void onPageEnter(String page, int hashCode) {
        if (activityLifecycleTracker != null) {
            activityLifecycleTracker.onPageStart(page, hashCode);
        }
    }
    
    /**
     * 页面暂停时调用
     */
    public static void onPagePaused(Context activity) {
        if (activity instanceof Activity) {
            // The Context is not passed on; only whether it is an Activity matters.
            AppLog.notifyActivityPaused();
        }
    }
    
    /**
     * 通知页面暂停
     */
    public static void notifyActivityPaused() {
        if (activityLifecycleTracker != null) {
            // The tracker is given a null activity, since the caller does not name one.
            activityLifecycleTracker.onActivityPaused(null);
        }
    }
    
    /**
     * 获取ab_sdk_version
     */
    public static String getAbSdkVersion() {
        if (configStore != null) {
            ConfigStore store = configStore;
            String version = "";
            // Once the header is synced it is the source; before that, the value stored in prefs
            // is used. The result is null before init and "" when neither source has a value.
            if (store.headerSynced) {
                version = store.header.optString("ab_sdk_version", "");
            } else {
                PrefsHolder holder = store.prefsHolder;
                if (holder != null) {
                    version = holder.getAbSdkVersion();
                }
            }
            return version;
        }
        return null;
    }
    
    /**
     * 当前始终返回null
     */
    public static TrackerCallback getUriConfig() {
        // Always null, as the existing comment says.
        return null;
    }
    
    public static void setUriCallback(TrackerCallback handler) {
    }
    
    /**
     * 设置上报地址配置
     */
    public static void setUriRuntime(UrlConfig urlConfig) {
        if (tracker != null) {
            // urlConfig is dereferenced while logging, so it must not be null.
            Logger.log("setUriRuntime " + urlConfig.getRegisterUrl(), null);
            tracker.urlConfig = urlConfig;
            // The register task is rescheduled first so that it picks up the new URLs;
            // registration is attempted at once only when the config enables auto-active.
            tracker.rescheduleTask(tracker.registerTask);
            if (tracker.prefsHolder.initConfig.isAutoActive()) {
                tracker.tryRegister(true);
            }
        }
    }
    
    /**
     * 设置referer
     */
    public static void setReferrer(String referer) {
        if (configStore != null) {
            configStore.setReferrer(referer);
        }
    }
    
    /**
     * 设置extPrams
     */
    public static void setExtraParams(IExtraParams extraParams) {
        // A static hook on CommonParams, so it can be set before init.
        CommonParams.extraParamsProvider = extraParams;
    }
    
    /**
     * 设置pickerEnable
     */
    public static void setPickerEnabled(boolean enable, Context c) {
        if (tracker != null) {
            tracker.setPickerEnabled(enable, c);
        }
    }
    
    /**
     * 启动圈选（DomSender）
     */
    public static void startPicker(String uri) {
        if (tracker != null) {
            // Any running picker task is marked cancelled before it is replaced.
            if (tracker.pickerTask != null) {
                tracker.pickerTask.cancelled = true;
            }
            try {
                // Built by reflection with TaskManager.instance and the uri, then posted to the
                // tracker's handler as message 9; a missing class or constructor is logged and no
                // task is posted.
                Class<?> cls = Class.forName("com.bytedance.applog.picker.DomSender");
                Constructor<?> constructor = cls.getConstructor(TaskManager.class, String.class);
                HandlerThread handlerThread = new HandlerThread("bd_tracker_d");
                handlerThread.start();
                handlerThread.quit();
                tracker.pickerTask = (BaseTask) constructor.newInstance(TaskManager.instance, uri);
                tracker.handler.sendMessage(tracker.handler.obtainMessage(9, tracker.pickerTask));
            } catch (Exception ex) {
                Logger.log("U SHALL NOT PASS!", ex);
            }
        }
    }
    
    /**
     * Only stored and set here.
     */
    public static volatile boolean encryptAndCompress;

    /**
     * 上报数据压缩（gzip）
     */
    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /**
     * 数据加密上传
     */
    public static boolean isDataEncryptEnabled() {
        // False before init.
        return getInitConfig() != null && getInitConfig().isEncryptEnabled();
    }
    
    /**
     * 开始上报
     */
    public static void startUpload() {
        // Acts only while initialized is false. The started flag means message 1 is posted at most
        // once through this path. Needs init, because tracker is used without a null check.
        if (!isInitialized()) {
            initialized = true;
            if (!tracker.started) {
                tracker.started = true;
                tracker.workHandler.sendEmptyMessage(1);
            }
        }
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Null before init.
     */
    public static Context getContext() {
        return application;
    }
    
    /**
     * 获取HTTP服务
     */
    public static INetworkClient getNetworkClient() {
        // Needs init, because sdkContext is used without a null check.
        return sdkContext.initConfig.getNetworkClient();
    }
    
    @AnyThread
    public static void registerOaidObserver(@Nullable final IOaidObserver observer) {
        // Goes to OaidManager2, so it does not depend on init.
        OaidManager2.addObserver(observer);
    }
    
    public static void unregisterOaidObserver(@Nullable final IOaidObserver observer) {
        OaidManager2.removeObserver(observer);
    }
    
    /**
     * 添加数据观察者
     */
    public static void registerDataObserver(final IDataObserver observer) {
        // The observer lists kept by DataObserverRegistry, SessionObserverDispatcher and
        // EventObserverDispatcher do not depend on init.
        DataObserverRegistry.getInstance().addObserver(observer);
    }
    
    /**
     * 移除数据观察者
     */
    public static void unregisterDataObserver(final IDataObserver observer) {
        DataObserverRegistry.getInstance().removeObserver(observer);
    }
    
    /**
     * 清空数据观察者
     */
    public static void clearDataObservers() {
        // Clears the registry's observers collection directly instead of removing observers one at
        // a time.
        DataObserverRegistry.getInstance().observers.clear();
    }
    
    /**
     * 设置应用语言和应用语言地区
     */
    public static void setAppLanguageRegion(String language, String region) {
        if (tracker != null) {
            // Language and region are each saved only if they changed, and the register and config
            // tasks are rescheduled once if either changed. For example, the same language with a
            // new region saves only the region and reschedules both tasks.
            boolean isLanguageChanged = tracker.configStore.setHeaderValue("app_language", language);
            if (isLanguageChanged) {
                PrefsHolder config = tracker.configStore.prefsHolder;
                Strings.putString(config.configPrefs, "app_language", language);
            }
            boolean isRegionChanged = tracker.configStore.setHeaderValue("app_region", region);
            if (isRegionChanged) {
                PrefsHolder config = tracker.configStore.prefsHolder;
                Strings.putString(config.configPrefs, "app_region", region);
            }
            if (isLanguageChanged || isRegionChanged) {
                tracker.rescheduleTask(tracker.registerTask);
                tracker.rescheduleTask(tracker.configTask);
            }
        }
    }
    
    /**
     * 设置新用户模式，并写入账号数据
     */
    public static void setNewUserMode(Context c, boolean mode) {
        // Does nothing for a null context or when new-user mode is unavailable.
        if (c != null && DeviceRegisterFactory.isNewUserModeAvailable()) {
            NewUserModeUtil util = NewUserModeUtil.getInstance(c);
            util.newUserMode = mode;
            // The flag is set on the shared instance first; the account is written only when
            // needsSave returns true.
            if (util.needsSave()) {
                String data;
                try {
                    data = util.serialize();
                } catch (JSONException e) {
                    Logger.log("", e);
                    // If serializing fails, the account still gets the prefix with empty data.
                    data = "";
                }
                // The context comes from the util's own contextRef, which may differ from c.
                Context context = util.contextRef.get();
                String userData = "newUserModeUtil:" + data;
                try {
                    AccountManager manager = AccountManager.get(context);
                    Account account = ParamValidator.getAccount(context);
                    if (manager != null && account != null) {
                        // Stored as "newUserModeUtil:" plus the data under key
                        // new_user_mode_account; with no manager or account, only a debug line is
                        // written.
                        manager.setUserData(account, "new_user_mode_account", userData);
                    } else {
                        LogUtils2.debug("NewUserModeUtil", "OnEncryptToAccount: failed");
                    }
                } catch (Throwable e) {
                    Logger.log("", e);
                }
            }
        }
    }
    
    /**
     * 是否开启新用户模式
     */
    public static boolean isNewUserModeEnabled(Context c) {
        return DeviceRegisterFactory.isNewUserMode(c);
    }
    
    public static void setEncryptedUserMode(final boolean state, final String encryptedToken) {
        if (tracker != null) {
            // Pending message 15 is removed first so that only the latest state and token pair
            // waits in the queue; the payload is an Object[] of the boolean and the token.
            tracker.handler.removeMessages(15);
            tracker.handler.obtainMessage(15, new Object[]{state, encryptedToken}).sendToTarget();
        }
    }
    
    /**
     * 将eventFilter放入内存进行拦截
     */
    public static void setEventFilter(List<String> eventNames, boolean direction) {
        // Empty names are dropped; if none remain, the filter becomes null. For example ["a", "",
        // "b"] with direction true gives a white list {a, b}, and [""] removes the filter.
        HashSet<String> filterEventNames = null;
        if (eventNames != null && !eventNames.isEmpty()) {
            filterEventNames = new HashSet<String>();
            for (String eventName : eventNames) {
                // 忽略空字符串事件
                if (!TextUtils.isEmpty(eventName)) {
                    filterEventNames.add(eventName);
                }
            }
        }
        EventFilter eventFilter = null;
        if (filterEventNames != null && !filterEventNames.isEmpty()) {
            // True makes a white list and false a block list.
            if (direction) {
                eventFilter = new WhiteListFilter(filterEventNames, null);
            } else {
                eventFilter = new BlockListFilter(filterEventNames, null);
            }
        }
        AppLog.eventFilter = eventFilter;
    }
    
    /**
     * 设置tracer_data
     */
    public static void setTracerData(JSONObject tracerData) {
        if (configStore != null) {
            configStore.setHeaderValue("tracer_data", tracerData);
        }
    }
    
    /**
     * 注册Session观察者
     */
    public static void registerSessionObserver(final ISessionObserver observer) {
        SessionObserverDispatcher.getInstance().addObserver(observer);
    }
    
    /**
     * 移除Session观察者的方法
     */
    public static void unregisterSessionObserver(final ISessionObserver observer) {
        SessionObserverDispatcher.getInstance().removeObserver(observer);
    }
    
    /**
     * 添加事件观察者的方法
     */
    public static void registerEventObserver(final IEventObserver observer) {
        EventObserverDispatcher.getInstance().addObserver(observer);
    }
    
    /**
     * 移除事件观察者的方法
     */
    public static void unregisterEventObserver(final IEventObserver observer) {
        EventObserverDispatcher.getInstance().removeObserver(observer);
    }
    
    /**
     * 发送事件数据
     */
    public static void onEventData(@NonNull String event, @Nullable JSONObject param) {
        // Needs a non-empty name and a non-empty param; unlike onEventV3Object, the JSONObject is
        // passed to the record as an object rather than as a string.
        if (TextUtils.isEmpty(event) || param == null || param.length() <= 0) {
            Logger.log("call onEventData with invalid params, return", null);
            return;
        }
        try {
            CustomEventRecord eventData = new CustomEventRecord(event, param);
            TaskManager.enqueue(eventData);
        } catch (Exception ex) {
            Logger.log("call onEventData get exception: ", ex);
        }
    }
    
    /**
     * 检查设备注册状态
     */
    public static boolean isDeviceRegistered() {
        if (tracker != null) {
            // Returns tryRegister(false)'s result; false before init.
            return tracker.tryRegister(false);
        }
        return false;
    }
    
    /**
     * 刷新上传
     */
    public static void flush() {
        if (tracker != null) {
            // Passes null and true to tracker.flush; does nothing before init.
            tracker.flush(null, true);
        }
    }
    
    /**
     * 将字符串值交给上报模块
     */
    public static void setTrackerValue(String value) {
        if (tracker != null) {
            // The string is passed to the tracker unchanged; does nothing before init.
            tracker.setValue(value);
        }
    }
    
    /**
     * 添加通用参数（仅支持 String、Int、String 数组）
     */
    public static void setHeaderString(JSONObject header) {
        if (tracker == null || header == null || header.length() == 0) {
            return;
        }
        try {
            // Values may be String or Integer, and arrays may hold only String; a type check
            // failure drops the whole header. If the check throws, the header is still passed on.
            if (!ParamValidator.checkValueTypes(header,
                    new Class[]{String.class, Integer.class},
                    new Class[]{String.class})) {
                Logger.log("only support String、Int、String Array！", new Exception());
                return;
            }
        } catch (JSONException e) {
            Logger.log("", e);
        }
        tracker.putHeaderInfo(header);
    }
    
    /**
     * 添加通用参数（仅支持 Int）
     */
    public static void setHeaderInt(JSONObject header) {
        if (tracker == null || header == null || header.length() == 0) {
            return;
        }
        try {
            // Only Integer values pass; null means no array element types are allowed.
            if (!ParamValidator.checkValueTypes(header, new Class[]{Integer.class}, null)) {
                Logger.log("only support Int", new Exception());
                return;
            }
        } catch (JSONException e) {
            Logger.log("", e);
        }
        // Stored through putIntHeaderInfo, a separate path from putHeaderInfo used by
        // setHeaderString.
        tracker.putIntHeaderInfo(header);
    }
    
    /**
     * 设置User-Agent
     */
    public static void setUserAgent(String ua) {
        // Saved to configPrefs only when setHeaderValue returns true.
        if (configStore != null && configStore.setHeaderValue("user_agent", ua)) {
            PrefsHolder config = configStore.prefsHolder;
            Strings.putString(config.configPrefs, "user_agent", ua);
        }
    }
}
